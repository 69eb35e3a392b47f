/*
 * Body for createOrder: the product, payment type and phone, plus BaseDto's user and token; Gson
 * writes payType as its constant name.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

public class CreateOrderDto extends BaseDto {
    private final long productId;
    private final PayTypeEnum payType;
    private final String phone;

    public CreateOrderDto(long productId, PayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }
}
