package com.elnorex.phonelocation.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcast (extra "message", the push's JSON) and hands it to
 * ActivityTracker on the main thread, where receivers run.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null) {
            ActivityTracker.getInstance().onPush(message);
        }
    }
}
