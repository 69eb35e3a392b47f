package com.elnorex.phonelocation.net.net;

/**
 * The server's answer: code 0 is success, any other code comes with a message.
 */
public class ApiResponse {
    protected int code;
    protected String message;

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
