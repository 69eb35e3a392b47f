package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks otherUserName for its position, or answers its request with the request code.
 */
public class LocationRequestDto extends BaseDto {
    private final String otherUserName;
    private final int type;
    private final String requestCode;
    private final boolean agree;

    public LocationRequestDto(String otherUserName, int type, String requestCode, boolean agree) {
        this.otherUserName = otherUserName;
        this.type = type;
        this.requestCode = requestCode;
        this.agree = agree;
    }
}
