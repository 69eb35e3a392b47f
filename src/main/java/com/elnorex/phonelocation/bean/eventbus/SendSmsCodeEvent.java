/*
 * Posted by AccountService.sendSmsCode with the server's ApiResponse. The wrapper gives
 * subscribers a type that no other answer uses.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.ApiResponse;

public class SendSmsCodeEvent {
    private final ApiResponse apiResponse;

    public SendSmsCodeEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
