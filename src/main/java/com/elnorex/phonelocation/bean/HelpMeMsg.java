package com.elnorex.phonelocation.bean;

/**
 * A friend asks for help (SOS); the safe message has the same shape.
 */
public class HelpMeMsg implements ISafeMsg {
    private String userName;

    @Override
    public String getUserName() {
        return userName;
    }
}
