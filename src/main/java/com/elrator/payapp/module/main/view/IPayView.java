/*
 * Callbacks PayPresent uses to report order creation, state queries, status updates, order-info
 * lookups and unlock-status updates. Each success callback has an error twin that usually receives
 * the ApiException.
 */
package com.elrator.payapp.module.main.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.OrderEntity;

public interface IPayView extends BaseView {
    void createOrderSus(String orderId, String hour, String payAmount, String orderSignStr);

    void createOrderErr(ApiException e);

    void selectOrderSus(OrderEntity entity);

    void selectOrderErr(ApiException e);

    void updateOrderSus(PayState payState);

    /**
     * Unlike the other error callbacks, this one takes no exception, so the cause of a failed
     * status update does not reach the view.
     */
    void updateOrderErr();

    void queryOrder(OrderInfoEntity orderInfoEntity);

    void queryOrderErr(ApiException e);

    void updateUnlockStatus();

    void updateUnlockStatusErr(ApiException e);
}
