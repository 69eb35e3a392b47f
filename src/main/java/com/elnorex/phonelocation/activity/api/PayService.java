/*
 * Drives membership purchase. requestProducts posts the product list. pay creates an order on the
 * server and passes it, with the chosen pay type, to PayDao. Results come back as EventBus posts:
 * a List of ProductVO, or a PayEvent.
 */
package com.elnorex.phonelocation.activity.api;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayService {

    /**
     * Posts the membership products; a failure posts an empty list.
     */
    public static void requestProducts() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).products(new BaseDto());
            // A failure posts an empty list rather than null.
            EventBus.getDefault().post(response.success() && response.getData() != null ? response.getData() : new ArrayList<ProductVO>());
        });
    }

    /**
     * Creates the order on the server and hands it to the payment SDK, which posts a PayEvent;
     * an order the server refuses posts its message.
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        // The activity is handed to PayDao before the background call, so it is in place when
        // PayDao.pay runs on the network thread.
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(product.getId(), payType, phone));
            // On success the order goes to PayDao from the network thread. A refusal posts a
            // failed PayEvent with no order number and the server's message.
            if (response.success()) {
                PayDao.getInstance().pay(response.getData(), payType);
            } else {
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
            }
        });
    }
}
