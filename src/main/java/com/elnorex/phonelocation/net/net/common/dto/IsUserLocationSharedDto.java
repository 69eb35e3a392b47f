/*
 * Body for isUserLocationShared, whose answer is a Boolean; the name asked about is fixed at
 * construction.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether otherUserName shares its location.
 */
public class IsUserLocationSharedDto extends BaseDto {
    private final String otherUserName;

    public IsUserLocationSharedDto(String otherUserName) {
        this.otherUserName = otherUserName;
    }
}
