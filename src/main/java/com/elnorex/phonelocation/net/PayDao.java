package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Hands an order to Alipay or WeChat and posts a PayEvent with what the SDK answered.
 */
public class PayDao {
    private static final PayDao instance = new PayDao();
    private IWXAPI api;
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on a network thread. Alipay answers at once (9000 is paid); WeChat pays in its own
     * app, so a request it takes counts as started and the order's state is polled.
     */
    public void pay(OrderVO order, PayTypeEnum payType) {
        if (payType == PayTypeEnum.ALIPAY_APP) {
            Map<String, String> result = new PayTask(activity).payV2(order.getPayInfo(), true);
            EventBus.getDefault().post(new PayEvent("9000".equals(result.get("resultStatus")), order.getOrderNo(), result.get("memo")));
        } else if (api == null || !api.isWXAppInstalled()) {
            EventBus.getDefault().post(new PayEvent(false, order.getOrderNo(), "请先安装微信"));
        } else {
            PayReq request = new PayReq();
            request.appId = CacheUtils.getLoginData().getConfig("wxappId", "");
            JsonObject info = new Gson().fromJson(order.getPayInfo(), JsonObject.class);
            request.partnerId = info.get("partnerid").getAsString();
            request.prepayId = info.get("prepayid").getAsString();
            request.nonceStr = info.get("noncestr").getAsString();
            request.timeStamp = info.get("timestamp").getAsString();
            request.packageValue = info.get("package").getAsString();
            request.sign = info.get("sign").getAsString();
            EventBus.getDefault().post(new PayEvent(api.sendReq(request), order.getOrderNo(), "微信支付启动失败"));
        }
    }
}
