/*
 * Launch screen that decides where the app goes next. It shows the app name, version and icon,
 * calls AutoLoginManager.requestConfig, and waits for a ConfigEvent. After a usable config it
 * makes sure the protocol was agreed to, requests location permission, and then tries an automatic
 * login with saved credentials. Results arrive as EventBus events and become delayed handler
 * messages, so the splash stays up about 1.5 seconds from the login attempt before moving on to
 * MainActivity or LoginActivity.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.helper.AutoLoginManager;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.AppUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

/**
 * 欢迎页 启动页
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * 记录登录开始时间，防止闪屏
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this and the fullscreen
        // flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initView();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        // Registered before the config request is sent, so the ConfigEvent subscriber is in place;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvName)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tvVersionName)).setText("" + AppUtils.getVersionName());
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
        AutoLoginManager.requestConfig();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent configEvent) {
        // Types 0 and 1 only show a toast and leave the user on this screen. Any other type
        // continues the startup chain.
        if (configEvent.getType() == 0) {
            // 网络未打开
            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (configEvent.getType() == 1) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = configEvent.getMap();
            // The SMS flag is stored only when the config contains the key, so an earlier saved
            // value survives otherwise. Boolean.parseBoolean stores false for anything but "true",
            // ignoring case.
            if (map != null && map.containsKey("need_sms_verification_code")) {
                SharePreferenceUtils.put("need_sms_verification_code", Boolean.parseBoolean(configEvent.getMap().get("need_sms_verification_code")));
            }
            checkProtocol();
        }
    }

    private boolean protocolRead;
    private ProtocolDialog protocolDialog;
    /**
     * 检查协议是否已经阅读
     */
    private void checkProtocol() {
        // The stored flag defaults to false, so a first launch shows the dialog.
        protocolRead = (Boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (!protocolRead) {
            // The null check keeps a repeated config event from opening a second dialog.
            if (protocolDialog == null) {
                protocolDialog = new ProtocolDialog(this);
                protocolDialog.setListener(new ProtocolDialog.ProtocolDialogListener() {
                    @Override
                    public void onAgree() {
                        SharePreferenceUtils.put("is_read_protocol", true);
                        // 同意协议后申请定位权限
                        requestLocationPermission();
                    }

                    @Override
                    public void onDisagree() {
                        // 不同意则直接退出
                        finish();
                    }
                }).show();
            }
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        // The permission result is ignored, so login proceeds whether or not location access was
        // granted.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                // 申请定位权限结束后去自动登录
                autoLogin();
            }
        });
    }

    /**
     * Message 0 means there are no saved credentials and goes straight to login. Message 1 carries
     * the AutoLoginEvent. Both end auto-login in AutoLoginManager and finish this screen, so back
     * cannot return to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    AutoLoginManager.finishAutoLogin();
                    WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    WelcomeActivity.this.finish();
                }break;
                case 1: {
                    AutoLoginManager.finishAutoLogin();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        // 自动登录成功
                        WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        WelcomeActivity.this.finish();
                    } else {
                        WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        WelcomeActivity.this.finish();
                    }
                }break;
            }
        }
    };

    /**
     * 去尝试自动登录
     */
    private void autoLogin() {
        // Marks the login attempt; both paths measure the splash delay from this time.
        startTime = System.currentTimeMillis();
        String name = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            // Almost no time has passed since startTime was set, so the login screen opens after
            // roughly 1500 ms.
            long delay = 1500 - (System.currentTimeMillis() - startTime);
            // 自动登录参数为空，直接停留一定时间后启动登录界面
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay >= 0 ? delay : 0);
        } else {
            // 进行自动登录
            AutoLoginManager.autoLogin(name, password);
        }
    }

    /**
     * 自动登录结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent) {
        // Pads the wait so the splash lasts at least 1500 ms from the attempt. A result after 400
        // ms waits 1100 ms more, while one after 2000 ms gives -500, which is clamped to 0.
        long delay = 1500 - (System.currentTimeMillis() - startTime);
        // Clearing any pending message 1 first keeps a second result event from navigating twice.
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, delay >= 0 ? delay : 0);
    }

    @Override
    public void onBackPressed() {
        // 启动页屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the bus from calling into this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
