package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;

import de.greenrobot.event.EventBus;

public class LoginApi {

    /**
     * Logs in off the main thread and posts the LoginResponseBean, a failure included.
     */
    public static void login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(loginNow(userName, password)));
    }

    /**
     * Logs in on the calling thread. Success saves the credentials, for the next start, and the
     * login data.
     */
    public static LoginResponseBean loginNow(String userName, String password) {
        LoginResponseBean response = HttpUtils.getInstance().getService(CommonApiService.class)
                .login(new AccountDto(userName, password, null));
        if (response.isSuccess()) {
            CacheUtils.setUserNamePassword(userName, password);
            CacheUtils.setLoginData(response.getData());
        }
        return response;
    }
}
