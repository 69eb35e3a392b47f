/*
 * Shows the app's icon, name and version, all read at runtime from the installed package through
 * AppUtils.
 */
package com.elnorex.phonelocation.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

/**
 * The app's name, version and icon.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initContent() {
        setTitle("关于我们");
        // Adds the back button to the bar titled above; the three views are filled below from the
        // package info.
        showReturnButton();
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
        ((TextView) findViewById(R.id.tvName)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tvVersion)).setText("版本 " + AppUtils.getVersionName());
    }
}
