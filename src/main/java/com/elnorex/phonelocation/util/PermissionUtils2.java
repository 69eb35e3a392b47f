package com.elnorex.phonelocation.util;

import android.content.pm.PackageManager;

public class PermissionUtils2 {
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
