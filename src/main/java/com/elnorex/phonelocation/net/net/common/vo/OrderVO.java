package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;

/**
 * An order; payInfo is what the payment SDK is handed.
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus = PayStatusEnum.PENDING;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
