/*
 * Builds the share text once from the position LocationHelper stored, with the caller's
 * locationText appended. It shows that text as the message, and on confirm it dismisses and passes
 * the same text to GpsUtils.shareText.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;

import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.util.GpsUtils;

/**
 * Shows my stored position with the fix's description and shares it as text.
 */
public class ShareLocationDialog extends ConfirmDialog {
    private final String shareText;

    public ShareLocationDialog(Context context, String locationText) {
        super(context, "分享位置", null, "分享", "取消");
        LocationHelper helper = new LocationHelper(context);
        // With nothing stored, this reads an empty address and 0.0 for both coordinates.
        shareText = "我的位置：" + helper.getAddress() + "（" + helper.getLatitude() + "，" + helper.getLongitude() + "）" + locationText;
        messageView.setText(shareText);
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
        GpsUtils.shareText(getContext(), "分享位置", shareText);
    }
}
