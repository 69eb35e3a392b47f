package com.elnorex.phonelocation.bean;

/**
 * A friend asks for my position; the answer carries the request code back.
 */
public class RequestAskForFriendLocationMsg {
    private String friendUserName;
    private String requestCode;

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
