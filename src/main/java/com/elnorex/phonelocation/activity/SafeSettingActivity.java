/*
 * Shows and toggles whether the logged-in user's location is shared. On start it fetches the
 * current setting, and each tap on the switch sends a new value. Both requests run on a plain
 * background thread and hand their result back with runOnUiThread. There the progress indicator is
 * dismissed and, on success, the switch image is redrawn from the sharingEnabled flag.
 */
package com.elnorex.phonelocation.activity;

import android.widget.ImageView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.util.MessageToaster;

public class SafeSettingActivity extends BaseActivity {

    private ImageView switchView;
    /**
     * Local mirror of the server setting. updateSwitchImage draws from it, and the click handler
     * uses it to choose the direction of the change.
     */
    private boolean sharingEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected void initContent() {
        setTitle("");
        switchView = findViewById(R.id.ivSwitch);

        loadSharingState();

        switchView.setOnClickListener(view -> {
            // Turning sharing off needs confirmation in a dialog, while turning it on is sent at
            // once.
            if (sharingEnabled) {
                new ConfirmDialog.ConfirmDialogBuilder(activity, "", "", "")
                        .setConfirmText("")
                        .setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                setSharingState(false);
                            }
                        })
                        .show(true);
            } else {
                setSharingState(true);
            }
        });

    }

    private void loadSharingState() {
        showLoading();
        // The service call blocks, so it runs off the main thread, and every view and flag update
        // is posted back to the UI thread.
        new Thread(() -> {
            DataResponse response = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));
            runOnUiThread(() -> {
                dismissProgress();
                if (response == null) {
                    MessageToaster.show("");
                } else if(!response.success()) {
                    MessageToaster.show(response.getMessage());
                } else {
                    // The response data carries the flag and is cast to Boolean.
                    sharingEnabled = (Boolean) response.getData();
                    updateSwitchImage();
                }
            });
        }).start();
    }

    private void setSharingState(boolean sharing) {
        showLoading();
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).setShareMyLocation(new SetSharingLocationDto(sharing));
            runOnUiThread(() -> {
                dismissProgress();
                if (response == null) {
                    MessageToaster.show("");
                } else if(!response.success()) {
                    MessageToaster.show(response.getMessage());
                } else {
                    // The flag is flipped rather than set to the requested value. This matches
                    // because the click handler always requests the opposite of the current flag.
                    // On failure, the flag and image stay as they were.
                    sharingEnabled = !sharingEnabled;
                    updateSwitchImage();
                }
            });
        }).start();
    }

    private void updateSwitchImage() {
        switchView.setImageResource(sharingEnabled ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
    }
}
