/*
 * Posted by AutoLoginManager.autoLogin; it holds whether the login with the saved credentials
 * succeeded.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class AutoLoginEvent {
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
