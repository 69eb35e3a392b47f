/*
 * The answer to a friend request, carried in JPushBean's requestStatus.
 */
package com.elnorex.phonelocation.bean;

public enum FriendRequestStatusEnum {
    ACCEPT, DENIED
}
