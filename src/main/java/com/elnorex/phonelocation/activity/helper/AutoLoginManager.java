package com.elnorex.phonelocation.activity.helper;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * The start screen's calls: the server's config, then a login with the saved credentials.
 */
public class AutoLoginManager {
    private static Future<?> autoLogin;

    /**
     * Posts a ConfigEvent: type 0 without a network, 1 when the request fails, 2 with the values.
     */
    public static void requestConfig() {
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            EventBus.getDefault().post(new ConfigEvent(0, null));
            return;
        }
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getInstance().getService(CommonApiService.class).config(new BaseDto());
            EventBus.getDefault().post(response.success() ? new ConfigEvent(2, response.getData()) : new ConfigEvent(1, null));
        });
    }

    public static void autoLogin(String name, String password) {
        autoLogin = AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new AutoLoginEvent(LoginApi.loginNow(name, password).isSuccess())));
    }

    /**
     * Stops an auto-login still running once the start screen moves on.
     */
    public static void finishAutoLogin() {
        if (autoLogin != null) {
            autoLogin.cancel(true);
            autoLogin = null;
        }
    }
}
