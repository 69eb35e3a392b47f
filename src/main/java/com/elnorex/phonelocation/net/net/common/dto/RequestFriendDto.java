/*
 * BaseDto subclass holding another user's name; the setter returns this, so it chains as new
 * RequestFriendDto().setOtherUserName(name).
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class RequestFriendDto extends BaseDto {
    private String otherUserName;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
