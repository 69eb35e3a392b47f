/*
 * BaseDto subclass holding one sharing flag, set once in the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class SetSharingLocationDto extends BaseDto {
    private final boolean sharing;

    public SetSharingLocationDto(boolean sharing) {
        this.sharing = sharing;
    }
}
