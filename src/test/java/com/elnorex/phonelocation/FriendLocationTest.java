/*
 * Drives a friend's location screens end to end. friendWasAt adds points through service() while
 * signed in as the friend, then signs back in as ME. Each test then launches a screen with the
 * intent from open and waits for its load before asserting. Type 0 in that intent shows the
 * friend's stored data and type 1 shows fixed demo data, as the detail and history tests check.
 * The street-view test also covers callbacks that arrive after the view is closed, and the
 * no-network case.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.LocationOptionActivity;
import com.elnorex.phonelocation.activity.PanoramaFragment;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend's position, its detail, its history and the street view.
 */
public class FriendLocationTest extends AppTestBase {

    /**
     * Puts the friend's number and the type under two sets of keys,
     * extra_bean/extra_name/extra_type and phoneNumber/type, so one builder can open all three
     * screens used here.
     */
    private static Intent open(Context context, Class<?> screen, int type) {
        return new Intent(context, screen).putExtra("extra_bean", FRIEND).putExtra("extra_name", "老王")
                .putExtra("extra_type", type).putExtra("phoneNumber", FRIEND).putExtra("type", type);
    }

    /** My friend, who has been at these points, the last one last. */
    private void friendWasAt(String... addresses) {
        login(ME);
        befriend(ME, FRIEND);
        LoginApi.loginNow(FRIEND, "abc123");
        // Point i gets latitude 31.2 + i at longitude 121.5, so two addresses give 31.2 and then
        // 32.2, added in argument order. No arguments add no points at all.
        for (int i = 0; i < addresses.length; i++) {
            service().addLocation(new AddLocationDto().setLatituide(31.2 + i).setLogituide(121.5).setAddress(addresses[i]));
        }
        // The screens below are opened as ME, so the friend's points are seen as a friend's, not
        // as the user's own.
        LoginApi.loginNow(ME, "abc123");
    }

    @Test
    public void friendsLastPositionIsMarkedAndOpensDetailAndHistory() {
        friendWasAt("上海市黄浦区");
        LocationOptionActivity option = launch(LocationOptionActivity.class, open(app, LocationOptionActivity.class, 0));
        BaiduMap map = ((MapView) option.findViewById(R.id.bmapView)).getMap();
        // The map is filled after the screen loads, and reading its status before then would give
        // null.
        waitUntil(() -> map.getMapStatus() != null);
        assertEquals(31.2, map.getMapStatus().target.latitude, 1e-9);
        // The first overlay is the marker at the single stored point, latitude 31.2.
        assertEquals(31.2, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals("老王", text(option, R.id.tvName));
        option.findViewById(R.id.tvLocation).performClick();
        assertEquals(LocationActivity.class.getName(), nextStarted(option).getComponent().getClassName());
        option.findViewById(R.id.tvHistory).performClick();
        // The history screen is asked for the friend's number, read back from the extra the screen
        // passed on.
        assertEquals(FRIEND, nextStarted(option).getStringExtra("phoneNumber"));
    }

    @Test
    public void friendWithoutPositionIsToasted() {
        // With no arguments the friend has no stored point, so the screen can only answer with the
        // toast.
        friendWasAt();
        launch(LocationOptionActivity.class, open(app, LocationOptionActivity.class, 0));
        waitForToast("该好友暂未使用定位");
    }

    @Test
    public void positionDetailShowsTheAddress() {
        friendWasAt("上海市黄浦区");
        LocationActivity detail = launch(LocationActivity.class, open(app, LocationActivity.class, 0));
        // The real address arrives after launch and must be polled, but the demo text for type 1
        // is asserted at once, with no wait.
        waitUntil(() -> text(detail, R.id.tvLocation).equals("当前位置：上海市黄浦区"));
        LocationActivity demo = launch(LocationActivity.class, open(app, LocationActivity.class, 1));
        assertEquals("当前位置：北京市海淀区北三环西路11号首都体育学院", text(demo, R.id.tvLocation));
    }

    @Test
    public void historyListsTheFriendsPositionsNewestFirst() {
        friendWasAt("上海市黄浦区", "上海市徐汇区");
        HistoryActivity history = launch(HistoryActivity.class, open(app, HistoryActivity.class, 0));
        // The list is found as the first child of the fragment container, not by an id.
        ListView list = (ListView) ((android.view.ViewGroup) history.findViewById(R.id.fragment_container)).getChildAt(0);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Newest first: the second point added, 徐汇 at latitude 32.2, must be item 0 of the two.
        assertEquals(true, list.getAdapter().getItem(0).toString().endsWith("上海市徐汇区"));
        HistoryActivity demo = launch(HistoryActivity.class, open(app, HistoryActivity.class, 1));
        // Type 1 lists the three demo entries, whatever points the friend has stored.
        assertEquals(3, ((ListView) ((android.view.ViewGroup) demo.findViewById(R.id.fragment_container)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void streetViewShowsThePointOrSaysThereIsNoNetwork() {
        friendWasAt("上海市黄浦区");
        LocationOptionActivity option = launch(LocationOptionActivity.class, open(app, LocationOptionActivity.class, 0));
        waitUntil(() -> ((MapView) option.findViewById(R.id.bmapView)).getMap().getMapStatus() != null);
        option.findViewById(R.id.tvPanorama).performClick();
        idle();
        PanoramaView panorama = option.findViewById(R.id.panorama);
        assertEquals(View.VISIBLE, panorama.getVisibility());
        // The expected values are not the stored 31.2 and 121.5. The assertions pin, to within
        // 0.0001, the coordinates the panorama is actually given.
        assertEquals(31.2056, panorama.getLatitude(), 0.0001);
        assertEquals(121.5066, panorama.getLongitude(), 0.0001);
        // A reference to the fragment is kept before the back press removes it, so its callbacks
        // can still be called below.
        PanoramaFragment shown = (PanoramaFragment) option.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        option.onBackPressed();
        idle();
        // After back the panorama view is out of the hierarchy, so the lookup returns null.
        assertNull(option.findViewById(R.id.panorama));
        // The street view's answers can come after it is closed.
        shown.onLoadPanoramaEnd("");
        shown.onLoadPanoramaError("");
        // A null active network makes the device offline for the second tap.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        option.findViewById(R.id.tvPanorama).performClick();
        idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // Offline, the panorama view is back in the hierarchy but stays GONE alongside the toast.
        assertEquals(View.GONE, ((PanoramaView) option.findViewById(R.id.panorama)).getVisibility());
    }
}
