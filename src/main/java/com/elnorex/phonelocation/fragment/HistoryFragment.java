/*
 * Shows a list of text rows. For type 0 they come from the server's location history for the
 * number in the arguments; for any other type they are three fixed sample rows. The server call
 * runs on its own thread because HttpUtils answers synchronously, and its rows are added to the
 * adapter back on the main thread after the loading dialog is hidden. An error and an empty
 * history each show a toast.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.MessageToaster;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A friend's position history, newest first, as a plain list: from the server for type 0, demo
 * rows for any other type.
 */
public class HistoryFragment extends BaseFragment {
    private ArrayAdapter<String> adapter;

    /**
     * onCreateView reads back phoneNumber and type under these keys; name is stored but not read
     * in this class.
     */
    public static HistoryFragment newInstance(String phoneNumber, String name, int type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("name", name);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        if (getArguments().getInt("type") == 0) {
            loadHistory(getArguments().getString("phoneNumber"));
        } else {
            adapter.addAll(Arrays.asList("2023-05-01 18:30  北京市海淀区北三环西路11号首都体育学院",
                    "2023-05-01 12:10  北京市海淀区中关村大街27号", "2023-05-01 08:45  北京市朝阳区建国路88号"));
        }
        return listView;
    }

    private void loadHistory(String phoneNumber) {
        showLoading();
        // Taken before the thread starts, because getActivity can return null once the fragment
        // detaches while the request is running.
        Activity host = getActivity();
        new Thread(() -> {
            DataResponse<List<LocationHistory>> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .locationHistory(new LastLocationDto().setOtherUserName(phoneNumber));
            List<String> rows = new ArrayList<>();
            // Rows stay empty when the call failed or brought no data.
            if (response.success() && response.getData() != null) {
                for (LocationHistory history : response.getData()) {
                    // Each row is the time to the minute, then two spaces and the address; a null
                    // address leaves just the time.
                    rows.add(TimeUtils.format(history.getLocationTime().getTime(), "yyyy-MM-dd HH:mm")
                            + (history.getAddress() == null ? "" : "  " + history.getAddress()));
                }
            }
            host.runOnUiThread(() -> {
                hideLoading();
                if (!response.success()) {
                    MessageToaster.show(response.getMessage());
                } else if (rows.isEmpty()) {
                    MessageToaster.show("暂无历史轨迹");
                }
                // Adding an empty list changes nothing, so in both toast cases the list stays
                // blank.
                adapter.addAll(rows);
            });
        }).start();
    }
}
