/*
 * Base for Robolectric tests. Before each test it starts BackendServer on port 18080, grants
 * location permissions, binds LocationService to a Robolectric-built instance, enables GPS and
 * sets PayTask's paid flag to false. After each test it destroys launched screens newest first,
 * stops the server and clears EventBus's default instance. Helpers launch screens, log in and
 * befriend accounts through the app's own API, deliver pushes as broadcasts, set the device
 * location and pump the main looper until a condition holds.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.service.LocationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, against the backend replacement started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Both accounts are 11 digits starting with 1, so they pass the app's phone-number check.
     */
    protected static final String ME = "13800000001";
    protected static final String FRIEND = "13900000002";
    /**
     * A new server per test, so no account, friendship or push carries over into the next test.
     */
    protected BackendServer server;
    protected Application app;
    /**
     * Every launched controller is kept so stopHost can take each screen through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = BackendServer.start(18080);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Any bindService call for LocationService receives this instance's binder, so screens
        // connect without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PayTask.setPaid(false);
    }

    @After
    public void stopHost() {
        // Newest first mirrors a back stack. A RuntimeException from a screen that already
        // finished itself is ignored so the remaining ones still get destroyed.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        server.stop();
        // EventBus keeps its default instance in this static field; nulling it drops subscribers
        // registered by this test's screens before the next test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, so its views can be clicked at
        // once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Launches the screen the activity started last, as the host would. */
    protected Activity launchNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling nextStarted first would
        // make this launch the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the account on the server and logs in with it through the app's own login. */
    protected void login(String userName) {
        server.addUser(userName, "abc123");
        // The login result is not checked; the password matches the one just added, so the call is
        // expected to succeed.
        LoginApi.loginNow(userName, "abc123");
    }

    protected static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }

    /** Makes both accounts friends through the server's own request and answer; ends logged in as me. */
    protected void befriend(String me, String friend) {
        // The request must be sent while logged in as the friend so it comes from them, and the
        // answer must be sent as me, hence the two logins in this order.
        login(friend);
        service().requestFriend(new RequestFriendDto().setOtherUserName(me));
        LoginApi.loginNow(me, "abc123");
        // The server records the request push for me, and its "id" is the request id that
        // processRequest answers with agree true and an empty remark.
        long id = lastPush(me).get("id").getAsLong();
        service().processRequest(new ProcessRequestFriendTwoWayDto(id, true, ""));
    }

    protected JsonObject lastPush(String userName) {
        List<String> pushes = server.pushes(userName);
        // Null when the account has no pushes; the newest push is the last one recorded.
        return pushes.isEmpty() ? null : JsonParser.parseString(pushes.get(pushes.size() - 1)).getAsJsonObject();
    }

    /** Delivers a push as the push service would: the app's push broadcast. */
    protected void deliverPush(String json) {
        // The package restricts delivery to this app, and "message" is the extra PushReceiver
        // reads. Idling the looper runs the receiver before this returns.
        app.sendBroadcast(new Intent("com.elnorex.phonelocation.PUSH").setPackage(app.getPackageName()).putExtra("message", json));
        idle();
    }

    protected void setDeviceLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // Sets only the GPS provider's last known fix, with the current time and 10 m accuracy.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 100 ms of app time a round, while network threads work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 200 rounds of 100 ms give 20 s of app time. With a 40 ms real sleep per round, a timeout
        // takes at least 8 s of real time.
        for (int i = 0; i < 200; i++) {
            // idleFor advances the looper's clock, so delayed posts such as countdowns fire during
            // the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The looper clock is simulated, so this real sleep is what gives network threads
                // time to answer.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    protected static Dialog waitForDialog(String title) {
        // Re-reads the latest dialog on every check and requires it to be showing, to have a title
        // view and to carry exactly this title.
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tvTitle) != null
                && title.equals(text(dialog(), R.id.tvTitle)));
        return dialog();
    }

    protected static Dialog dialog() {
        // The dialog shown most recently, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
