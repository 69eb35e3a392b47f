/*
 * Shows emergency and service hotline buttons and places a phone call when one is tapped. Each
 * listed button except the police one dials the number written on its own label. The police button
 * first asks for confirmation and then dials 110. Every call first requests the CALL_PHONE
 * permission through PermissionUtils and dials only once it is granted.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.PermissionUtils;

public class SafeHelperActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setTitle("");

        // Each button uses this activity as its listener. A button added to the layout must also
        // be listed here and in onClick to do anything.
        findViewById(R.id.tvCallPolice).setOnClickListener(this);
        findViewById(R.id.tv112).setOnClickListener(this);
        findViewById(R.id.tv119).setOnClickListener(this);
        findViewById(R.id.tv120).setOnClickListener(this);
        findViewById(R.id.tv114).setOnClickListener(this);
        findViewById(R.id.tv95518).setOnClickListener(this);
        findViewById(R.id.tv95511).setOnClickListener(this);
        findViewById(R.id.tv95500).setOnClickListener(this);
        findViewById(R.id.tv95585).setOnClickListener(this);
        findViewById(R.id.tv95590).setOnClickListener(this);
        findViewById(R.id.tv95510).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCallPolice: {
                // The police number is fixed here rather than read from the label, and it is
                // dialed only from the dialog's confirm callback.
                new ConfirmDialog.ConfirmDialogBuilder(activity, "是否确认拨打110？", "", "").setConfirmText("").setConfirmColor(Color.parseColor("")).setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // 拨打110
                        callNumber("110");
                    }
                }).show(false);
            }break;
            case R.id.tv112: {
                callTextNumber(v);
            }break;
            case R.id.tv114: {
                callTextNumber(v);
            }break;
            case R.id.tv119: {
                callTextNumber(v);
            }break;
            case R.id.tv120: {
                callTextNumber(v);
            }break;
            case R.id.tv95518: {
                callTextNumber(v);
            }break;
            case R.id.tv95511: {
                callTextNumber(v);
            }break;
            case R.id.tv95500: {
                callTextNumber(v);
            }break;
            case R.id.tv95585: {
                callTextNumber(v);
            }break;
            case R.id.tv95590: {
                callTextNumber(v);
            }break;
            case R.id.tv95510: {
                callTextNumber(v);
            }break;
            default:{

            }break;
        }
    }

    private void callTextNumber(View v) {
        // The label text is dialed as it is, so each button's text must be the bare number. For
        // example, a label of 95518 dials 95518.
        String phoneNumber = ((TextView) v).getText().toString();
        callNumber(phoneNumber);
    }

    private void callNumber(final String phoneNumber) {
        // The number is captured by the callback and dialed through GpsUtils only on grant. A
        // denial does nothing.
        PermissionUtils.requestPermission(SafeHelperActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                GpsUtils.callPhone(activity, phoneNumber);
            }

            @Override
            public void onDenied() {

            }
        }, "", Manifest.permission.CALL_PHONE);
    }
}
