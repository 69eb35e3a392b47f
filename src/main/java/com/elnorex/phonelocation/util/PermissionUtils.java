/*
 * Permission helpers: requestPermission asks through RxPermissions and reports to a callback, and
 * allGranted checks the results array of a classic permission callback.
 */
package com.elnorex.phonelocation.util;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Asks for the permissions when they are not granted yet; a refusal shows the rationale.
     */
    public static void requestPermission(FragmentActivity activity, PermissionCallback callback, String rationale, String... permissions) {
        // RxPermissions emits one Boolean for the whole set, true only when every listed
        // permission is granted; permissions already granted are not asked again.
        new RxPermissions(activity).request(permissions).subscribe(granted -> {
            if (granted) {
                callback.onGranted();
            } else {
                // A null or empty rationale skips the toast, but onDenied still runs.
                if (!TextUtils.isEmpty(rationale)) {
                    ToastUtils.show(activity, "需要" + rationale);
                }
                callback.onDenied();
            }
        });
    }

    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array gives false, so a request that came back with no results never counts as
        // granted.
        return grantResults.length > 0;
    }
}
