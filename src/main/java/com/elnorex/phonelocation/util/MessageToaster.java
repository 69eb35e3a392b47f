package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.MyApplication;

/**
 * Toasts where no Context is at hand.
 */
public class MessageToaster {
    public static void show(String message) {
        ToastUtils.show(MyApplication.getInstance(), message);
    }
}
