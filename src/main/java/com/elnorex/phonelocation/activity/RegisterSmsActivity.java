/*
 * Drives SMS-verified sign-up: the user enters a phone number, asks for a code, types the code and
 * a password twice, and taps register. Requests go out through AccountService, and their outcomes
 * come back as EventBus events. The screen therefore registers with the bus in initContent and
 * unregisters in onDestroy, and its two subscriber methods handle the send-code and register
 * results on the main thread. A 90-second countdown on the get-code button starts only after a
 * code send succeeds, and it is cancelled when the screen is destroyed.
 */
package com.elnorex.phonelocation.activity;

import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.helper.AccountService;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.AccountUtils;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    private EditText accountEdit, passwordEdit, confirmEdit, smsCodeEdit;
    private TextView agreementView, getSmsCodeView;

    /**
     * Trimmed copies of the form fields, captured by register(). doRegister() reads account,
     * password and smsCode from here, so they must be filled in before it runs.
     */
    private String account, password, confirmPassword, smsCode;

    /**
     * Created once in initViews. The send-code result handler starts it, and onDestroy cancels it
     * and clears the field.
     */
    private SmsCountDownTimer smsTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initContent() {
        // Must be in place before any request is sent from this screen so the result subscribers
        // below receive their events. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        setTitle("");

        initViews();
    }

    private void initViews() {
        ScreenUtils.setStatusBar(this, getResources().getColor(R.color.colorTheme));

        // 90 000 ms in total with a 1 000 ms tick, so the button counts down from about 90 to 0 in
        // whole seconds.
        smsTimer = new SmsCountDownTimer(90 * 1000, 1000);
        smsCodeEdit = findViewById(R.id.etSmsCode);
        getSmsCodeView = findViewById(R.id.tvGetSmsCode);
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        agreementView = findViewById(R.id.tvAgreement);

        getSmsCodeView.setOnClickListener(this);

        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The spans below index into this text: 《用户协议》 occupies chars 5 to 10, and 《隐私政策》 runs
        // from 12 to the end (length 18). Editing the sentence means updating those offsets.
        spannableStringBuilder.append("注册即同意《用户协议》和《隐私政策》");
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开协议界面
                ProtocolActivity.start(activity, 0);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开隐私政策界面
                ProtocolActivity.start(activity, 1);
            }
        };
        // End offsets are exclusive, so 11 stops just after the first closing bracket and leaves 和
        // at index 11 unlinked.
        spannableStringBuilder.setSpan(protocolSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 12, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(spannableStringBuilder);
        // The colour spans use the same ranges as the clickable spans, so the linked text is drawn
        // in the theme colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 12, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(spannableStringBuilder);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        // Shows the app's own launcher icon, read from its package info.
        ivIcon.setImageResource(AppUtils.getPackageInfo().applicationInfo.icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.ivRegister:
                register();
                break;
            case R.id.tvGetSmsCode:
                // Only the phone format is checked before a code is requested. A malformed number
                // gets a toast instead of a request.
                String mobile = accountEdit.getText().toString();
                if (!AccountUtils.isMobileNumber(mobile)) {
                    ToastUtils.showToast(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                    // 发送短信验证码
                    AccountService.sendSmsCode(mobile);
                }
                break;
        }
    }

    private void register() {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(RegisterSmsActivity.this)) {
            ToastUtils.showToast(RegisterSmsActivity.this, "");
        } else {
            // Every field is trimmed, so surrounding spaces neither count toward the password
            // length nor reach AccountService.
            account = accountEdit.getText().toString().trim();
            // 密码
            password = passwordEdit.getText().toString().trim();
            confirmPassword = confirmEdit.getText().toString().trim();

            smsCode = smsCodeEdit.getText().toString().trim();
            // Checks run in this order and stop at the first failure, so only one toast is shown.
            // Empty fields come first, then password and confirmation must each be 6 to 16
            // characters inclusive, then the phone format, then the character check, and finally
            // the two passwords must match. For example, a 5-character password fails on length
            // even if the phone number is also invalid.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.username_not_null));
            } else if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.sms_not_null));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.password_not_null));
            } else if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.confirm_password_not_null));
            } else if (password.length() < 6) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.password_length_not_short_six));
            } else if (password.length() > 16) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.confirm_password_length_not_long_32));
            } else if (confirmPassword.length() < 6) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.confirm_password_length_not_short_six));
            } else if (confirmPassword.length() > 16) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.confirm_password_length_not_long_32));
            } else if (!AccountUtils.isMobileNumber(account)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.username_only_input_phone_number));
            } else if (AccountUtils.hasIllegalChar(password)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.password_only_input_char_and_number));
            } else if (AccountUtils.hasIllegalChar(confirmPassword)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.confirm_password_only_input_char_and_number));
            } else if (!confirmPassword.equals(password)) {
                ToastUtils.showToast(RegisterSmsActivity.this, getString(R.string.password_compare_fail));
            } else {
                // 去注册
                doRegister();
            }
        }
    }

    private void doRegister() {
        // Sends the values stored by register(). The outcome is not returned here;
        // registerEventBus handles it when it arrives.
        AccountService.register(account, password, smsCode);
    }

    /**
     * 注册中使用的计时器
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables and greys the button and shows the whole seconds left. For
            // example, 45 300 ms remaining displays 45 by integer division.
            getSmsCodeView.setClickable(false);
            getSmsCodeView.setBackgroundResource(R.drawable.oval_gray15);// 设置按钮为灰色，这时是不能点击的

            getSmsCodeView.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its themed background back and becomes
            // clickable again, so another code can be requested.
            getSmsCodeView.setText("");
            getSmsCodeView.setBackgroundResource(R.drawable.oval_theme_selector25);

            getSmsCodeView.setClickable(true);// 获取发送权限
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the button after the screen is gone.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }

        // Unregistering keeps the bus from calling into this destroyed activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean response) {
        // A result code of "0" counts as success and closes the screen. Any other code shows the
        // returned message and leaves the form in place for correction.
        if ("0".equals(response.getHead().getResultCode())) {
            ToastUtils.showToast(RegisterSmsActivity.this, "");
            // 成功则关闭本页
            finish();
        } else {
            ToastUtils.showToast(RegisterSmsActivity.this, response.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent sendSmsCodeEvent) {
        // A null event is ignored. On success the countdown starts and locks the button for 90
        // seconds; on failure the message is shown and the button stays usable.
        if (sendSmsCodeEvent != null) {
            ApiResponse apiResponse = sendSmsCodeEvent.getApiResponse();
            if (apiResponse.success()) {
                ToastUtils.showToast(activity, "验证码已发送", Toast.LENGTH_SHORT);
                smsTimer.start();
            } else {
                ToastUtils.showToast(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }
}
