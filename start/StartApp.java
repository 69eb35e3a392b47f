import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts it as a phone would. It starts the backend replacement,
 * creates the Application, launches WelcomeActivity, runs the main looper (and the screens the
 * app opens) for a few seconds, then prints which activity shows and saves target/start.png.
 * Options: -Daccount=phone:password registers that account and logs in with it first, as an
 * earlier run would have; -Dtap=text taps the button with that text once the screen settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private Activity top;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(18080);
        Application app = RuntimeEnvironment.getApplication();
        // The phone's part: location is on, the user allows the permissions, and the location
        // service binds.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
        String account = System.getProperty("account");
        if (account != null) {
            String[] parts = account.split(":");
            server.addUser(parts[0], parts[1]);
            LoginApi.loginNow(parts[0], parts[1]);
        }
        top = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        run();
        String tap = System.getProperty("tap");
        if (tap != null) {
            View button = find(screen().getRootView(), tap);
            System.out.println(button != null && button.performClick() ? "tapped " + tap : "no button " + tap);
            run();
        }
        System.out.println("showing: " + top.getClass().getName());
        save(screen());
        server.stop();
    }

    /** Runs the main looper for 5 s of app time, waiting for the network, and opens started screens. */
    private void run() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
            }
        }
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void save(View dialogOrScreen) throws Exception {
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogOrScreen != screen) {
            canvas.translate((screen.getWidth() - dialogOrScreen.getWidth()) / 2f, (screen.getHeight() - dialogOrScreen.getHeight()) / 2f);
            dialogOrScreen.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }
}
