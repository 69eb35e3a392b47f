package com.elnorex.phonelocation.net.net;

/**
 * Answer to a friend request.
 */
public class ApiRequestFriendResponse extends ApiResponse {
    public ApiRequestFriendResponse setCode(int code) {
        this.code = code;
        return this;
    }
}
