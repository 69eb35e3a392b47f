/*
 * Toast helpers. Every overload except the three-argument showToast ends in show, which uses
 * LENGTH_SHORT.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message, int duration) {
        // Each call builds and shows a new toast; an earlier one is not cancelled.
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showNotice(Context context, String message) {
        show(context, message);
    }
}
