/*
 * Shows either the user agreement or the privacy policy from a bundled HTML asset, choosing both
 * title and page from the int "type" extra passed to start. JavaScript is enabled, and a
 * JsInterface object holding the app name and two manifest meta values is exposed to the page so
 * its scripts can read them.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppUtils;

/**
 * 用户协议界面
 */
public class ProtocolActivity extends BaseActivity {


    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }


    @Override
    protected void initContent() {
        showReturnButton();
        if (getIntent() != null) {
            // Type 1 selects the privacy policy; 0, a missing extra, or any other value selects
            // the user agreement.
            type = getIntent().getIntExtra("type", 0);
        }
        if(type == 1){
            setTitle("隐私协议");
        }else{
            setTitle("用户协议");
        }
        Button okButton = findViewById(R.id.bt_ok);
        okButton.setOnClickListener((View v) -> finish());
        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Exposed to page scripts under the name DuanZiObject; the three values are read once,
        // here, when the page is set up.
        webView.addJavascriptInterface(new JsInterface(this, AppUtils.getAppName(), AppUtils.getMetaValue("COMPANY_NAME"), AppUtils.getMetaValue("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both pages load from the app's assets, so no network is needed.
        if(type == 1){
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }else{
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    /**
     * Holds fixed strings for the page; only its methods annotated with JavascriptInterface can be
     * called from the page's JavaScript.
     */
    public static class JsInterface {

        private String appName;
        private String companyName;
        private String keFuQQ;
        private Context context;


        public JsInterface(Context context, String appName, String companyName, String keFuQQ) {
            this.context = context;
            this.appName = appName;
            this.companyName = companyName;
            this.keFuQQ = keFuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return keFuQQ;
        }
    }

}
