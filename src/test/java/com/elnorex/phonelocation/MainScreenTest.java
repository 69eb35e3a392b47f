/*
 * Exercises the main screen through its map, locate box, friend list and Me tab, checking both
 * what the screen shows and what reaches the test server or shared preferences. launchMain stores
 * the activity in the main field, which map, locate and forceFix all read, so it must run before
 * them. A device position is fed in and a new fix is triggered either through forceFix or by
 * advancing the main looper's clock, and tests then poll with waitUntil. Membership comes only
 * from subscribe's paid order, and effects on a friend are read back as the pushes they received.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.LocationOptionActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.fragment.MainFragment;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Set by launchMain and shared by the helpers. It is null until launchMain has run in the
     * current test.
     */
    private MainActivity main;

    private MainActivity launchMain() {
        main = launch(MainActivity.class);
        // Waits until the friend list has loaded either way: rows in the recycler, or the visible
        // add container shown when there are no friends.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0
                || main.findViewById(R.id.addContainer).getVisibility() == View.VISIBLE);
        return main;
    }

    private BaiduMap map() {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Counts ME's points stored on the server, which is how the tests see uploads.
     */
    private int historySize() {
        return service().locationHistory(new LastLocationDto().setOtherUserName(ME)).getData().size();
    }

    /** Makes me a member the only way there is: a paid order, set paid by the test, then a new login. */
    private void subscribe() {
        service().createOrder(new CreateOrderDto(1, PayTypeEnum.ALIPAY_APP, ""));
        // The test marks ME's latest order as paid directly on the server, without going through a
        // payment.
        server.setOrderStatus(server.lastOrderNo(ME), "PAID");
        LoginApi.loginNow(ME, "abc123");
    }

    private void locate(String phone) {
        ((EditText) main.findViewById(R.id.etPhone)).setText(phone);
        main.findViewById(R.id.tvLocation).performClick();
    }

    /**
     * Calls the fragment's result callback directly with request code 2002, result 0 and no data.
     * The tests use this to make the fragment take a fresh fix from the device position just set.
     */
    private void forceFix() {
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onActivityResult(2002, 0, null);
    }

    /** The phone's geocoder knows the address of every point. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns one fixed address, so every fix
         * resolves to the same admin area, locality and address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setAddressLine(0, "北京市东城区东长安街");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowAddressGeocoder.class)
    public void ownPositionCentresMapIsStoredAndUploaded() {
        setDeviceLocation(39.9, 116.4);
        // The free city registered is the shadow's admin area followed by its locality, 北京市 twice.
        server.addFreeCity("北京市北京市");
        login(ME);
        launchMain();
        // The first fix is uploaded once, which also proves the map and local store were updated
        // from the same fix.
        waitUntil(() -> historySize() == 1);
        assertEquals(39.9, map().getMapStatus().target.latitude, 1e-9);
        assertEquals(116.4, map().getLocationData().longitude, 1e-9);
        assertEquals(39.9, new LocationHelper(app).getLatitude(), 1e-9);
        assertEquals("北京市东城区东长安街", new LocationHelper(app).getAddress());
        // The city check finishes after the upload, so the preference flag has to be polled.
        waitUntil(() -> Boolean.TRUE.equals(SharePreferenceUtils.get("save_is_city_free", false)));
    }

    @Test
    public void uploadsOnlyWhen30MetresAndOneMinuteApartAndEveryTenMinutes() {
        setDeviceLocation(39.9, 116.4);
        login(ME);
        launchMain();
        waitUntil(() -> historySize() == 1);
        // 39.9 to 39.9001 is 0.0001° of latitude, about 11 m, under the 30 m in the test name.
        // With save_time two minutes back, only distance can keep this fix from being uploaded.
        setDeviceLocation(39.9001, 116.4);
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 120000);
        forceFix();
        waitUntil(() -> new LocationHelper(app).getLatitude() == 39.9001);
        setDeviceLocation(39.91, 116.4);
        // The next fix is about 1.1 km away, but save_time is now, so under a minute has passed.
        // History must still be 1 after both fixes.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        forceFix();
        waitUntil(() -> new LocationHelper(app).getLatitude() == 39.91);
        assertEquals(1, historySize());
        // Setting save_time 61 s back, with the point still about 1.1 km from the uploaded 39.9,
        // meets both rules and gives the second upload.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61000);
        forceFix();
        waitUntil(() -> historySize() == 2);
        // Only the local store changes here. Advancing the clock ten minutes must upload the
        // stored point, so the server's last latitude becomes 30.5.
        new LocationHelper(app).setLatitude(30.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitUntil(() -> service().lastLocation(new LastLocationDto().setOtherUserName(ME)).getData().getLatituide() == 30.5);
    }

    @Test
    public void withoutPermissionOrGpsTheUserIsAsked() {
        // Both the permission and GPS are off, so the screen shows the GPS dialog first and the
        // permission request follows.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        login(ME);
        launchMain();
        Dialog gps = waitForDialog("提示");
        assertEquals("您的GPS未打开，不能进行定位，请打开GPS", text(gps, R.id.tvMessage));
        gps.findViewById(R.id.btnConfirm).performClick();
        // Confirming GPS opens the system location settings for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要授予获取位置的权限，否则您可能无法正常使用。", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the low 16 bits of the request code are compared, and they must be 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
    }

    @Test
    public void locatingAFriendSendsALocationRequest() {
        login(ME);
        befriend(ME, FRIEND);
        // Membership and friendship are both in place, so locating goes straight to the
        // confirmation dialog.
        subscribe();
        launchMain();
        locate(FRIEND);
        Dialog confirm = waitForDialog("温馨提示");
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The request reaches the friend as a push of type askLocation carrying ME as the sender.
        waitUntil(() -> lastPush(FRIEND) != null && lastPush(FRIEND).get("type").getAsString().equals("askLocation"));
        assertEquals(ME, lastPush(FRIEND).get("friendUserName").getAsString());
    }

    @Test
    public void locateChecksTheNumberAndTheMembership() {
        login(ME);
        launchMain();
        // The checks, each with its toast: empty input, a number too short to be a phone number,
        // and ME's own number.
        String[][] cases = {{"", "请输入手机号码"}, {"12345", "请输入正确的手机号码"}, {ME, "请勿定位本用户号码"}};
        for (String[] c : cases) {
            locate(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // A valid friend number from a non-member stops at the subscription dialog, whose confirm
        // opens the payment screen.
        locate(FRIEND);
        Dialog subscribe = waitForDialog("提示");
        assertEquals("当前不能直接定位，你还不是订阅会员", text(subscribe, R.id.tvMessage));
        subscribe.findViewById(R.id.btnConfirm).performClick();
        assertEquals(PayActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Adding a friend is gated by the same membership dialog.
        main.findViewById(R.id.btnAddFriend).performClick();
        assertEquals("当前不能直接定位，你还不是订阅会员", text(waitForDialog("提示"), R.id.tvMessage));
    }

    @Test
    public void isFriendAnswersLeadToTheirNextSteps() {
        login(ME);
        server.addUser(FRIEND, "abc123");
        subscribe();
        launchMain();
        // 13700000003 is not a registered user.
        locate("13700000003");
        assertEquals("对方未安装软件", text(waitForDialog("提示"), R.id.tvMessage));
        dialog().dismiss();
        // FRIEND is registered but not yet a friend, so the dialog leads to the add screen with
        // the number already filled in.
        locate(FRIEND);
        Dialog addFirst = waitForDialog("提示");
        assertTrue(text(addFirst, R.id.tvMessage).startsWith("当前不能直接定位，添加朋友后才能定位"));
        addFirst.findViewById(R.id.btnConfirm).performClick();
        Intent add = nextStarted(main);
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(FRIEND, add.getStringExtra("phone"));
        // 13600000004 is a friend who turns sharing off while signed in as themself, then ME signs
        // back in to locate them.
        befriend(ME, "13600000004");
        LoginApi.loginNow("13600000004", "abc123");
        service().setShareMyLocation(new SetSharingLocationDto(false));
        LoginApi.loginNow(ME, "abc123");
        locate("13600000004");
        assertEquals("对方已关闭定位和运动轨迹分享", text(waitForDialog("无法查询数据"), R.id.tvMessage));
    }

    @Test
    public void shareMyPositionNeedsAFix() {
        login(ME);
        launchMain();
        // Before any fix there is nothing to share, so only the toast appears.
        main.findViewById(R.id.share).performClick();
        assertEquals("未获取到位置信息", ShadowToast.getTextOfLatestToast());
        setDeviceLocation(39.9, 116.4);
        forceFix();
        waitUntil(() -> map().getMapStatus() != null);
        main.findViewById(R.id.share).performClick();
        Dialog share = waitForDialog("分享位置");
        // The message ends with the fix type and its accuracy of 10.0 m.
        assertTrue(text(share, R.id.tvMessage).endsWith(" GPS定位，误差范围10.0米"));
        share.findViewById(R.id.btnConfirm).performClick();
        Intent chooser = nextStarted(main);
        // The chooser wraps an intent whose text is exactly the dialog's message.
        assertEquals(text(share, R.id.tvMessage), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backToMyPosition() {
        setDeviceLocation(39.9, 116.4);
        login(ME);
        launchMain();
        waitUntil(() -> map().getMapStatus() != null);
        // The map is moved away to 31.2,121.5 first, so the click has something to undo.
        map().animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(31.2, 121.5)).build()));
        main.findViewById(R.id.againLocation).performClick();
        // The assertion follows the click with no wait, so the return to 39.9 must happen at once.
        assertEquals(39.9, map().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void simulationShowsDemoData() {
        login(ME);
        launchMain();
        main.findViewById(R.id.btnSimulation).performClick();
        // The demo screen needs no friend or login data beyond ME. Its name, centre 39.970074 and
        // marker icon are all fixed.
        LocationOptionActivity demo = (LocationOptionActivity) launchNext(main);
        assertEquals("男/女朋友", text(demo, R.id.tvName));
        BaiduMap demoMap = ((MapView) demo.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.970074, demoMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(R.mipmap.ic_location96, ((MarkerOptions) demoMap.getOverlays().get(0)).getIcon().resourceId);
    }

    /**
     * Sends only a down at y 300 and an up at y 300 + distance, 10 ms apart. A negative distance
     * drags up at the list's end and a positive one pulls down at its top.
     */
    private void pull(View layout, float distance) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300 + distance, 0));
    }

    @Test
    public void friendsTabPagesRefreshesAndAsksAFriend() {
        login(ME);
        // Twelve friends, 13700000000 to 13700000011, are two more than the first page of 10.
        for (int i = 0; i < 12; i++) {
            befriend(ME, String.format("137000000%02d", i));
        }
        launchMain();
        main.findViewById(R.id.menuFriend).performClick();
        RecyclerView recycler = main.findViewById(R.id.recycler);
        View layout = main.findViewById(R.id.swipeToLoadLayout);
        assertEquals(10, recycler.getAdapter().getItemCount());
        recycler.scrollBy(0, 10000);
        // At the bottom, an upward pull loads the second page: 10 + 2 = 12.
        pull(layout, -400);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12);
        // A second upward pull has no further page to load.
        pull(layout, -400);
        recycler.scrollBy(0, -10000);
        // A downward pull at the top refreshes back to the first page of 10.
        pull(layout, 400);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 10);
        // The recycler is laid out by hand so the view holder at position 0 exists before it is
        // read.
        recycler.layout(0, 0, recycler.getWidth(), recycler.getHeight());
        // Row 0 is 13700000000, whose push is then awaited.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLocation).performClick();
        waitForDialog("温馨提示").findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> lastPush("13700000000") != null && lastPush("13700000000").get("type").getAsString().equals("askLocation"));
    }

    @Test
    public void addFriendSendsAFriendRequest() {
        login(ME);
        server.addUser(FRIEND, "abc123");
        subscribe();
        // The config value is set before the second login, so the session that opens the main
        // screen starts after the change, and adding a friend shows the tip dialog first.
        server.setConfig("dw_show_addfriend_tip", "true");
        LoginApi.loginNow(ME, "abc123");
        launchMain();
        main.findViewById(R.id.btnAddFriend).performClick();
        waitForDialog("温馨提示").findViewById(R.id.btnConfirm).performClick();
        AddFriendActivity add = (AddFriendActivity) launchNext(main);
        ((EditText) add.findViewById(R.id.etPhone)).setText(FRIEND);
        add.findViewById(R.id.btnAddFriend).performClick();
        waitUntil(add::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // The friend request arrives as a push naming ME as the sender.
        assertEquals(ME, lastPush(FRIEND).get("userName").getAsString());
    }

    @Test
    public void meTabShowsUserAndLogsOut() {
        login(ME);
        // A stored latitude and save_time are seeded so that logout has something to clear.
        new LocationHelper(app).setLatitude(39.9);
        SharePreferenceUtils.put("save_time", 5L);
        launchMain();
        // ME has no friends, so the add container is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.addContainer).getVisibility());
        main.findViewById(R.id.menuMe).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.meLayout).getVisibility());
        assertEquals(ME, text(main, R.id.tvUserName));
        assertEquals("普通用户", text(main, R.id.tvUserState));
        main.findViewById(R.id.tvLogout).performClick();
        waitForDialog("提示").findViewById(R.id.btnConfirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals(0, new LocationHelper(app).getLatitude(), 0);
        // A null read with a null default shows that save_time was removed.
        assertNull(SharePreferenceUtils.get("save_time", null));
        // The default of true shows that is_sos was written as false, not just left unset.
        assertEquals(false, SharePreferenceUtils.get("is_sos", true));
    }

    @Test
    public void deleteAccountChecksThePassword() {
        login(ME);
        launchMain();
        main.findViewById(R.id.tvDeleteAccount).performClick();
        waitForDialog("注销账号").findViewById(R.id.btnConfirm).performClick();
        // The password dialog opens after the confirmation, and the same field is reused for both
        // attempts.
        Dialog password = dialog();
        EditText field = password.findViewById(R.id.pwd_edt);
        field.setText("abc999");
        password.findViewById(R.id.btnConfirm).performClick();
        // A wrong password keeps the dialog open for a second try.
        waitForToast("密码错误");
        field.setText("abc123");
        password.findViewById(R.id.btnConfirm).performClick();
        waitForToast("注销成功，该账号已永久删除！");
        assertFalse(password.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After deletion the account can no longer sign in on the server.
        assertFalse(LoginApi.loginNow(ME, "abc123").isSuccess());
    }

    @Test
    public void locationServiceForcesANewFix() {
        setDeviceLocation(39.9, 116.4);
        login(ME);
        launchMain();
        waitUntil(() -> map().getMapStatus() != null);
        // No forceFix here. Only the thirty minutes of looper time make the app take the new fix
        // and recentre the map on 31.2.
        setDeviceLocation(31.2, 121.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitUntil(() -> map().getMapStatus().target.latitude == 31.2);
    }
}
