/*
 * Covers WelcomeActivity's start-up paths. On first launch the agreement dialog and the location
 * permission request lead to LoginActivity; refusing the agreement closes the app. A missing
 * network shows a toast. With a saved account the screen logs in by itself and opens MainActivity,
 * or LoginActivity when the backend refuses the password. Each test sets the backend config, the
 * permissions, the network or the saved preferences before the launch.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch and the auto-login.
 */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsAppAndAgreementThenLoginScreen() {
        // The backend flag shows up in SharedPreferences after the agreement, so the welcome
        // screen copies the server's config.
        server.setConfig("need_sms_verification_code", "true");
        // Denied so that the screen has to request the location permissions; the test then answers
        // that request itself.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        assertEquals("手机定位", text(welcome, R.id.tvName));
        assertEquals("1.0", text(welcome, R.id.tvVersionName));
        waitForDialog("用户协议和隐私政策").findViewById(R.id.btnConfirm).performClick();
        assertEquals(true, SharePreferenceUtils.get("need_sms_verification_code", false));
        assertEquals(true, SharePreferenceUtils.get("is_read_protocol", false));
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Two GRANTED results, one for each of the two location permissions denied above.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Leaving happens after posted work, so the test waits for it rather than checking right
        // away.
        waitUntil(welcome::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitForDialog("用户协议和隐私政策").findViewById(R.id.btnCancel).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void noNetworkIsToasted() {
        // A null active network reads as no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(WelcomeActivity.class);
        waitForToast("网络未打开，请打开网络重试");
    }

    @Test
    public void savedAccountLogsInToMainScreen() {
        login(ME);
        // With the agreement marked read, no dialog appears, and the screen goes straight to the
        // auto-login.
        SharePreferenceUtils.put("is_read_protocol", true);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void refusedAutoLoginOpensLoginScreen() {
        // A wrong stored password, so the backend refuses the auto-login.
        CacheUtils.setUserNamePassword(ME, "wrong1");
        SharePreferenceUtils.put("is_read_protocol", true);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil(welcome::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
