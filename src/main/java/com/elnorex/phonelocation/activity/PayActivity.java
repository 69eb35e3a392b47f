/*
 * Sells membership products and follows a purchase to its end. initContent registers with EventBus
 * and requests the product list, which comes back as an event; the first product is preselected. A
 * pay button then starts PayService.pay with the chosen product, payment type and phone number. A
 * successful PayEvent starts a background loop that polls the order status every three seconds
 * until it is paid, refunded or closed. On payment the loop refreshes the cached user features,
 * then posts a PayResultEvent whose dialog sets RESULT_OK and finishes. The polling flag is shared
 * between the UI thread and that loop.
 */
package com.elnorex.phonelocation.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.api.PayService;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.wiget.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类描述：会员特权购买界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler, ProductAdapter.Listener {

    private AppCompatEditText phoneEdit;
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private View alipayButton;
    private View wxPayButton;
    /**
     * Chooses Alipay when true and WeChat Pay otherwise; it starts false and only the Alipay
     * button sets it.
     */
    private boolean isAlipay;
    private View paySpace;
    /**
     * Shared between the UI thread, which sets it to start polling, and the network thread, which
     * reads it on each pass and clears it on a final status.
     */
    private final AtomicBoolean polling = new AtomicBoolean();
    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initContent() {
        setTitle("订阅会员服务");
        recyclerView = findViewById(R.id.recycler);
        phoneEdit = findViewById(R.id.etPhone);
        alipayButton = findViewById(R.id.btnAlipay);
        wxPayButton = findViewById(R.id.btnWxPay);
        paySpace = findViewById(R.id.paySpace);
        alipayButton.setOnClickListener(this);
        wxPayButton.setOnClickListener(this);
        // Registration has to precede loadProducts, since the product list is delivered only to
        // registered subscribers.
        EventBus.getDefault().register(this);
        initPayButtons();
        initWxApi();
        initRecycler();
        loadProducts();
    }

    private void initPayButtons(){
        // 检测微信appId
        boolean wxDisable = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wxPayButton.setVisibility(wxDisable ? View.GONE : View.VISIBLE);
        // 是否禁用支付宝
        boolean alipayDisable = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        alipayButton.setVisibility(alipayDisable ? View.GONE : View.VISIBLE);
        if(alipayButton.getVisibility() == View.GONE || wxPayButton.getVisibility() == View.GONE){
            paySpace.setVisibility(View.GONE);
        }
    }

    private void initWxApi() {
        String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        // Passes this activity's launch intent to the WeChat API with this activity as handler, so
        // onReq or onResp run if the intent carries a WeChat message; both only log.
        wxApi.handleIntent(this.getIntent(), this);
        wxApi.registerApp(appId);
    }

    private void initRecycler() {
        productAdapter = new ProductAdapter(this, this);
        recyclerView.setAdapter(productAdapter);
        // Three products per row, with a 15 dp gap converted to pixels for the screen density and
        // given to the decoration in both directions.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        int spaceSize = ScreenUtils.dp2px(activity, 15);
        recyclerView.addItemDecoration(new SpaceItemDecoration(3, spaceSize, spaceSize));
    }

    private void loadProducts() {
        // The loading indicator stays up until productsEventBus dismisses it, whether or not a
        // list arrived.
        showLoading();
        PayService.requestProducts();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void productsEventBus(List<ProductVO> products) {
        // A null or empty list counts as a load failure; otherwise the first product becomes the
        // adapter's selection and is marked checked before the data is set.
        if (products != null && products.size() > 0) {
            productAdapter.setSelected(products.get(0));
            productAdapter.getSelected().setChecked(true);
            showProducts(products);
        } else {
            showLoadError();
        }
        dismissProgress();
    }

    private void showProducts(List<ProductVO> list) {
        if (productAdapter != null) {
            productAdapter.setData(list);
        }
    }

    private void showLoadError() {
        new ConfirmDialog.ConfirmDialogBuilder(activity, "温馨提示", "商品数据初始化失败，请重试！", "重试").setCancelText("取消").build()
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Retrying repeats the whole request, loading indicator included.
                        loadProducts();
                    }
                }).show(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAlipay:
                isAlipay = true;
                pay();
                break;
            case R.id.btnWxPay:
                pay();
                break;
        }
    }

    private void pay() {
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            PayTypeEnum payType = isAlipay ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
            // PayDao receives the WeChat API before the payment starts, so the WeChat path has it
            // ready.
            PayDao.getInstance().setApi(wxApi);
            // Payment needs a selected product; the phone number is only trimmed, not checked,
            // here.
            if(productAdapter != null && productAdapter.getSelected() != null){
                PayService.pay(this, productAdapter.getSelected(), payType, phoneEdit.getText().toString().trim());
            }else{
                ToastUtils.showMessage(activity, "请选择商品");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears PayDao's activity reference, unsubscribes from EventBus and unregisters from
        // WeChat, all before the superclass teardown.
        PayDao.getInstance().setActivity(null);
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        super.onDestroy();
    }

    private void showResultDialog(String title, String message) {
        new ConfirmDialog.ConfirmDialogBuilder(activity, title, message, "确定").build().setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Confirming any result dialog, success or failure, returns RESULT_OK to the
                // caller and closes this screen.
                setResult(RESULT_OK);
                finish();
            }
        }).show(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent event) {
        // A successful PayEvent only means the payment step reported success; the order itself is
        // confirmed by polling the server.
        if (event.isSuccesed()) {

            // 轮训订单状态
            pollOrderStatus(event.getOrderNo());
        } else {
            Toast.makeText(activity, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        dismissProgress();
        // A null event is handled as a failure to sync the data, with its own message.
        if (event != null) {
            if (event.isSucces()) {
                showResultDialog("温馨提示", "开通VIP成功");
            } else {
                showResultDialog("温馨提示", event.getResult());
            }
        } else {
            showResultDialog("温馨提示", "数据同步失败，请重新登录或者联系客服");
        }
    }

    private void pollOrderStatus(String orderNo) {
        // 轮询订单是否支付
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        polling.set(true);
        // The loop blocks on network calls, so it runs on the network executor; results return
        // through EventBus and reach the subscribers on the main thread.
        AppExecutors.runNetworkIO(()->{
            CommonApiService service = HttpUtils.getInstance().getService(CommonApiService.class);
            while (polling.get()) {
                DataResponse<OrderVO> r = service.orderStatus(new OrderStatusDto(orderNo));
                // Only a successful response is examined. PENDING waits three seconds before the
                // next request, while PAID, REFUNDED and CLOSED clear the flag so the loop ends
                // after posting its result.
                if (r.success()) {
                    switch (r.getData().getPayStatus()) {
                        case PAID:
                            polling.set(false);
                            // After payment the feature list is fetched again and written into the
                            // cached login data, so that cache carries the new membership without
                            // a fresh login.
                            DataResponse<List<UserFeatureVO>> dr = service.userFeatures(new BaseDto());
                            if (dr.success()) {
                                LoginVO user = CacheUtils.getLoginData();
                                user.setUserFeatures(dr.getData());
                                CacheUtils.setLoginData(user);
                                EventBus.getDefault().post(new PayResultEvent().setSucces(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("已退款"));
                            break;
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                // An interrupt only cuts the current wait short; the loop keeps
                                // going while the flag is set.
                                e.printStackTrace();
                            }
                            break;
                        case CLOSED:
                            polling.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSucces(false).setResult("交易已关闭"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("onReq", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("onResp", "onResp");
    }
}
