package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for otherUserName's positions, or, filled with this device's position, uploads it as the
 * last one.
 */
public class LastLocationDto extends BaseDto {
    private String otherUserName;
    private double latituide;
    private double logituide;
    private String address;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public LastLocationDto setPosition(double latituide, double logituide, String address) {
        this.latituide = latituide;
        this.logituide = logituide;
        this.address = address;
        return this;
    }
}
