/*
 * Runs the app's main screen: a map panel that locates the user and looks up other users by phone
 * number, a paged friend list and an account panel, switched by the bottom menu buttons through
 * switchTab. onCreateView registers with EventBus, builds each panel, binds the location service
 * and starts the location client once location permission is granted. Every fix goes through
 * onReceiveLocation to updateLocation, which recenters the map on the first or a forced fix,
 * stores the position, may upload it through saveLocation, restarts a ten-minute upload timer and
 * stops the client. Server replies for friend pages, friend checks and city fees come back as
 * EventBus events on the main thread, while account deletion and sharing checks run on plain
 * threads and post back with runOnUiThread. onDestroy undoes the registration, map, pending
 * messages, client and service binding.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LocationOptionActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.activity.SafeSettingActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.api.FriendRequestApi;
import com.elnorex.phonelocation.activity.api.LocationApi;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.dialog.PasswordConfirmDialog;
import com.elnorex.phonelocation.dialog.ShareLocationDialog;
import com.elnorex.phonelocation.dialog.SubscribeDialog;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.help.VipHelper;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.AccountUtils;
import com.elnorex.phonelocation.util.AppUtils;
import com.elnorex.phonelocation.util.DistanceUtils;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.MessageToaster;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 主页fragment
 */

public class MainFragment extends BaseFragment implements View.OnClickListener, BDLocationListener, BaiduMap.OnMapLoadedCallback {
    //地图显示控件
    private MapView mapView = null;
    //百度地图对象
    private BaiduMap baiduMap = null;
    //是否是第一次定位
    private boolean firstLocate = true;
    //是否强制定位
    private boolean forceLocate = false;
    //定位客户端
    private LocationClient locationClient;
    //定位参数
    private LocationClientOption locationOption;
    //位置存储帮助类（保存当前的位置状态）
    private LocationHelper locationStore;
    /**
     * Set when the bound service connects and cleared when it disconnects; here it is only used to
     * register locationCallback, so the service can later ask for a forced fix.
     */
    private ILocationService locationService;
    //定位服务
    private Intent serviceIntent;
    //当前显示页
    private int currentTab = -1;
    //主页面
    private View mainPanel;
    //好友页面
    private View friendPanel;
    //个人中心页面
    private View mePanel;
    //输入定位的手机号码
    private EditText phoneInput;
    //好友列表适配器
    private FriendAdapter friendAdapter;
    //好友列表
    private RecyclerView friendRecycler;
    //下拉刷新控件
    private SmartRefreshLayout refreshLayout;
    //没有好友时的提示
    private View addContainer;
    //页面索引
    private int pageIndex = 0;
    //当前经纬度
    private LatLng currentLatLng;
    //当前上次定位位置
    private BDLocation lastBdLocation;
    //当前位置描述
    private String locationText;
    // 添加好友时的携带输入的电话号码
    private String inputPhone;
    //最后保存的纬度（曾经保存的）
    private double savedLatitude;
    //最后保存的经度（曾经保存的）
    private double savedLongitude;
    //模式刷新
    private final int modeRefresh = 0;
    //模式加载更多
    private final int modeLoadMore = 1;
    //加载模式
    private int loadMode = modeRefresh;
    //权限组
    private final static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 定位处理器
    private Handler locationHandler = new Handler() {
        // Message 0 drives a repeating upload: each handling posts the same message again 10 * 60
        // * 1000 = 600000 ms later, so one post keeps the loop going until the messages are
        // removed in onDestroy.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //每10分钟上传一次位置
                    LastLocationDto dto = new LastLocationDto();
                    LocationApi.uploadLastLocation(dto);
                    // Reposting here is what makes the upload periodic; updateLocation also
                    // removes and reposts message 0, so the ten-minute countdown restarts after
                    // every handled fix instead of stacking a second loop.
                    locationHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
                    break;
            }
        }
    };

    //与服务连接
    private ServiceConnection locationConnection = new ServiceConnection() {
        // Wraps the binder in the AIDL proxy and hands the service locationCallback, which is how
        // the service later triggers requestLocation; a RemoteException is only printed, so the
        // callback then stays unregistered.
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            locationService = ILocationService.Stub.asInterface(binder);
            try {
                locationService.registerCallback(locationCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Drops the proxy once the service process is gone; the callback is not registered again
        // until a new connection arrives.
        public void onServiceDisconnected(ComponentName className) {
            if (locationService != null) {
                try {
                    locationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 从服务中请求
    private ILocationServiceCallback.Stub locationCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void requestLocation() throws RemoteException {
            // 请求强制定位
            if (locationClient != null) {
                locationClient.start();
                forceLocate = true;
            }
        }
    };

    //onCreateView
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The init steps depend on each other: switchTab needs the panels from initMenuButtons,
        // initLocation needs mapView and baiduMap from initMap, and updateLocation later reads
        // locationStore, which initMap creates, so initMap must stay ahead of initLocation.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        //分发事件的（先于好友列表的请求注册，否则回复可能先到而丢失）
        EventBus.getDefault().register(this);
        //1.地图
        initMap(view);
        //2.底部导航按钮点击事件
        initMenuButtons(view);
        //3.主页底部按钮（主界面）
        initBottomButtons(view);
        //4.好友列表
        initFriendList(view);
        //5.我的页面
        initUserInfo(view);
        //6.切换底部导航
        switchTab(0);
        //开启service服务（定位）
        serviceIntent = new Intent(context, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // unbindService in onDestroy, and the connection callbacks above fill in locationService.
        context.bindService(serviceIntent, locationConnection, Service.BIND_AUTO_CREATE);
        //7.定位
        initLocation();
        //判断GPS是否开启
        checkGpsEnabled();
        //启用或禁用地图自定义样式
        MapView.setMapCustomEnable(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The map actions and the friend tab are gated by hasLocationPermission; when it is
        // missing, an explanation dialog leads to the system request, and a grant only starts
        // locating, so the user must tap the button again to run the action.
        switch (v.getId()) {
            case R.id.tvLocation:
                // 开始定位
                if (hasLocationPermission())
                    // 已获取到权限，可以继续
                    locateByPhone();
                else
                    // 权限未获取
                    requestLocationPermission();
                break;
            case R.id.share:
                // 点击分享
                if (hasLocationPermission())
                    // 已获取到权限，可以继续
                    shareLocation();
                else
                    // 权限未获取
                    requestLocationPermission();
                break;
            case R.id.btnAddFriend:
            case R.id.btnAddFriend1:
                // Both add-friend buttons run the optional tip first and then the subscription
                // check in onAddFriendClicked.
                checkAddFriendTip(() -> onAddFriendClicked());
                break;
            case R.id.againLocation:
                // 移动到当前位置
                if (hasLocationPermission())
                    // 已获取到权限，可以继续
                    moveToCurrentLocation();
                else
                    // 权限未获取
                    requestLocationPermission();
                break;
            case R.id.btnSimulation:
                //开启模拟定位
                LocationOptionActivity.start(context, "", "", 1);
                break;
            // Only the friend tab needs location permission; the main tab and the account tab
            // switch at once.
            case R.id.menuFriend:
            case R.id.menuFriend2:
                // 切换到好友
                if (hasLocationPermission())
                    // 已获取到权限，可以继续
                    switchTab(1);
                else
                    // 权限未获取
                    requestLocationPermission();
                break;
            case R.id.menuMe:
            case R.id.menuMe1:
                // 切换到我的
                switchTab(2);
                break;
            case R.id.sos:
                startActivity(new Intent(context, SafeHelperActivity.class));
                break;
            case R.id.menuMain1:
            case R.id.menuMain2:
                // 切换到定位
                switchTab(0);
                break;
            case R.id.feedback:
                //反馈意见
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.safeSetting:
                //安全设置
                startActivity(new Intent(context, SafeSettingActivity.class));
                break;
            case R.id.protocolRelative:
                //用户协议
                ProtocolActivity.start(context, 0);
                break;
            case R.id.privacyRelative:
                //隐私协议
                ProtocolActivity.start(context, 1);
                break;
            case R.id.about:
                //关于我们
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.setting:
                //设置
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.tvLogout:
                //显示退出确认
                confirmLogout();
                break;
            case R.id.tvDeleteAccount:
                //删除账号
                new ConfirmDialog.ConfirmDialogBuilder(context, "注销账号", "请注意！账号注销后所有信息将被永久删除，无法恢复，请您谨慎操作！", "立即注销")
                        .setCancelText("取消注销")
                        .setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                super.onConfirm();
                                // Deletion needs a second step: the password dialog is passed to
                                // deleteAccount so it can be dismissed only after the server
                                // confirms, and on failure it stays open for another try.
                                new PasswordConfirmDialog(context)
                                        .setOnConfirmListener((password, dialog) -> deleteAccount(password, dialog))
                                        .show();
                            }
                        })
                        .show(false);
                break;
        }
    }

    /**
     * Action run after the user accepts the add-friend tip, or at once when the tip is turned off.
     */
    interface TipCallback {
        void onConfirm();
    }

    /**
     * The tip shows only when the login config flag dw_show_addfriend_tip is true (default false);
     * cancelling it runs nothing, and with the flag off the action runs with no dialog.
     */
    private void checkAddFriendTip(TipCallback onConfirm) {
        if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false))
            new ConfirmDialog.ConfirmDialogBuilder(context, "温馨提示", "申请添加对方为好友，对方同意后您将获取对方的地理位置、轨迹等信息，用户守护和共享位置。", "确定")
                    .setCancelText("取消")
                    .setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // In this expression onConfirm names the captured TipCallback
                            // parameter, not this dialog method, because Java keeps variable and
                            // method names apart.
                            onConfirm.onConfirm();
                        }
                    }).show(false);
        else
            onConfirm.onConfirm();
    }

    /**
     * Non-subscribers get the subscribe dialog instead of the add-friend screen.
     */
    private void onAddFriendClicked() {
        if (!AccountUtils.isSubscribed())
            // 没有订阅
            showSubscribeDialog();
        else
            startActivity(new Intent(context, AddFriendActivity.class));
    }

    /**
     * 删除账号
     *
     * @param password 密码
     * @param dialog   密码输入框
     */
    private void deleteAccount(String password, PasswordConfirmDialog dialog) {
        // The service call returns its ApiResponse directly, so it runs on a new thread; a null
        // response means the request itself failed.
        new Thread(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .deleteUserBySelf(new DeleteUserBySelfDto(password));
            // The result is posted back to the UI thread because toasts, dialogs and logout must
            // run there. A result that comes after the fragment left its activity is dropped.
            Activity host = getActivity();
            if (host != null) host.runOnUiThread(() -> {
                if (apiResponse == null) {
                    ToastUtils.showToast(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                } else {
                    if (apiResponse.success()) {
                        ToastUtils.showNotice(context, "注销成功，该账号已永久删除！");
                        dialog.dismiss();
                        // Logout runs after the dismiss so no dialog is left over the login screen
                        // that logout opens.
                        logout();//退出登录
                    } else
                        ToastUtils.showToast(context, (apiResponse == null ? "" : apiResponse.getMessage()).equals("") ? "请求失败，请重试" : apiResponse.getMessage(), Toast.LENGTH_SHORT);
                }
            });
        }).start();
    }

    /**
     * 弹出退出确认
     */
    private void confirmLogout() {
        // Only the confirm button logs out; the cancel text "否" just closes the dialog.
        new ConfirmDialog.ConfirmDialogBuilder(context, "提示", "是否退出登录？", "是").setCancelText("否")
                .setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }
                }).show(true);
    }

    /**
     * 退出登录
     */
    private void logout() {
        //启用或禁用地图自定义样式
        MapView.setMapCustomEnable(false);
        // Clears the session, the stored password and the saved position; zero latitude and
        // longitude are what updateLocation reads as no saved position, so the next user never
        // falls back to this user's last spot.
        MyApplication.onLogout();
        CacheUtils.setUserNamePassword("", "");
        // A separate LocationHelper is built on the same context here; the field locationStore is
        // not used by this method.
        LocationHelper locationStore = new LocationHelper(context);
        locationStore.setLatitude(0);
        locationStore.setLongitude(0);
        locationStore.setAddress("");
        //清除一些操作
        SharePreferenceUtils.put("is_sos", false);
        // Removing save_time makes saveLocation read its default 0, so the next logged-in session
        // can upload its first qualifying fix without the one-minute wait.
        SharePreferenceUtils.remove("save_time");
        //跳转登陆页面
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * 根据手机号码定位
     */
    private void locateByPhone() {
        // The number is kept in a field because the asynchronous reply in requestFriend and the
        // dialog in showAddFriendDialog read inputPhone later; editing and submitting again before
        // a reply changes which number they use.
        inputPhone = phoneInput.getText().toString();
        //非空验证
        if (TextUtils.isEmpty(inputPhone)) {
            ToastUtils.showMessage(context, "请输入手机号码");
            return;
        }
        //是否是手机号码
        if (!AccountUtils.isPhoneNumber(inputPhone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        //不能定位自己
        if (inputPhone.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showMessage(context, "请勿定位本用户号码");
            return;
        }
        // 发起定位请求
        requestFriendLocation();
    }

    /**
     * 请求好友位置
     * 先判断用户是否订阅了VIP，是的话再判断用户是否是对方的好友
     */
    private void requestFriendLocation() {
        //判断是否订阅了vip
        if (!AccountUtils.isSubscribed()) {
            //提示订阅
            showSubscribeDialog();
        } else
            FriendRequestApi.queryIsFriend(new RequestFriendDto().setOtherUserName(inputPhone));
    }

    /**
     * 提示订阅
     */
    private void showSubscribeDialog() {
        // Only the confirm button opens PayActivity; "知道了" just closes the dialog.
        new SubscribeDialog(context, "提示", "当前不能直接定位，你还不是订阅会员", "去订阅会员", "知道了").setOnPayListener(new SubscribeDialog.OnPayListener() {
            @Override
            public void onConfirm(SubscribeDialog dialog) {
                startActivity(new Intent(context, PayActivity.class));
            }
        }).show();
    }

    /**
     * 判断该用户是否安装了该软件
     *
     * @param response 返回结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiQueryIsFriendResponse response) {
        // success() leads to the add-friend prompt, 101 means the other side has not installed the
        // app, and 102 means already friends, which triggers the sharing check. Any other code
        // just shows the server message.
        if (response.success()) {
            // 提示先添加好友
            showAddFriendDialog();
        } else if (response.getCode() == 101) {
            // 对方未安装软件
            SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
            new ConfirmDialog.ConfirmDialogBuilder(context, "提示", "对方未安装软件", "确定").show(false);
        } else if (response.getCode() == 102) {
            // 已是好友，检测对方是否开启共享
            checkSharedAndRun(inputPhone, () -> confirmFriendRequest(inputPhone));
        } else
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * 确认请求好友
     *
     * @param userName 邀请添加好友的用户名
     */
    private void confirmFriendRequest(String userName) {
        // On confirm the request goes to the server with the user name; setAutoDismiss closes the
        // dialog without a callback on cancel.
        new ConfirmDialog.ConfirmDialogBuilder(context, "温馨提示", "查看好友位置需征求对方同意才能查看，是否发送请求信息", "发送")
                .setCancelText("取消")
                .setAutoDismiss()
                .setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        LocationApi.sendFriendRequest(userName, 0);
                    }
                })
                .show(false);
    }

    /**
     * Called on the UI thread by checkSharedAndRun, and only when the server reports that sharing
     * is on.
     */
    interface SuccessCallback {
        void onSuccess();
    }

    /**
     * 检查共享服务是否开启
     *
     * @param userName 检查服务用户名
     * @param callback 开启后回调
     */
    private void checkSharedAndRun(String userName, SuccessCallback callback) {
        // Shared by two paths: a 102 reply in requestFriend and the request button in each friend
        // list row; both end in confirmFriendRequest when sharing is on.
        showLoading();
        new Thread(() -> {
            DataResponse<Boolean> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class).
                    isUserLocationShared(new IsUserLocationSharedDto(userName));
            // hideLoading runs before every branch, so the loading view always closes whether the
            // request failed, was refused or succeeded. A result that comes after the fragment
            // left its activity is dropped.
            Activity host = getActivity();
            if (host != null) host.runOnUiThread(() -> {
                hideLoading();
                if (dataResponse == null)
                    MessageToaster.show("请求失败，请重试");
                else if (!dataResponse.success())
                    MessageToaster.show(dataResponse.getMessage());
                else if (dataResponse.getData())
                    // 开启了共享
                    callback.onSuccess();
                else
                    // 未开启共享
                    new ConfirmDialog.ConfirmDialogBuilder(context, "无法查询数据", "对方已关闭定位和运动轨迹分享", "知道了").show(false);
            });
        }).start();
    }

    /**
     * 提示需要先添加好友才能定位
     */
    private void showAddFriendDialog() {
        // Confirm passes through the add-friend tip and then opens the add-friend screen prefilled
        // with inputPhone; "知道了" only closes the dialog.
        new SubscribeDialog(context, "提示", "当前不能直接定位，添加朋友后才能定位，请先让对方下载安装，并注册本APP软件", "去添加", "知道了").setOnPayListener(new SubscribeDialog.OnPayListener() {
            @Override
            public void onConfirm(SubscribeDialog dialog) {
                checkAddFriendTip(() -> AddFriendActivity.start(context, inputPhone));
            }
        }).show();
    }

    /**
     * 切换不同的页面（底部导航）
     * 0:定位页面,1:好友列表页面,2:我的页面
     *
     * @param tabIndex 当前显示的页面
     */
    private void switchTab(int tabIndex) {
        // Repeating the current index does nothing; currentTab starts at -1 so the startup
        // switchTab(0) applies, and an index outside 0 to 2 is stored without changing any panel.
        if (currentTab != tabIndex) {
            currentTab = tabIndex;
            if (tabIndex == 0) {
                mainPanel.setVisibility(View.VISIBLE);
                friendPanel.setVisibility(View.GONE);
                mePanel.setVisibility(View.GONE);
            } else if (tabIndex == 1) {
                mainPanel.setVisibility(View.GONE);
                friendPanel.setVisibility(View.VISIBLE);
                mePanel.setVisibility(View.GONE);
            } else if (tabIndex == 2) {
                mainPanel.setVisibility(View.GONE);
                friendPanel.setVisibility(View.GONE);
                mePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 移动到当前位置（左下角定位按钮）
     */
    private void moveToCurrentLocation() {
        // Uses the last handled fix or stored fallback without asking for a new one; before the
        // first valid fix currentLatLng is null and the tap does nothing. Zoom 18 matches the one
        // used in updateLocation.
        if (currentLatLng == null || baiduMap == null)
            return;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 分享当前位置
     */
    private void shareLocation() {
        // locationText is only set in updateLocation, so sharing is refused until a fix has been
        // handled.
        if (locationText == null) {
            ToastUtils.showNotice(context, "未获取到位置信息");
            return;
        }
        new ShareLocationDialog(context, locationText).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 returns from the location settings screen opened by checkGpsEnabled: with GPS now
        // on a forced fix is started, otherwise the prompt shows again. 2001 returns from the app
        // settings opened by openAppSettings and starts locating only if both permissions are now
        // granted.
        if (requestCode == 2002) {
            if (GpsUtils.isGpsEnabled(context)) {
                forceLocate = true;
                if (locationClient != null)
                    locationClient.start();
            } else
                checkGpsEnabled();
        } else if (requestCode == 2001) {
            if (hasLocationPermission())
                // 此时已经获取到了位置权限，开始执行定位
                startLocating();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state, so the bundle is passed on for it to save.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏地图缩放控件
     */
    private void hideZoomControls() {
        // Relies on the zoom widget being the second child of the map view, and checks its type
        // first so a child of another kind is left visible; the call runs again in onResume so the
        // controls stay hidden after the map view resumes.
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            //有的手机有缩放栏而有的手机却是一个放大镜和缩小镜
            zoom.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放按钮
        mapView.showZoomControls(false);
    }

    /**
     * 开始定位
     */
    public void startLocating() {
        // Each call builds a new client and registers this fragment on it, so startLocating may
        // run several times (startup, permission grant, settings return). baiduMap must already
        // exist from initMap for the configuration below.
        locationClient = new LocationClient(context.getApplicationContext());
        locationOption = new LocationClientOption();
        //使用高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setOpenGps(true);
        // A 1000 ms scan span would give a fix every second, but updateLocation stops the client
        // after each handled fix, so in practice each start yields one fix unless that fix is
        // rejected early.
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAltitude(true);
        locationOption.setIsNeedAddress(true);
        locationOption.setLocationNotify(true);
        locationOption.setNeedDeviceDirect(true);
        locationClient.setLocOption(locationOption);
        //注册定位回调
        locationClient.registerLocationListener(this);
        // NORMAL mode keeps the map still while the marker moves, true shows the device direction,
        // and the custom icon plus two ARGB colors style the accuracy circle fill and border.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_location),
                0x3293BF3E,
                0x3293BF3E);
        baiduMap.setMyLocationConfiguration(configuration);
        //启动定位
        locationClient.start();
    }

    /**
     * Kept empty; it is registered in initMap only because the fragment implements the callback
     * interface.
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //隐藏缩放控件
        hideZoomControls();
        //判断系统是否为安卓6及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //开始请求权限定位
            checkPermissionAndLocate();
        } else {
            //直接开启定位。不用请求权限
            startLocating();
        }
    }

    /**
     * 百度地图监听定位
     *
     * @param location 定位的当前位置信息
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive after the map view is gone are ignored; each one is stored in
        // lastBdLocation before updateLocation reads it.
        if (location != null && mapView != null) {
            //得到位置信息
            this.lastBdLocation = location;
            updateLocation();//更新定位
        }
    }

    /**
     * 查询当前城市是否收费
     *
     * @param response 查询结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent response) {
        // Stores the city fee result from queryCityFree, sent on the first fix; a failed reply is
        // saved as false.
        if (response != null)
            SharePreferenceUtils.put("save_is_city_free", response.getCityFree().success() ? response.getCityFree().getData() : Boolean.FALSE);
    }

    /**
     * 更新用户位置
     */
    private void updateLocation() {
        // Only the first fix or a forced one is processed; any other fix just stops the client
        // below. Coordinates of 0 or Double.MIN_VALUE (the smallest positive double) are treated
        // as invalid and replaced by the stored position; with no stored position the method
        // returns before the stop at the end, so the client keeps scanning until a valid fix
        // arrives.
        if (firstLocate || forceLocate) {
            //位置
            currentLatLng = new LatLng(lastBdLocation.getLatitude(), lastBdLocation.getLongitude());
            if (currentLatLng == null || currentLatLng.latitude == 0 || currentLatLng.longitude == 0
                    || currentLatLng.latitude == Double.MIN_VALUE || currentLatLng.longitude == Double.MIN_VALUE) {
                //任何一个为零，表示当前没有有效的位置信息
                if (locationStore.getLatitude() == 0 || locationStore.getLongitude() == 0)
                    return;
                // Example: a fix of latitude 0, longitude 116.4 with a stored 39.9 and 116.4
                // centers the map on the stored point, which is then written back unchanged.
                currentLatLng = new LatLng(locationStore.getLatitude(), locationStore.getLongitude());
            }
            //重新设置当前对象的扩展参数
            MapStatus.Builder builder = new MapStatus.Builder();
            //设置缩放级别
            builder.target(currentLatLng).zoom(18.0f);
            //设置缩放最终的比例
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            //保存当前位置信息
            locationStore.setLatitude(currentLatLng.latitude);
            // The store is updated on every processed fix, while savedLatitude and savedLongitude
            // change only when saveLocation uploads.
            locationStore.setLongitude(currentLatLng.longitude);
            // 保存地理位置
            if (lastBdLocation.getAddrStr() != null && !lastBdLocation.getAddrStr().equals(""))
                locationStore.setAddress(lastBdLocation.getAddrStr());
            //网络定位的类型（如wifi、ll、cl等）
            String netName = networkTypeText(lastBdLocation.getNetworkLocationType());
            //当前位置详情描述
            locationText = netName + "误差范围" + lastBdLocation.getRadius() + "米";
            //获取手机连接网络名称
            String rawNetworkName;
            //是否连接wifi
            if (NetworkUtil.isWifiConnected(context))
                //wifi名称
                rawNetworkName = NetworkUtils.getWifiName(context);
            else
                //获取运营商名称
                rawNetworkName = NetworkUtils.getOperatorName(context);
            Log.e("networkName", rawNetworkName);
            // Quote characters are stripped so a name reported as "Office" is sent as Office.
            String networkName = rawNetworkName.replaceAll("\"", "");
            //获取用户名称
            String userName = CacheUtils.getUserPassword().getUserName();
            //更新地图覆盖物
            updateMyLocationOverlay();
            //第一次访问
            if (firstLocate) {
                //获取手机所在省市
                String provinceCity = lastBdLocation.getProvince() + lastBdLocation.getCity();
                //省市信息都不为空时查询
                if (lastBdLocation.getProvince() != null && lastBdLocation.getCity() != null) {
                    // firstLocate is cleared only once both province and city are known, so a fix
                    // without them leaves the next fix still treated as the first, and the city
                    // query runs again.
                    LocationApi.queryCityFree(provinceCity);
                    firstLocate = false;
                }
            }
            // 执行定位定位保存
            saveLocation(currentLatLng.latitude, currentLatLng.longitude, networkName, userName, lastBdLocation.getAddrStr());
            // 还原强制定位标志
            forceLocate = false;
            //去掉当前未执行的上传，10分钟之后再上传一次
            locationHandler.removeMessages(0);
            // Cancels the pending upload and posts a new one, so the periodic upload comes ten
            // minutes after the latest handled fix.
            locationHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        }
        // 停止定位
        locationClient.stop();
    }

    /**
     * 网络定位的类型（如wifi、ll、cl等）
     *
     * @param type 网络定位的类型
     */
    private String networkTypeText(String type) {
        // Builds the prefix of locationText: "wf" gives the wifi label, "ll" the GPS label, and
        // null or any other type a single space; for example "wf" with radius 40.0 gives "
        // wifi定位，误差范围40.0米".
        if (type == null)
            return " ";
        else if (type.equals("wf"))
            return " wifi定位，";
        else if (type.equals("ll"))
            return " GPS定位，";
        else
            return " ";
    }

    /**
     * 设置地图覆盖物
     */
    private void updateMyLocationOverlay() {
        // clear removes every overlay before the location data is set; the accuracy circle uses
        // the fix radius even when currentLatLng is the stored fallback.
        if (baiduMap != null && lastBdLocation != null && currentLatLng != null) {
            //清除所有结果
            baiduMap.clear();
            //设置自定义定位数据
            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.accuracy(lastBdLocation.getRadius());
            builder.latitude(currentLatLng.latitude);
            builder.longitude(currentLatLng.longitude);
            MyLocationData data = builder.build();
            baiduMap.setMyLocationData(data);
        }
    }

    /**
     * 初始化地图
     *
     * @param rootView view
     */
    public void initMap(View rootView) {
        //获取app图标
        ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
        // The map panel shows the app's own launcher icon from its package info.
        PackageInfo packageInfo = AppUtils.getPackageInfo();
        ivIcon.setImageResource(packageInfo.applicationInfo.icon);
        //地图显示控件
        mapView = rootView.findViewById(R.id.bmapView);
        //获取百度地图对象
        baiduMap = mapView.getMap();
        //开启地图的定位图层
        baiduMap.setMyLocationEnabled(true);
        //关闭室内图图层
        baiduMap.setIndoorEnable(false);
        //设置地图加载的回调
        baiduMap.setOnMapLoadedCallback(this);
        //初始化位置存储帮助类
        locationStore = new LocationHelper(context);
        //读取曾经保存过的经纬度
        savedLatitude = locationStore.getLatitude();
        // These seed the distance check in saveLocation, so the first upload after start is
        // compared with the last processed position from the previous run.
        savedLongitude = locationStore.getLongitude();
    }

    /**
     * 初始化菜单按钮单击事件
     *
     * @param rootView view
     */
    private void initMenuButtons(View rootView) {
        //主界面
        mainPanel = rootView.findViewById(R.id.mainLayout);
        //朋友列表
        friendPanel = rootView.findViewById(R.id.friendLayout);
        //个人中心
        mePanel = rootView.findViewById(R.id.meLayout);
        //添加底部导航按钮的点击事件
        rootView.findViewById(R.id.menuFriend).setOnClickListener(this);
        rootView.findViewById(R.id.menuMe).setOnClickListener(this);
        rootView.findViewById(R.id.menuMain1).setOnClickListener(this);
        rootView.findViewById(R.id.menuMe1).setOnClickListener(this);
        rootView.findViewById(R.id.menuMain2).setOnClickListener(this);
        rootView.findViewById(R.id.menuFriend2).setOnClickListener(this);
    }

    /**
     * 主页底部按钮（主界面）
     *
     * @param rootView view
     */
    protected void initBottomButtons(View rootView) {
        // phoneInput is read when the locate button calls locateByPhone.
        phoneInput = rootView.findViewById(R.id.etPhone);
        rootView.findViewById(R.id.againLocation).setOnClickListener(this);
        rootView.findViewById(R.id.sos).setOnClickListener(this);
        rootView.findViewById(R.id.share).setOnClickListener(this);
        rootView.findViewById(R.id.btnSimulation).setOnClickListener(this);
        rootView.findViewById(R.id.tvLocation).setOnClickListener(this);
    }

    /**
     * 初始化好友列表
     *
     * @param rootView view
     */
    protected void initFriendList(View rootView) {
        // Each row's request button runs the sharing check and then the request dialog for that
        // friend's name. Pull to refresh restarts at page 0, and load more moves to the next page;
        // the first page is requested at the end of setup.
        rootView.findViewById(R.id.btnAddFriend).setOnClickListener(this);
        rootView.findViewById(R.id.btnAddFriend1).setOnClickListener(this);
        //没数据的提示
        addContainer = rootView.findViewById(R.id.addContainer);
        friendRecycler = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        friendAdapter = new FriendAdapter(context);
        friendAdapter.setOnRequestListener((name, btn) -> checkSharedAndRun(name, () -> confirmFriendRequest(name)));
        friendRecycler.setAdapter(friendAdapter);
        friendRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rootView.findViewById(R.id.btnAddFriend).setOnClickListener(this);
        addContainer.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(layout -> reloadFriends());
        refreshLayout.setOnLoadmoreListener(layout -> {
            // The mode is set before the request so friendEventBus appends the page instead of
            // replacing the list.
            loadMode = modeLoadMore;
            pageIndex++;
            loadFriends();
        });
        loadFriends();
    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        showLoading();
        // The page comes back as a PagedList event handled by friendEventBus, which also hides the
        // loading view.
        FriendRequestApi.getFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * 重新加载好友列表数据
     */
    public void reloadFriends() {
        // Used by pull to refresh and by both friend events, so any accepted or processed friend
        // request reloads page 0 and replaces the list.
        loadMode = modeRefresh;
        pageIndex = 0;
        loadFriends();
    }

    /**
     * 同意好友则刷新数据
     *
     * @param event 处理信息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        reloadFriends();
    }

    /**
     * 邀请好友返回结果
     *
     * @param processRequestFriendEvent 处理手机邀请好友的结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent processRequestFriendEvent) {
        reloadFriends();
    }

    /**
     * 好友事件处理
     *
     * @param pagedList 返回的数据实体类
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> pagedList) {
        // A null page or content returns right after hiding the loading view, without finishing
        // refresh or load more. Load more stays on while pageIndex < totalPages - 1: with 3 pages,
        // index 1 allows it (1 < 2) and index 2 does not.
        hideLoading();
        if (pagedList == null || pagedList.getContent() == null)
            return;
        //当前是否已经加载完全部
        refreshLayout.setEnableLoadmore(pageIndex < pagedList.getTotalPages() - 1);
        if (loadMode == modeRefresh) {
            friendAdapter.setData(pagedList.getContent());
            //结束刷新数据
            refreshLayout.finishRefresh();
        } else {
            //原有好友数量
            int friendCount = friendAdapter.getData().size();
            //新增好友数量
            friendAdapter.getData().addAll(pagedList.getContent());
            int newFriendCount = friendAdapter.getData().size();
            // Example: 20 rows shown and 20 added gives notifyItemRangeInserted(20, 20), so only
            // the new rows are bound.
            friendAdapter.notifyItemRangeInserted(friendCount, newFriendCount - friendCount);
            //结束刷新数据
            refreshLayout.finishLoadmore();
        }
        // The empty hint follows only this page's size, so an empty later page also shows it.
        addContainer.setVisibility(pagedList.getContent().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取用户信息
     *
     * @param rootView view
     */
    protected void initUserInfo(View rootView) {
        // VIP status needs both VipHelper and LOCATION feature access; it is read once when the
        // view is built, so later changes appear only when the view is created again.
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.safeSetting).setOnClickListener(this);
        rootView.findViewById(R.id.protocolRelative).setOnClickListener(this);
        rootView.findViewById(R.id.privacyRelative).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        rootView.findViewById(R.id.tvLogout).setOnClickListener(this);
        rootView.findViewById(R.id.tvDeleteAccount).setOnClickListener(this);
        //用户名
        TextView tvUserName = rootView.findViewById(R.id.tvUserName);
        //表示当前用户是vip还是普通用户
        TextView tvUserState = rootView.findViewById(R.id.tvUserState);
        //设置用户名
        tvUserName.setText(CacheUtils.getLoginData().getUserName());
        //设置订阅用户提示
        boolean isVip = VipHelper.isVip() && CacheUtils.canUse(FeatureEnum.LOCATION);
        tvUserState.setText(isVip ? "VIP用户" : "普通用户");
        tvUserState.setTextColor(isVip ? Color.parseColor("#FF9900") : Color.parseColor("#808080"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment through a transaction does not pause it, so the map is paused and
        // resumed here as well.
        if (hidden)
            mapView.onPause();
        else
            mapView.onResume();
    }

    @Override
    public void onResume() {
        // Zoom controls are hidden again after the map view resumes.
        mapView.onResume();
        hideZoomControls();
        super.onResume();
    }

    @Override
    public void onPause() {
        //activity 暂停时同时暂停地图控件
        mapView.onPause();
        super.onPause();
    }

    /**
     * Both coarse and fine location must be granted; one alone counts as no permission.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求定位的权限
     */
    public void checkPermissionAndLocate() {
        // On Android 6 and up this runs from initLocation; with permission already granted it
        // starts the client at once.
        if (!hasLocationPermission())
            // 请求权限
            requestLocationPermission();
        else
            // 此时已经获取到了位置权限，开始执行定位
            startLocating();
    }

    /**
     * An explanation dialog comes first; only its positive button asks the system with code 100,
     * and the negative button does nothing.
     */
    public void requestLocationPermission() {
        showDialog("权限申请",
                "该功能需要授予获取位置的权限，否则您可能无法正常使用。",
                (dialog, which) -> requestPermissions(locationPermissions, 100),
                (dialog, which) -> {
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 100 is handled here; a full grant starts locating, and a denial offers the app
        // settings screen.
        if (requestCode == 100) {
            if (PermissionUtils.allGranted(grantResults))
                // 此时已经获取到了位置权限，开始执行定位
                startLocating();
            else
                // 没有获取到权限
                new ConfirmDialog.ConfirmDialogBuilder(context, "权限提示",
                        "授权失败，请开启定位权限，否则功能无法使用", "去设置").setCancelText("取消")
                        .setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                openAppSettings();
                            }
                        })
                        .show(true);
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 跳转到应用程序设置界面
     */
    private void openAppSettings() {
        // The data URI names this package so the settings screen opens on this app; code 2001
        // brings the user back to onActivityResult, where permission is checked again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            startActivityForResult(intent, 2001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param netName   手机信号名（wifi名称或运营商名称）
     * @param userName  用户名/手机号
     * @param address   地址详情
     */
    private void saveLocation(double latitude, double longitude, String netName, String userName, String address) {
        // 如果距离离上次记录位置已经有30米了，上传一次数据
        long lastAddLocationTime = (long) SharePreferenceUtils.get("save_time", 0L);
        // Uploads only when more than 60 s have passed since the last upload and the move from the
        // last uploaded point is over 30 m. Example: 40 m after 45 s is skipped by time, 25 m
        // after 90 s by distance, 40 m after 90 s is sent. Longitude comes before latitude in the
        // call.
        double d = DistanceUtils.getDistance(savedLongitude, savedLatitude, longitude, latitude);
        //距上次保存不足1分钟或移动不超过30米时不提交
        if (lastAddLocationTime >= System.currentTimeMillis() - 60 * 1000 || d <= 30)
            return;
        AddLocationDto addLocationDto = new AddLocationDto()
                .setAddress(address)
                .setLatituide(latitude)
                .setLogituide(longitude)
                .setNetName(netName);
        LocationApi.addLocation(addLocationDto);
        savedLatitude = latitude;
        savedLongitude = longitude;
        SharePreferenceUtils.put("save_time", System.currentTimeMillis());
    }

    /**
     * 检查GPS是否开启
     */
    private void checkGpsEnabled() {
        // 如果是高版本的系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // GPS未开启时提示打开
            if (!GpsUtils.isGpsEnabled(context))
                new ConfirmDialog.ConfirmDialogBuilder(
                        context,
                        "提示",
                        "您的GPS未打开，不能进行定位，请打开GPS", "我知道了").setAutoDismiss()
                        .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            // Confirm opens the location settings with code 2002, and
                            // onActivityResult checks GPS again on return; cancel leaves locating
                            // as is. The check runs only on Android 6 and up.
                            @Override
                            public void onConfirm() {
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show(false);
    }

    @Override
    public void onDestroy() {
        // Every step here pairs with setup: the EventBus registration and map from onCreateView,
        // the pending ten-minute upload (null removes all of the handler's messages), the client
        // from startLocating and the service bound in onCreateView.
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
        //销毁地图
        mapView.onDestroy();
        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }
        locationHandler = null;
        if (locationClient != null)
            locationClient.stop();
        context.unbindService(locationConnection);
    }
}
