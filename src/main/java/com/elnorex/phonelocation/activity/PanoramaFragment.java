/*
 * Shows a street-level panorama for one coordinate inside a fragment. The coordinate travels from
 * newInstance through the argument bundle under "latLng". initView reads it back once the layout
 * is inflated, and loadPanorama converts it and hands it to the PanoramaView. The view's listener
 * callbacks then show or hide it. The panorama SDK manager is set up in onCreate, before any view
 * work, and the view's pause, resume and destroy calls follow the fragment's own lifecycle.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.fragment.BaseFragment;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

/**
 * 类描述：百度街景 Fragment
 */
public class PanoramaFragment extends BaseFragment implements PanoramaViewListener{
    private PanoramaView panoramaView;
    private LatLng location;
    /**
     * Keeps the coordinate in the arguments rather than a field, so it survives the system
     * recreating the fragment; a null location is stored as is and later replaced by the device's
     * position.
     */
    public static PanoramaFragment newInstance(LatLng location) {
        PanoramaFragment frag = new PanoramaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("latLng", location);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the superclass onCreate, and so before onCreateView inflates the layout that
        // holds the PanoramaView.
        initPanoramaSdk();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama, container, false);
        initView(view);
        return view;
    }

    private void initPanoramaSdk(){
        // A manager is created only when the SDK does not report this app as an illegal panorama
        // user; the init callback ignores the status it receives.
        if(!BMapManager.isIllegalPanoSDKUser()){
            BMapManager manager = new BMapManager(context.getApplicationContext());
            manager.init(status -> {
                // no-op
            });
        }
    }

    public void initView(View view) {
        // Arguments are absent when the fragment was built without newInstance; location then
        // stays null and loadPanorama falls back to the current position.
        if (getArguments() != null) {
            location = getArguments().getParcelable("latLng");
        }
        panoramaView = view.findViewById(R.id.panorama);
        // The middle image definition is requested and this fragment is registered as listener
        // before loading, so the first load's callbacks reach it.
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        panoramaView.setPanoramaViewListener(this);
        loadPanorama();
    }

    private void loadPanorama() {
        // A zero on either axis counts as no location, so a point such as (0, 0), or any point
        // exactly on the equator, is replaced with the LocationHelper position.
        if (location == null || location.latitude == 0 || location.longitude == 0) {
            LocationHelper locationHelper = new LocationHelper(context);
            location = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());
        }
        CoordinateConverter converter = new CoordinateConverter();
        // The stored coordinate is treated as the COMMON coordinate type and converted into
        // Baidu's own coordinates before use.
        converter.from(CoordinateConverter.CoordType.COMMON);
        // 待转换坐标
        converter.coord(location);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lng = desLatLng.longitude;
        //判断网络
        if (NetworkUtils.isConnected(context)) {
            // setPanorama takes longitude first, then latitude, the reverse of the LatLng field
            // order.
            panoramaView.setPanorama(lng, lat);
            panoramaView.setVisibility(View.VISIBLE);
        } else {
            // Without a network the view is removed from the layout, a toast explains why, and no
            // load is started.
            panoramaView.setVisibility(View.GONE);
            ToastUtils.showMessage(context, "网络未连接");
        }
    }

    @Override
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        // Listener callbacks are not assumed to arrive on the main thread, so view changes are
        // posted to the UI thread. An answer that comes after the fragment left its activity is
        // dropped.
        Activity host = getActivity();
        if (host != null) {
            host.runOnUiThread(() -> panoramaView.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public void onLoadPanoramaError(String s) {
        Activity host = getActivity();
        if (host != null) {
            host.runOnUiThread(() -> {
                // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the
                // offline case.
                panoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(host, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            });
        }

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // panoramaView stays null until onCreateView has run, so each lifecycle forward checks for
        // it before calling into the view.
        if (panoramaView != null) {
            panoramaView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the superclass teardown runs, releasing the panorama's
        // resources while the fragment is still intact.
        if (panoramaView != null) {
            panoramaView.destroy();
        }
        super.onDestroy();
    }
}
