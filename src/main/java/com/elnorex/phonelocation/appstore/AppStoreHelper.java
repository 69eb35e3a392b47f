package com.elnorex.phonelocation.appstore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.elnorex.phonelocation.util.ToastUtils;

public class AppStoreHelper {

    /**
     * Opens the app's page in the phone's app market.
     */
    public static void openMarket(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "未安装应用市场");
        }
    }
}
