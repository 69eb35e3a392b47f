package com.elnorex.phonelocation.activity.helper;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;

import de.greenrobot.event.EventBus;

/**
 * Registration calls; each runs off the main thread and posts its answer.
 */
public class AccountService {

    public static void sendSmsCode(String mobile) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new SendSmsCodeEvent(
                HttpUtils.getInstance().getService(CommonApiService.class).sendSmsCode(new AccountDto(mobile, null, null)))));
    }

    public static void register(String account, String password) {
        register(account, password, null);
    }

    /**
     * Posts the RegisterResponseBean; the SMS code is checked when one is given.
     */
    public static void register(String account, String password, String smsCode) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                HttpUtils.getInstance().getService(CommonApiService.class).register(new AccountDto(account, password, smsCode))));
    }
}
