/*
 * Registers a new account with a phone number and password. The Register button runs local checks
 * in a fixed order and shows the first failed rule as a toast. Only when all pass does
 * AccountService.register send the request, whose answer arrives later as a RegisterResponseBean
 * event on the main thread. A result code of "0" closes the screen; any other code shows the
 * server's message. The agreement line links to the two protocol pages.
 */
package com.elnorex.phonelocation.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.helper.AccountService;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AccountUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText confirmEdit;
    private String username;
    private String password;
    private String confirmPassword;
    private TextView agreementView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initContent() {
        // Subscribes first, so the registration result has a receiver before any request can be
        // sent.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showReturnButton();
        initViews();
    }

    private void initViews() {
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.layout_back_color));
        accountEdit = findViewById(R.id.account_edt);
        pwdEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        agreementView = findViewById(R.id.tvAgreement);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        // The span offsets count characters in this fixed sentence: 注册即同意 fills indices 0 to 4, so
        // 5 to 11 (end exclusive) covers 《用户协议》, 和 sits at 11, and 12 to the end at 18 covers
        // 《隐私政策》; changing the text means changing these offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("注册即同意《用户协议》和《隐私政策》");
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type 0 opens the user agreement and type 1 the privacy policy, matching how
                // ProtocolActivity reads the type.
                ProtocolActivity.start(activity, 0);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(activity, 1);
            }
        };
        builder.setSpan(protocolSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 12, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(builder);
        // Colour spans go over the same two ranges and the text is set again so the view shows
        // them; LinkMovementMethod is what lets the clickable spans react to taps.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 12, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(builder);
        // Set icon
        ImageView ivIcon = findViewById(R.id.ivIcon);
        // Shows the app's own launcher icon, taken from its package info.
        ivIcon.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                doRegister();
                break;
            default:
                break;
        }
    }


    private void doRegister() {

        // Without a network no field is read or checked.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(this, "请连接网络");
        } else {
            //获取输入的用户名
            username = accountEdit.getText().toString().trim();
            //获取输入的密码
            password = pwdEdit.getText().toString().trim();
            //获取输入的确认密码
            confirmPassword = confirmEdit.getText().toString().trim();
            // Only the first failing rule is reported, in this order: empty fields, lengths of 6
            // to 16 characters for both passwords, phone-number format, allowed characters, and
            // last whether the two passwords match. A five-character password is reported as too
            // short even if the confirmation differs.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast(this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(this, getString(R.string.password_not_null));
            } else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtils.showToast(this, getString(R.string.confirm_password_not_null));
            } else if (password.length() < 6) {
                ToastUtils.showToast(this, getString(R.string.password_length_not_short_six));
            } else if (password.length() > 16) {
                ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            } else if (confirmPassword.length() < 6) {
                ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_short_six));
            } else if (confirmPassword.length() > 16) {
                ToastUtils.showToast(this, getString(R.string.confirm_password_length_not_long_32));
            } else if (!AccountUtils.isPhoneNumber(username)) {
                ToastUtils.showToast(this, getString(R.string.username_only_input_phone_number));
            } else if (AccountUtils.hasInvalidChars(password)) {
                ToastUtils.showToast(this, getString(R.string.password_only_input_char_and_number));
            } else if (AccountUtils.hasInvalidChars(confirmPassword)) {
                ToastUtils.showToast(this, getString(R.string.confirm_password_only_input_char_and_number));
            } else if (!confirmPassword.equals(password)) {
                ToastUtils.showToast(this, getString(R.string.password_compare_fail));
            } else {
                requestRegister();
            }
        }

    }

    private void requestRegister() {
        // Sends the request and returns at once; the outcome comes back through registerEventBus.
        AccountService.register(username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a result still in flight from reaching the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean body) {
        // A result code of "0" means success and closes the form; otherwise the server's message
        // is shown and the user stays on the form.
        if ("0".equals(body.getHead().getResultCode())) {
            ToastUtils.showToast(this, "注册成功!");
            finish();
        } else {
            ToastUtils.showToast(this, body.getHead().getResultMsg());
        }
    }

}
