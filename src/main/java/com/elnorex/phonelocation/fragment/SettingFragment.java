/*
 * Settings screen that shows the account name and app version, keeps the save-history checkbox in
 * step with the "is_save_history" preference, and routes row clicks to other activities, the app
 * store or a logout confirmation. Confirming logout turns off the custom map style, ends the
 * session through MyApplication.onLogout, blanks the stored credentials, zeroes the cached
 * location, clears the SOS and save-time preferences, then opens the login screen. An OK result
 * for request 2002 triggers refresh.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.appstore.AppStoreHelper;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class SettingFragment extends BaseFragment {
    /**
     * Mirrors the "is_save_history" preference; each toggle is written back right away.
     */
    private AppCompatCheckBox saveHistoryBox;
    private View protocolLayout;
    private View aboutLayout;
    private TextView logoutView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        refresh();
        return view;
    }

    public void refresh() {

    }

    public void initViews(View view) {
        saveHistoryBox = view.findViewById(R.id.radioButton);
        protocolLayout = view.findViewById(R.id.protocolRelative);
        aboutLayout = view.findViewById(R.id.aboutRelative);
        logoutView = view.findViewById(R.id.tvLogout);
        // These clicks go to onClick, which first passes every click to super.onClick.
        view.findViewById(R.id.ivSetting).setOnClickListener(this);
        view.findViewById(R.id.emergencyContact).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.comment).setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        TextView nameView = view.findViewById(R.id.tvName);
        // Shows the user name from the stored credentials, after the "账号：" label.
        nameView.setText("账号：" + CacheUtils.getUserPassword().getUserName());
        TextView versionView = view.findViewById(R.id.tvVersion);
        versionView.setText(AppUtils.getVersionName());
        // Defaults to false when the key is absent; the value is cast to Boolean, so the stored
        // value must be a boolean.
        saveHistoryBox.setChecked((Boolean) SharePreferenceUtils.get("is_save_history", false));
        // The listener is attached after setChecked, so loading the initial state does not write
        // the preference back.
        saveHistoryBox.setOnCheckedChangeListener((buttonView, isChecked) -> SharePreferenceUtils.put("is_save_history", isChecked));

    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click before the cases below.
        super.onClick(v);
        switch (v.getId()) {


            case R.id.share:
                startActivity(new Intent(activity, ShareActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.protocolRelative:
                startActivity(new Intent(activity, ProtocolActivity.class));
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
            case R.id.comment:
                // Opens this app's store listing through AppStoreHelper.
                AppStoreHelper.openMarket(activity);
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            default:

                break;
        }
    }

    private void showLogoutDialog() {
        new ConfirmDialog.ConfirmDialogBuilder(activity, "退出", "确定退出登录？", "退出")
                .setCancelText("取消")
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The steps run in order before the login screen opens.
                        MapView.setMapCustomEnable(false);
                        MyApplication.onLogout();

                        // Blank strings overwrite the cached user name and password.
                        CacheUtils.setUserNamePassword("", "");
                        LocationHelper locationHelper = new LocationHelper(activity);
                        // Zero coordinates are the value that LocationFragment.updateMap treats as
                        // no position.
                        locationHelper.setLongitude(0);
                        locationHelper.setLatitude(0);
                        locationHelper.setAddress("");
                        SharePreferenceUtils.put("is_sos", false);
                        // The key is removed outright, not set to a default.
                        SharePreferenceUtils.remove("save_time");
                        startActivity(new Intent(activity, LoginActivity.class));

                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2002 with RESULT_OK refreshes the screen; other results are ignored.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
