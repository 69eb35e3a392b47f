package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing, not rebuilt): every payment answers unpaid
 * (resultStatus 6001) unless a test's own call has set it paid (9000).
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "支付未完成");
        return result;
    }
}
