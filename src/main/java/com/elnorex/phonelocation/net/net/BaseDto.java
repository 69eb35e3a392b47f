package com.elnorex.phonelocation.net.net;

/**
 * Every request carries who is logged in, so the server knows the user.
 */
public class BaseDto {
    protected String userName = CacheUtils.getUserPassword().getUserName();
    private String token = CacheUtils.getLoginData().getToken();
}
