/*
 * Shows a QR code for sharing the app and lets the user share it. The encoded text is the download
 * URL from the login config, or the app name when that URL is blank. The bitmap is built on a
 * background thread. The handler runs on the thread that created the activity, where it dismisses
 * the progress indicator and shows the bitmap. The share button asks for storage write permission
 * and then shares the image, or the text if no bitmap exists yet.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.QrCodeUtils;

public class ShareActivity extends BaseActivity {

    private TextView shareButton;
    private ImageView qrCodeView;
    private String shareUrl;

    private Bitmap qrBitmap;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        generateQrCode();
    }

    private void generateQrCode() {
        shareUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        if (shareUrl == null || shareUrl.trim().equals("")) {
            shareUrl = AppUtils.getAppName();
        }
        showLoading();
        new Thread(() -> {
            // Builds a 400 by 400 pixel code, black on white. The call blocks, so it stays off the
            // main thread, and the later null checks cover a null result.
            qrBitmap = QrCodeUtils.createQrCode(shareUrl, 400, 400, "UTF-8", "", "1", Color.BLACK, Color.WHITE);
            // Message 0 is the only one the handler acts on.
            handler.sendEmptyMessage(0);
        }).start();
    }

    @Override
    protected void initContent() {
        shareButton = findViewById(R.id.tvShare);
        qrCodeView = findViewById(R.id.ivQrCode);

        shareButton.setOnClickListener(view -> PermissionUtils.requestPermission(ShareActivity.this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                shareQrCode();
            }

            @Override
            public void onDenied() {}
        }, "写入文件权限", Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void shareQrCode() {
        // Falls back to sharing plain text while qrBitmap is null, for example before generation
        // has finished.
        if (qrBitmap != null) {
            GpsUtils.shareImage(activity, "", qrBitmap);
        } else {
            GpsUtils.shareText(activity, "", shareUrl);
        }
    }

    private String qrFileName = "AppShareQRCode.png";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    dismissProgress();
                    if (qrBitmap != null) {
                        qrCodeView.setImageBitmap(qrBitmap);
                    }
                }break;
            }
        }
    };
}
