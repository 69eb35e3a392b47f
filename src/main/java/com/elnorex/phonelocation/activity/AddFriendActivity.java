/*
 * Takes a phone number, either typed or passed in as the "phone" extra, and checks its format. It
 * sends the friend request in the background and waits for the answer on EventBus, on the main
 * thread. The answer clears the loading state, shows any server message and closes the screen on
 * success. Registering in initContent is paired with unregistering in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AccountUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Sends a friend request for a number and shows the server's answer; a sent request closes the
 * screen.
 */
public class AddFriendActivity extends BaseActivity {
    private EditText phoneEdit;
    // Other screens post this answer too (a push dialog's close button); only our own request's counts.
    private boolean requesting;

    public static void start(Context context, String phone) {
        context.startActivity(new Intent(context, AddFriendActivity.class).putExtra("phone", phone));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initContent() {
        EventBus.getDefault().register(this);
        setTitle("添加好友");
        showReturnButton();
        phoneEdit = findViewById(R.id.etPhone);
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.btnAddFriend).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (!AccountUtils.isPhoneNumber(phone)) {
                ToastUtils.show(activity, "请输入正确的手机号码");
            } else {
                showLoading();
                // Set before the request goes out, so the answer is recognised as ours however
                // quickly it arrives.
                requesting = true;
                FriendRequestApi.requestFriend(new RequestFriendDto().setOtherUserName(phone));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendEvent(ApiRequestFriendResponse response) {
        // An answer that arrives while none of our requests is pending is ignored. Clearing the
        // flag makes a second copy of the answer ignored too.
        if (!requesting) {
            return;
        }
        requesting = false;
        dismissProgress();
        if (response.getMessage() != null) {
            ToastUtils.show(activity, response.getMessage());
        }
        if (response.success()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister so the bus keeps no reference to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
