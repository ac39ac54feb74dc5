package com.elrator.payapp.module.main.present;

import com.elrator.payapp.pay.entity.PayParam;

public interface IPayPresent {
    void createOrder(PayParam param, String foilInfo, String jetboardInfo, String orderId, String packageId);

    void selectOrderState(String payNo, String storeId);

    void updateOrder(String orderId, String status, String payTime);
}
