package com.elnorex.phonelocation.bean.eventbus;

/**
 * A friend request of mine was accepted; friend lists refresh.
 */
public class RequestFriendEvent {
}
