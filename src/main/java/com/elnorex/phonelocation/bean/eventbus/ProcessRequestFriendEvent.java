package com.elnorex.phonelocation.bean.eventbus;

/**
 * A friend request was answered.
 */
public class ProcessRequestFriendEvent {
}
