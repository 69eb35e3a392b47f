package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Logs in, registers (with the SMS code when one was sent) or asks for an SMS code.
 */
public class AccountDto extends BaseDto {
    private final String password;
    private final String smsCode;

    public AccountDto(String userName, String password, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
    }
}
