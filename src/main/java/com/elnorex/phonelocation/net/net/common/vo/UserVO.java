package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend in the friend list.
 */
public class UserVO {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
