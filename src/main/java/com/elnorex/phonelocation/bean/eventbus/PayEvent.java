package com.elnorex.phonelocation.bean.eventbus;

/**
 * What the payment SDK answered: success with the order to confirm, or its message.
 */
public class PayEvent {
    private final boolean succesed;
    private final String orderNo;
    private final String msg;

    public PayEvent(boolean succesed, String orderNo, String msg) {
        this.succesed = succesed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSuccesed() {
        return succesed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
