package com.elrator.payapp.module.main.entity;

/**
 * A newly created order. orderSignStr is the order string handed to the payment SDK (Alipay order
 * string, or the WeChat request fields as JSON); it is empty for balance payment.
 */
public class OrderInfo {
    private String orderId;
    private String orderSignStr;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSignStr() {
        return orderSignStr;
    }
}
