/*
 * Map screen for one contact. It reads the number, name and type from the intent, sets up a Baidu
 * map, registers for EventBus, then loads data. Type 0 shows the contact, sends a last-location
 * request and draws the result when a LocationHistory event arrives; any other type shows a fixed
 * sample contact and point. Each location is centered at zoom 18 with a marker, falling back to
 * the device position from LocationHelper when none is known. Buttons open LocationActivity,
 * HistoryActivity or a panorama fragment, and map lifecycle calls are forwarded to the MapView.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LocationOptionActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView = null;
    private BaiduMap baiduMap;

    private String phoneNumber, contactName;
    private int locationType;
    private TextView nameText, phoneText;
    /**
     * Null until a location is shown; the panorama button passes it on as it is.
     */
    private LatLng location;

    public static void start(Context context, String phoneNumber, String name, int type) {
        Intent intent = new Intent(context, LocationOptionActivity.class);
        intent.putExtra("extra_bean", phoneNumber);
        intent.putExtra("extra_name", name);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_option;
    }

    @Override
    protected void initContent() {
        // Type 0 means a real contact; loadData treats every other value as demo mode.
        locationType = getIntent().getIntExtra("extra_type", 0);
        phoneNumber = getIntent().getStringExtra("extra_bean");
        contactName = getIntent().getStringExtra("extra_name");
        nameText = findViewById(R.id.tvName);
        phoneText = findViewById(R.id.tvPhone);

        AppUtils.styleTextView(nameText);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvLocation).setOnClickListener(this);
        findViewById(R.id.tvHistory).setOnClickListener(this);
        findViewById(R.id.tvPanorama).setOnClickListener(this);
        initMap();

        // Registered before loadData, so the LocationHistory reply to the request has a
        // subscriber; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        if (locationType == 0) {
            showContactInfo();
            requestLastLocation();
        } else {
            loadDemoData();
        }
    }

    /**
     * Overwrites the name and number from the intent, so the location and history buttons then
     * pass these sample values on.
     */
    private void loadDemoData() {
        contactName = "男/女朋友";
        phoneNumber = "158****1266";
        showContactInfo();

        location = new LatLng(39.970074, 116.346225);
        moveMapToLocation();
    }

    private void showContactInfo() {
        nameText.setText(contactName);
        phoneText.setText(phoneNumber);
    }

    private void requestLastLocation() {
        // When offline, only a toast is shown, with no loading dialog and no request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            LocationApi.getLastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory history) {
        dismissProgress();
        showLocation(history);
    }

    private void showLocation(LocationHistory history) {
        // Both coordinates must be above 0. Latitude 39.97 with longitude 116.35 passes, while a
        // longitude of -73.9 or 0 is treated as no location and gives a toast.
        if (history != null && history.getLatituide() > 0 && history.getLogituide() > 0) {
            location = new LatLng(history.getLatituide(), history.getLogituide());
            moveMapToLocation();
        } else {
            ToastUtils.show(this, "该好友暂未使用定位");
        }
    }

    private void moveMapToLocation() {
        LocationHelper helper = new LocationHelper(this);
        // A null point, or one with a zero coordinate, is replaced by the device position from
        // LocationHelper.
        if (location == null || location.latitude == 0 || location.longitude == 0) {
            location = new LatLng(helper.getLatitude(), helper.getLongitude());
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(location).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_location96);
        OverlayOptions option = new MarkerOptions()
                .position(location).icon(bitmap);
        // A new marker is added on each call; none are removed here.
        baiduMap.addOverlay(option);
    }

    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);

        // The zoom controls are hidden once the map reports that it has loaded.
        baiduMap.setOnMapLoadedCallback(() -> {
            hideZoomControls();
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvLocation:
                LocationActivity.start(activity, phoneNumber, contactName, locationType);
                break;
            case R.id.tvHistory:
                HistoryActivity.start(activity, phoneNumber, contactName, locationType);
                break;
            case R.id.tvPanorama:
                // Added on top of mapContainer with a back stack entry, so back removes the
                // panorama and shows the map again.
                getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, PanoramaFragment.newInstance(location))
                        .addToBackStack(null).commit();
                break;
        }
    }

    /**
     * 隐藏地图缩放控件
     */
    private void hideZoomControls() {
        // Only the second child is checked, and it is hidden only when it is an ImageView or
        // ZoomControls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    protected void onResume() {
        // The MapView must receive each activity lifecycle call.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed and EventBus unregistered before super.onDestroy runs the base
        // cleanup.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
