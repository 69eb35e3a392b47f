/*
 * Drives the payment screen under Robolectric against the test backend. Each test logs in, opens
 * PayActivity, and checks the product list, the pay buttons and the result dialogs. Payments go
 * through the PayTask stub, which answers unpaid until payAndEndOrderAs sets its static flag paid.
 * The flag stays set for later calls. The outcome comes from the order status the test gives the
 * server once a new order number appears, and it shows in the 温馨提示 dialog and in whether the
 * LOCATION feature can be used.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Membership. Billing answers unpaid unless the test itself sets a payment paid.
 */
public class PayTest extends AppTestBase {

    /**
     * Returns only once the product list holds three items, so the tests that use it expect the
     * backend's default products to number three; the test that clears the products launches the
     * screen itself instead.
     */
    private PayActivity openPay() {
        login(ME);
        PayActivity pay = launch(PayActivity.class);
        waitUntil(() -> ((RecyclerView) pay.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        return pay;
    }

    /** Pays the checked product with Alipay, set paid by this test, and gives the order the final state. */
    private String payAndEndOrderAs(PayActivity pay, String status) {
        // Set before the click, because the stub reads the flag when payV2 runs and answers 9000
        // only while it is true.
        PayTask.setPaid(true);
        // The previous order number lets the wait below tell that this click made a new order; it
        // may be null before the first payment.
        String before = server.lastOrderNo(ME);
        pay.findViewById(R.id.btnAlipay).performClick();
        // With before null, any non-null number counts as new; otherwise the number must differ,
        // so an earlier order of this user is never mistaken for this one.
        waitUntil(() -> server.lastOrderNo(ME) != null && !server.lastOrderNo(ME).equals(before));
        // The status is set only after the order exists, and the dialog's message then reflects
        // it, e.g. PAID gives 开通VIP成功, CLOSED 交易已关闭, REFUNDED 已退款.
        server.setOrderStatus(server.lastOrderNo(ME), status);
        return text(waitForDialog("温馨提示"), R.id.tvMessage);
    }

    @Test
    public void paidOrderMakesMeVip() {
        PayActivity pay = openPay();
        // Locked before payment, so the assertTrue after the payment shows that the paid order is
        // what unlocked it.
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
        // The first row shows the product name and its price on two lines.
        assertEquals("月度会员\n￥30", ((android.widget.TextView) ((RecyclerView) pay.findViewById(R.id.recycler)).getChildAt(0)).getText().toString());
        assertEquals("开通VIP成功", payAndEndOrderAs(pay, "PAID"));
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));
        // Confirming the success dialog finishes the screen and hands RESULT_OK back to its
        // caller.
        dialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void unpaidClosedAndRefundedOrdersSaySo() {
        PayActivity pay = openPay();
        // The stub is still unpaid here (6001), and the toast text is the stub's memo for that
        // answer.
        pay.findViewById(R.id.btnAlipay).performClick();
        waitForToast("支付未完成");
        assertEquals("交易已关闭", payAndEndOrderAs(pay, "CLOSED"));
        dialog().dismiss();
        assertEquals("已退款", payAndEndOrderAs(pay, "REFUNDED"));
        // A fresh login lists no user features, so neither a closed nor a refunded order granted
        // membership.
        assertFalse(LoginApi.loginNow(ME, "abc123").getData().getUserFeatures().size() > 0);
    }

    @Test
    public void payButtonsFollowTheConfigAndNoProductsOfferARetry() {
        // The config and the empty product list are set before login and launch: a WeChat app id,
        // Alipay switched off, and no products.
        server.setConfig("wxappId", "wx1");
        server.setConfig("disableAlipay", "true");
        server.clearProducts();
        login(ME);
        PayActivity pay = launch(PayActivity.class);
        assertEquals(View.GONE, pay.findViewById(R.id.btnAlipay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnWxPay).getVisibility());
        // The spacer goes with the Alipay button, leaving WeChat Pay as the only visible button.
        assertEquals(View.GONE, pay.findViewById(R.id.paySpace).getVisibility());
        assertEquals("商品数据初始化失败，请重试！", text(waitForDialog("温馨提示"), R.id.tvMessage));
        // Confirming asks for the products again; with none on the server, the same retry dialog
        // comes back.
        dialog().findViewById(R.id.btnConfirm).performClick();
        waitForDialog("温馨提示");
        pay.findViewById(R.id.btnWxPay).performClick();
        // With no product checked, the pay button only shows this toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }
}
