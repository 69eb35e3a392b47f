/*
 * Drives the login, register and SMS-register screens and the privacy page under Robolectric
 * against the test backend. The tests check toasts, the next started screen, the cached login, and
 * that new accounts can log in. Each validation test fills the fields and clicks once per case,
 * asserting the newest toast, so the cases show which check fires first.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, register, register with an SMS code, the agreement pages.
 */
public class AccountTest extends AppTestBase {

    /**
     * Fields go by position into account, password, confirm and SMS code; fewer values leave the
     * later fields holding earlier text, and more than four would run past the id array.
     */
    private static void fill(Activity activity, String... fields) {
        int[] ids = {R.id.account_edt, R.id.pwd_edt, R.id.con_edt, R.id.etSmsCode};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
    }

    @Test
    public void loginOpensMainScreenAndCachesLogin() {
        server.addUser(ME, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        fill(login, ME, "abc123");
        login.findViewById(R.id.ivLogin).performClick();
        // Login completes asynchronously, so the looper is pumped until the screen finishes before
        // the started intent and cache are read.
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(ME, CacheUtils.getLoginData().getUserName());
        // A successful login caches the password as well as the login data.
        assertEquals("abc123", CacheUtils.getUserPassword().getPassword());
    }

    @Test
    public void wrongPasswordClearsThePassword() {
        server.addUser(ME, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        fill(login, ME, "abc999");
        login.findViewById(R.id.ivLogin).performClick();
        // A rejected password shows the server's error toast and then empties the password field.
        waitForToast("用户名或密码错误");
        assertEquals("", text(login, R.id.pwd_edt));
    }

    @Test
    public void loginChecksRunInOrder() {
        LoginActivity login = launch(LoginActivity.class);
        // Each row breaks one rule while passing the earlier ones. "13800" has 5 characters, so
        // the length message comes before the number check. "23800000001" has 11 digits but does
        // not start with 1. The 17-character password exceeds 16, and "abc12!" has the right
        // length but holds '!'.
        String[][] cases = {{"", "abc123", "用户名不能为空"}, {ME, "", "密码不能为空"}, {"13800", "abc123", "用户名不能少于6位"},
                {ME, "abc12", "密码不能少于6位"}, {ME, "abc12345678901234", "密码不能多于16位"},
                {"23800000001", "abc123", "用户名只能输入手机号码"}, {ME, "abc12!", "密码只能输入字母和数字"}};
        for (String[] c : cases) {
            fill(login, c[0], c[1]);
            login.findViewById(R.id.ivLogin).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The fields still hold the last case's invalid password, so the network toast showing
        // here means the connectivity check runs before the character check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login.findViewById(R.id.ivLogin).performClick();
        assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerCreatesTheAccount() {
        RegisterActivity register = launch(RegisterActivity.class);
        fill(register, ME, "abc123", "abc123");
        register.findViewById(R.id.ivRegister).performClick();
        waitUntil(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Logs in through the app's own API to prove the account exists on the server, not just
        // that the screen closed.
        assertTrue(LoginApi.loginNow(ME, "abc123").isSuccess());
    }

    @Test
    public void registerShowsWhyATakenNumberIsRefused() {
        server.addUser(ME, "abc123");
        RegisterActivity register = launch(RegisterActivity.class);
        fill(register, ME, "abc123", "abc123");
        register.findViewById(R.id.ivRegister).performClick();
        // The account is added to the server first, so registering the same number must show the
        // already-registered toast.
        waitForToast("该账号已注册");
    }

    @Test
    public void registerChecksRunInOrder() {
        RegisterActivity register = launch(RegisterActivity.class);
        // "1380000000" has 10 digits: it passes the length rule and fails the phone-number rule.
        // "abc12_" fails on the underscore, and "abc124" has the right form but differs from the
        // password.
        String[][] cases = {{"", "abc123", "abc123", "用户名不能为空"}, {ME, "abc123", "", "确认密码不能为空"},
                {ME, "abc123", "abc12", "确认密码不能少于6位"}, {"1380000000", "abc123", "abc123", "用户名只能输入手机号码"},
                {ME, "abc123", "abc12_", "确认密码只能输入字母和数字"}, {ME, "abc123", "abc124", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            register.findViewById(R.id.ivRegister).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void registerWithSmsCode() {
        RegisterSmsActivity register = launch(RegisterSmsActivity.class);
        fill(register, "1380", "abc123", "abc123");
        register.findViewById(R.id.tvGetSmsCode).performClick();
        // The malformed number is rejected before any request, so the newest toast can be asserted
        // without waiting.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(register, ME, "abc123", "abc123");
        register.findViewById(R.id.tvGetSmsCode).performClick();
        waitForToast("验证码已发送");
        // After sending, the button shows the remaining seconds. Pumping the looper in waitUntil
        // may already have counted down from 90, so any value from 80 to 90 passes.
        assertTrue(text(register, R.id.tvGetSmsCode).matches("8\\d|90"));
        // Picks whichever of "000000" and "111111" differs from the server's code, so the
        // wrong-code path is certain to run.
        fill(register, ME, "abc123", "abc123", "000000".equals(server.smsCode(ME)) ? "111111" : "000000");
        register.findViewById(R.id.ivRegister).performClick();
        waitForToast("验证码错误");
        fill(register, ME, "abc123", "abc123", server.smsCode(ME));
        register.findViewById(R.id.ivRegister).performClick();
        waitUntil(register::isFinishing);
        assertTrue(LoginApi.loginNow(ME, "abc123").isSuccess());
    }

    @Test
    public void privacyPageFillsInAppCompanyAndServiceQq() {
        // The extra type 1 selects the privacy page.
        ProtocolActivity protocol = launch(ProtocolActivity.class, new Intent(app, ProtocolActivity.class).putExtra("type", 1));
        assertEquals("隐私协议", text(protocol, R.id.toolbar_title));
        WebView webView = protocol.findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // The page's script reads the app name, company name and service QQ through the interface
        // registered as DuanZiObject, so the test calls the same three methods.
        ProtocolActivity.JsInterface bridge = (ProtocolActivity.JsInterface) shadowOf(webView).getJavascriptInterface("DuanZiObject");
        assertEquals("手机定位 Elnorex 800012345", bridge.getAppName() + " " + bridge.getCompanyName() + " " + bridge.getKeFuQQ());
    }
}
