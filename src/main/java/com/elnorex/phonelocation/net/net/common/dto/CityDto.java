/*
 * Sends one city name to isCityFree, with the user identity from BaseDto.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class CityDto extends BaseDto {
    private final String city;

    public CityDto(String city) {
        this.city = city;
    }
}
