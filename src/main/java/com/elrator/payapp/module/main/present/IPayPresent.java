/*
 * Order operations a payment presenter offers: create an order, query its state, and update its
 * payment status.
 */
package com.elrator.payapp.module.main.present;

import com.elrator.payapp.pay.entity.PayParam;

public interface IPayPresent {
    void createOrder(PayParam param, String foilNum, String jetboardNum, String packageName, String packageId);

    void selectOrderState(String orderId, String type);

    void updateOrder(String orderId, String status, String payTime);
}
