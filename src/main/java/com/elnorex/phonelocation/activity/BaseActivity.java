/*
 * Abstract base for the app's screens that builds each one in a fixed order. onCreate sets the
 * subclass layout, registers the activity with MyApplication, binds optional toolbar views, runs
 * initContent, and last adds the activity as an ActivityTracker push listener. onDestroy releases
 * the progress dialog and undoes both registrations. Push callbacks turn friend, location-request,
 * SOS and safe messages into dialogs on this activity, and the user's choice goes to
 * FriendRequestApi, LocationApi or an EventBus event. It also offers a reusable progress dialog,
 * title and keyboard helpers, and reports resume and pause to MobclickAgent.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.dialog.FriendRequestDialog;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.net.net.ApiRequestFriendResponse;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.push.ActivityTracker;
import com.elnorex.phonelocation.util.AppUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ActivityTracker.PushListener {
    /**
     * Each activity has its own dialog, so it shows on that activity's window. It is created by the
     * first showProgress call, and releaseProgress clears it so the next call builds it again.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so it is set once when the class loads and shared by all activities; it is not reset
     * for each screen.
     */
    public static long startTime = System.currentTimeMillis();
    /**
     * Same object as this; the anonymous dialog listeners below use it as their Context.
     */
    protected Activity activity;
    private View returnButton;
    private TextView titleView;
    private ImageView rightImage;
    private View rightIcon;

    /**
     * Resource passed to setContentView. Any toolbar id the layout lacks leaves the matching field
     * null, and every use of those fields checks for that.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after the toolbar is bound, so subclasses can call setTitle and look up their own views
     * here.
     */
    protected abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar, because findViewById searches the content
        // view.
        setContentView(getLayoutId());
        MyApplication.addActivity(this);
        activity = this;
        initToolbar();
        initContent();
        // Added after initContent and removed in onDestroy, so push callbacks reach this screen
        // only once its content is set up.
        ActivityTracker.getInstance().addPushListener(this);
    }

    /**
     * Sets the title to the app name by default; subclasses can replace it with setTitle from
     * initContent.
     */
    private void initToolbar() {
        rightIcon = findViewById(R.id.rightIcon);
        returnButton = findViewById(R.id.ivReturn);
        titleView = findViewById(R.id.toolbar_title);
        rightImage = findViewById(R.id.ivRight);
        if (titleView != null) {
            titleView.setText(AppUtils.getAppName());
        }

        if (returnButton != null) {
            // The back arrow behaves like the system back key.
            returnButton.setOnClickListener((v) -> onBackPressed());
        }
    }

    public void showReturnButton() {
        if (returnButton != null) {
            returnButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        // Empty title and a cancelable dialog, so the user can back out of a long load.
        showProgress("", "加载中...", true);
    }

    /**
     * Reuses this activity's dialog. Repeated calls only update the text and cancelable flag, and show
     * is skipped while it is already showing.
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Keeps the instance so a later showProgress can reuse it.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void releaseProgress() {
        dismissProgress();
        progressDialog = null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view, because the keyboard is hidden from that view's window token;
            // without focus nothing happens. Any exception is printed and swallowed.
            if (im.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFriendRequestResult(JPushBean bean) {
        // ACCEPT posts RequestFriendEvent before the dialog so subscribers can refresh. DENIED
        // only shows a dialog. A null bean or any other status is ignored.
        if (bean != null) {
            if (bean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT) {
                EventBus.getDefault().post(new RequestFriendEvent());
                new FriendRequestDialog(activity, "请求结果", bean.getOtherUserName() + " 同意了你的关注请求", "知道了", null).setClosable(true).show();
            } else if (bean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
                new FriendRequestDialog(activity, "关注结果反馈", bean.getOtherUserName() + " 拒绝了你的关注请求", "知道了", null).setClosable(true).show();
            }
        }
    }

    @Override
    public void onFriendRequestReceived(JPushBean bean) {
        // A null bean is dropped; otherwise the agree/disagree request dialog opens.
        if (bean != null) {
            showFriendRequest(bean);
        }
    }

    @Override
    public void onAskForLocation(RequestAskForFriendLocationMsg msg) {
        // Both buttons answer the same request code, allow with true and reject with false, so the
        // asker gets a reply either way.
        new ConfirmDialog.ConfirmDialogBuilder(activity,
                "请求获取位置提示",
                "(" + msg.getFriendUserName() + ")请求获取您的位置，是否允许", "允许")
                .setNegativeButton("拒绝")
                .create()
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // 选择了允许
                        LocationApi.replyLocationRequest(msg.getFriendUserName(), msg.getRequestCode(), true);
                    }

                    @Override
                    public void onCancel() {
                        // 选择了拒绝
                        LocationApi.replyLocationRequest(msg.getFriendUserName(), msg.getRequestCode(), false);
                    }
                })
                .show(false);
    }

    @Override
    public void onReplyAskForLocation(ReplyAskForFriendLocationMsg msg) {
        // On agreement the dialog offers to open LocationOptionActivity with type 0, which fetches
        // the friend's real last location. A refusal only shows a message.
        if (msg.getAgreement()) {
            new ConfirmDialog.ConfirmDialogBuilder(activity,
                    "请求获取位置答复",
                    "(" + msg.getFriendUserName() + ")同意了您的查看位置请求，您可以立即查看他的位置", "立即查看")
                    .create()
                    .setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            LocationOptionActivity.start(activity, msg.getFriendUserName(), msg.getFriendRemark(), 0);
                        }
                    })
                    .show(false);
        } else {
            new ConfirmDialog.ConfirmDialogBuilder(activity,
                    "请求获取位置答复",
                    "(" + msg.getFriendUserName() + ")拒绝了您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置", "我知道了")
                    .create()
                    .show(false);
        }
    }

    /**
     * Agree and disagree each call processRequest with the request id, a matching flag and empty
     * text. The close button sends no request; instead it posts an ApiRequestFriendResponse with
     * code 0 on the EventBus.
     */
    private void showFriendRequest(final JPushBean bean) {
        new FriendRequestDialog(activity, "添加请求", bean.getUserName() + " 正在请求关注你", "同意", "不同意")
                .setAutoDismiss(false)
                .setClosable(true)
                .setButtonListener(new FriendRequestDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick(FriendRequestDialog dialog) {
                        //点击同意
                        ProcessRequestFriendTwoWayDto dto = new ProcessRequestFriendTwoWayDto(bean.getId(), true, "");
                        FriendRequestApi.processRequest(dto);
                    }

                    @Override
                    public void onNegativeClick(FriendRequestDialog dialog) {
                        //点击不同意
                        ProcessRequestFriendTwoWayDto dto = new ProcessRequestFriendTwoWayDto(bean.getId(), false, "");
                        FriendRequestApi.processRequest(dto);
                    }

                    @Override
                    public void onCloseClick(FriendRequestDialog dialog) {
                        // 点击关闭
                        EventBus.getDefault().post(new ApiRequestFriendResponse().setCode(0));
                    }
                })
                .show();
    }

    @Override
    public void onHelpMeMsg(HelpMeMsg msg) {
        // Posted before the dialog, so SOS list subscribers reload whether or not the user acts on
        // it.
        EventBus.getDefault().post(new PushRequestSosListEvent());

        new FriendRequestDialog(activity, "SOS求助", msg.getUserName() + "正在向你求助，请及时联系提供帮助", "查看位置", "关闭")
                .setAutoDismiss(false)
                .setClosable(true)
                .setButtonListener(new FriendRequestDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick(FriendRequestDialog dialog) {
                        //查看位置
                    }

                    @Override
                    public void onNegativeClick(FriendRequestDialog dialog) {
                        //关闭
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick(FriendRequestDialog dialog) {
                    }
                })
                .show();
    }

    @Override
    public void onSafeMsg(ISafeMsg msg) {
        // Sends the same refresh event as onHelpMeMsg before showing the notice.
        EventBus.getDefault().post(new PushRequestSosListEvent());
        new FriendRequestDialog(activity, "SOS提醒", msg.getUserName() + "已安全", "知道了", null)
                .setClosable(true)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for MobclickAgent's session tracking; subclasses that override
        // either method must call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses this screen's loading dialog before the window goes.
        releaseProgress();
        // Mirrors the registrations in onCreate, so MyApplication and ActivityTracker keep no
        // destroyed activity.
        MyApplication.removeActivity(this);
        ActivityTracker.getInstance().removePushListener(this);
    }
}
