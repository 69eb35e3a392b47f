package com.elnorex.phonelocation.bean.eventbus;

/**
 * An SOS push arrived; SOS lists refresh.
 */
public class PushRequestSosListEvent {
}
