/*
 * Login screen. initContent registers for EventBus, binds views, then restores saved credentials
 * from CacheUtils and logs in at once when both are present. attemptLogin rereads the fields,
 * checks the network and input, and calls LoginApi.login with the loading dialog shown. The
 * LoginResponseBean arrives on the main thread: result code "0" opens MainActivity and finishes
 * this screen, and any other result shows the server message. The register link picks the SMS or
 * plain register screen from a stored flag.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AccountUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView registerText;

    private String username, password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initContent() {
        // Must come before restoreAccount, because auto-login can send a request whose response
        // comes back through the bus.
        EventBus.getDefault().register(this);
        initViews();
        restoreAccount();
    }

    private void restoreAccount() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        // The fields are filled first because attemptLogin reads the values back from them.
        accountEdit.setText(username);
        passwordEdit.setText(password);
        // 已保存账号密码时自动登录
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            attemptLogin();
        }
    }

    private void initViews() {
        ScreenUtils.setStatusBar(this,
                getResources().getColor(R.color.layout_back_color));

        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        registerText = findViewById(R.id.tvNowLogin);

        findViewById(R.id.ivLogin).setOnClickListener(this);
        registerText.setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivLogin:
                attemptLogin();
                break;
            case R.id.tvNowLogin:
                gotoRegister();
                break;
        }
    }

    private void gotoRegister() {
        // The flag defaults to false, so without a stored value the plain RegisterActivity opens.
        if ((Boolean) SharePreferenceUtils.get("need_sms_verification_code", false)) {
            startActivity(new Intent(this, RegisterSmsActivity.class));
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    private void attemptLogin() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "请链接网络");
        } else {
            username = accountEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();

            // Checks run in order and only the first failure is shown. After trimming, passwords
            // need 6 to 16 characters, so a 17-character password gets the too-long message. The
            // username needs at least 6 characters and must pass AccountUtils.isPhoneNumber.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.show(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.show(this, getString(R.string.password_not_null));
            } else if (username.length() < 6) {
                ToastUtils.show(this, getString(R.string.username_length_not_short_six));
            } else if (password.length() < 6) {
                ToastUtils.show(this, getString(R.string.password_length_not_short_six));
            } else if (password.length() > 16) {
                ToastUtils.show(this, getString(R.string.confirm_password_length_not_long_32));
            } else if (!AccountUtils.isPhoneNumber(username)) {
                ToastUtils.show(this, getString(R.string.username_only_input_phone_number));
            } else if (AccountUtils.hasIllegalChar(password)) {
                ToastUtils.show(this, getString(R.string.password_only_input_char_and_number));
            } else {
                doLogin();
            }
        }
    }

    private void doLogin() {
        showLoading();
        LoginApi.login(username, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean response) {
        // Success needs a head with result code "0". A null head skips both branches, and the
        // handler only closes the dialog.
        if (response.getHead() != null && "0".equals(response.getHead().getResultCode())) {
            hideKeyboard();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {
            if (response.getHead() != null) {
                ToastUtils.show(this
                        , response.getHead().getResultMsg());
                // Only this exact server message clears the password field.
                if ("用户名或密码错误".equals(response.getHead().getResultMsg())) {
                    passwordEdit.setText(null);
                }
            }
        }
        // Runs on success and failure alike, so the loading dialog from doLogin is closed on every
        // response.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the base cleanup, pairing with the register call in initContent.
        EventBus.getDefault().unregister(this);
    }
}
