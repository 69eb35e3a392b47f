package com.elnorex.phonelocation.net.net;

/**
 * Answer to the is-friend query: success when the number is registered but not a friend, 101
 * when it is not registered, 102 when it is a friend already.
 */
public class ApiQueryIsFriendResponse extends ApiResponse {
}
