package com.elnorex.phonelocation.bean;

/**
 * A friend's answer to my request for its position.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private String friendRemark;
    private boolean agreement;

    public boolean getAgreement() {
        return agreement;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
