package com.elnorex.phonelocation.net;

/**
 * The head of the login and register answers: result code "0" is success.
 */
public class ResponseHead {
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
