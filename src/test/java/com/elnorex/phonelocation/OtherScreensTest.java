/*
 * Checks the remaining screens one at a time, each test launching its screen directly or, for
 * settings and share, through the Me tab as a user would. Each test then clicks controls and reads
 * back toasts, started intents, dialogs, images or shared preferences. Server-side results such as
 * ME's sharing flag are read through service(). Robolectric shadows supply drawable resource ids
 * and permissions, plus a content resolver that accepts the saved picture.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.activity.SafeSettingActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safety settings, emergency numbers, feedback, about, settings and sharing.
 */
public class OtherScreensTest extends AppTestBase {

    private static int image(ImageView view) {
        // Returns the resource id the view's drawable was created from, so the switch and icon
        // images can be compared with R ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private boolean sharing() {
        return service().isUserLocationShared(new IsUserLocationSharedDto(ME)).getData();
    }

    /** Opens settings as a user does: the Me tab's 设置 row. */
    private SettingActivity openSettings() {
        // Each call launches a new main screen. The second call in the settings test is what
        // proves the checkbox is read back from preferences.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.menuMe).performClick();
        main.findViewById(R.id.setting).performClick();
        return (SettingActivity) launchNext(main);
    }

    @Test
    public void sharingSwitchReadsAndTogglesMyFlag() {
        login(ME);
        SafeSettingActivity safe = launch(SafeSettingActivity.class);
        ImageView switchView = safe.findViewById(R.id.ivSwitch);
        // The switch starts on, read from ME's sharing flag.
        waitUntil(() -> image(switchView) == R.drawable.ic_switch_on);
        switchView.performClick();
        // Turning sharing off asks for confirmation, but turning it back on below does not.
        waitForDialog("").findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> image(switchView) == R.drawable.ic_switch_off);
        assertEquals(false, sharing());
        switchView.performClick();
        waitUntil(() -> image(switchView) == R.drawable.ic_switch_on);
        assertEquals(true, sharing());
    }

    @Test
    public void emergencyNumberIsDialled() {
        // With CALL_PHONE granted, the tap must start a direct ACTION_CALL rather than the
        // dialler.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SafeHelperActivity helper = launch(SafeHelperActivity.class);
        helper.findViewById(R.id.tv119).performClick();
        Intent call = nextStarted(helper);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:119", call.getDataString());
    }

    @Test
    public void feedbackIsCheckedThenThanked() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        feedback.findViewById(R.id.rightIcon).performClick();
        // An empty submission is refused with a toast before anything is sent.
        assertEquals("请输你的反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("地图很好用");
        feedback.findViewById(R.id.rightIcon).performClick();
        // 700 ms of looper time lets the send finish before the cleared field and the thank-you
        // toast are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("", text(feedback, R.id.etContent));
        assertEquals("感谢您的宝贵意见，我们会做的更好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShowsOnTheScreenInFront() {
        login(ME);
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("地图很好用");
        // The send leaves a loading dialog showing while ShareActivity is launched.
        feedback.findViewById(R.id.rightIcon).performClick();
        ShareActivity share = launch(ShareActivity.class);
        assertTrue(dialog().isShowing());
        // The dialog's base context must be the newly launched ShareActivity, not the feedback
        // screen that began the send.
        assertSame(share, ((ContextWrapper) dialog().getContext()).getBaseContext());
    }

    @Test
    public void aboutShowsNameVersionAndIcon() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("手机定位", text(about, R.id.tvName));
        assertEquals("版本 1.0", text(about, R.id.tvVersion));
        assertEquals(R.mipmap.ic_launcher, image(about.findViewById(R.id.ivIcon)));
    }

    @Test
    public void settingsOpenEachPlaceAndLogOut() {
        login(ME);
        SettingActivity settings = openSettings();
        assertEquals("账号：" + ME, text(settings, R.id.tvName));
        assertEquals("1.0", text(settings, R.id.tvVersion));
        // The click alone must store is_save_history as true, which the false default makes
        // visible.
        settings.findViewById(R.id.radioButton).performClick();
        assertEquals(true, SharePreferenceUtils.get("is_save_history", false));
        assertTrue(((CheckBox) openSettings().findViewById(R.id.radioButton)).isChecked());
        // These two arrays are read in parallel, so link i must open screen i. They must keep the
        // same length and order.
        int[] links = {R.id.share, R.id.feedback, R.id.protocolRelative, R.id.aboutRelative};
        Class<?>[] screens = {ShareActivity.class, FeedbackActivity.class, ProtocolActivity.class, AboutActivity.class};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        settings.findViewById(R.id.comment).performClick();
        assertEquals("market://details?id=com.elnorex.phonelocation", nextStarted(settings).getDataString());
        settings.findViewById(R.id.tvLogout).performClick();
        waitForDialog("退出").findViewById(R.id.btnConfirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // Logout leaves the cached password empty.
        assertEquals("", CacheUtils.getUserPassword().getPassword());
    }

    @Test
    public void shareShowsQrCodeAndSharesIt() {
        server.setConfig("app_download_url", "https://dl.elnorex.com/app");
        login(ME);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's gallery takes the picture.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(7);
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"),
                new ByteArrayOutputStream());
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.share).performClick();
        ShareActivity share = (ShareActivity) launchNext(settings);
        ImageView qrCode = share.findViewById(R.id.ivQrCode);
        waitUntil(() -> qrCode.getDrawable() != null);
        // The QR bitmap is 400 pixels wide.
        assertEquals(400, qrCode.getDrawable().getIntrinsicWidth());
        share.findViewById(R.id.tvShare).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's wrapped intent must carry the saved picture as its stream.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
