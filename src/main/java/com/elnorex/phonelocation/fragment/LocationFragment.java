/*
 * Shows one contact's last known position on a Baidu map, with a marker and a highlighted address
 * line, or shows a fixed demo position instead. onCreateView registers with EventBus, then wires
 * the views and the map, reads the arguments and loads data. In live mode, refresh clears the map
 * and asks LocationApi for the contact's last location. The answer arrives as a LocationHistory
 * event on the main thread, which goes through showLocation to updateMap. LocationHandler turns
 * numeric message codes into loading, hide-loading and toast actions. The fragment forwards its
 * resume, pause, hidden, save and destroy steps to the MapView.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback {


    /**
     * Map centre and marker position; updateMap swaps in the stored coordinates from
     * LocationHelper when this is null or either coordinate is exactly 0.
     */
    private LatLng location;
    /**
     * Supplies the address text; updateMap draws the marker and address only while this is
     * non-null.
     */
    private LocationHistory locationHistory;
    private TextView addressView;
    /**
     * Set to null in onDestroy, so that updateMap becomes a no-op once the fragment is destroyed.
     */
    private LocationHandler handler;
    private String phone;
    private String name;
    private TextView nameView;
    private TextView phoneView;
    private int type;
    private MapView mapView = null;
    private BaiduMap baiduMap;

    /**
     * `phone` is stored under "extra_bean". A `type` of 0 fetches live data; any other value
     * shows demo data.
     */
    public static LocationFragment newInstance(String phone, String name, int type) {
        LocationFragment locationFragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_bean", phone);
        bundle.putString("extra_name", name);
        bundle.putInt("extra_type", type);
        locationFragment.setArguments(bundle);
        return locationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Registration must come before loadData so the lastLocation event started there can be
        // delivered; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // initViews must run before loadData, because updateUserInfo writes to these views and
        // requestLastLocation posts to the handler.
        initViews(view);
        initMapView(view);
        // The arguments are read before loadData because type picks the live or demo branch.
        readArguments();
        loadData();
        return view;
    }

    private void initMapView(View view) {
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);//禁止我的位置

        baiduMap.setIndoorEnable(false);
        // The map calls onMapLoaded once it has loaded, and that hides the zoom controls.
        baiduMap.setOnMapLoadedCallback(this);
    }

    private void readArguments() {
        // Without arguments, type stays 0, so the live path runs with a null phone.
        if (getArguments() != null) {
            type = getArguments().getInt("extra_type");
            phone = getArguments().getString("extra_bean");
            name = getArguments().getString("extra_name");
        }
    }


    private void loadData() {
        if (type == 0) {
            refresh();
        } else {
            loadDemoData();
        }
    }

    private void loadDemoData() {
        // Demo mode replaces the name and phone passed in the arguments.
        name = "男/女朋友";
        phone = "138****0000";
        updateUserInfo();
        location = new LatLng(39.970074, 116.346225);
        locationHistory = new LocationHistory()
                .setAddress("北京市海淀区北三环西路11号首都体育学院");
        updateMap();
    }

    public void refresh() {
        if (baiduMap != null) {
            // Clearing first stops markers from earlier refreshes from piling up as overlays.
            baiduMap.clear();
        }
        updateUserInfo();
        prepareRefresh();
        requestLastLocation();


    }

    private void updateUserInfo() {
        phoneView.setText(phone);
        nameView.setText(name);
        AppUtils.applyStyle(nameView);
    }

    public void initViews(View view) {
        handler = new LocationHandler(this);
        addressView = view.findViewById(R.id.tvLocation);
        nameView = view.findViewById(R.id.tvName);
        phoneView = view.findViewById(R.id.tvPhone);
        AppUtils.applyStyle(nameView);

        view.findViewById(R.id.ivReturn).setOnClickListener(this);
    }


    private void requestLastLocation() {
        // When offline only a toast is shown; no loading message is posted, so nothing is left to
        // hide.
        if (!NetworkUtils.isConnected(getActivity())) {
            Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // Code 1 shows loading; lastLocation posts code 2 to hide it when the event arrives.
            handler.sendEmptyMessage(1);
            LastLocationDto lastLocationDto = new LastLocationDto()
                    .setOtherUserName(phone);
            LocationApi.getLastLocation(lastLocationDto);
        }

    }


    private void showLocation(LocationHistory locationHistory) {
        // Both coordinates must be strictly positive; a latitude of 0 or below counts as no
        // location, and the previous locationHistory and location are kept.
        if (locationHistory != null && locationHistory.getLatituide() > 0 && locationHistory.getLogituide() > 0) {
            this.locationHistory = locationHistory;
            location = new LatLng(this.locationHistory.getLatituide(), this.locationHistory.getLogituide());
            updateMap();
        } else {
            ToastUtils.show(getContext(), "该好友暂未使用定位");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReturn:
                getActivity().onBackPressed();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        showLocation(locationHistory);
        // Loading is hidden whether or not the location was valid.
        handler.sendEmptyMessage(2);
    }


    /**
     * Strips the carrier names from the area text, for example "北京移动" becomes "北京". The text comes
     * from msg.obj of handler code 3.
     */
    private void showPhoneLocation(String areaName) {
        updateMap();
        areaName = areaName.replace("联通", "");
        areaName = areaName.replace("移动", "");
        areaName = areaName.replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + areaName, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏地图缩放功能
     */
    private void hideZoomControls() {
        // Child index 1 is hidden only when it is an ImageView or a ZoomControls, so a different
        // child at that index is left alone.
        View zoom = mapView.getChildAt(1);
        if (zoom != null
                && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        // 隐藏缩放控件
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rendering pauses while the fragment is hidden and resumes when it is shown again.
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();


    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    private void updateMap() {
        if (handler != null) {

            LocationHelper locationHelper = new LocationHelper(getActivity());
            // A zero latitude or longitude is treated as absent, and the device's stored position
            // from LocationHelper is used instead.
            if (location == null || location.latitude == 0 || location.longitude == 0) {
                location = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());
            }

            //定义地图状态
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(location).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Without a history only the camera moves; no marker is added and the address text is
            // left unchanged.
            if (locationHistory != null) {

                Timestamp time = locationHistory.getLocationTime();
                if (time != null && time.getTime() != 0) {
                    TimeUtils.format(time.getTime(), "yyyy-MM-dd HH:mm");
                }
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_location96);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(location)

                        .icon(bitmap);
                //在地图上添加Marker，并显示
                baiduMap.addOverlay(option);
                SpannableStringBuilder addressBuilder = new SpannableStringBuilder();
                addressBuilder.append("当前位置：").append(locationHistory.getAddress());
                // Span 0 to 5 covers exactly the five-character prefix "当前位置：", so only the label
                // is coloured and the address keeps its default colour.
                addressBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressView.setText(addressBuilder);
            }


        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The map is destroyed here, matching the onResume and onPause forwarding above.
        mapView.onDestroy();
        if (handler != null) {
            // Removing the pending messages stops any queued code from running against a destroyed
            // fragment.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * The handler is static and holds the fragment through a WeakReference, so queued messages do
     * not keep a destroyed fragment alive.
     */
    private static class LocationHandler extends Handler {
        WeakReference<LocationFragment> fragmentRef;

        private LocationHandler(LocationFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LocationFragment fragment = fragmentRef.get();

            // If the fragment has already been collected, the message is dropped.
            if (fragment == null) {
                return;
            }
            // Codes: 1 shows loading, 2 hides it, 3 shows the area name that msg.obj carries as a
            // String, and 4 shows a not-found toast.
            switch (msg.what) {
                case 1:
                    fragment.showLoading(true);
                    break;
                case 2:
                    fragment.hideLoading();
                    break;
                case 3:
                    fragment.showPhoneLocation((String) msg.obj);
                    break;
                case 4:
                    ToastUtils.show(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
            }
        }
    }
}
