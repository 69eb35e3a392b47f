/*
 * Body for deleteUserBySelf: the password typed to confirm, sent with BaseDto's user and token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class DeleteUserBySelfDto extends BaseDto {
    private final String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
