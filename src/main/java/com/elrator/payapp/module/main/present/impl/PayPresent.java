/*
 * Sends order and unlock requests through the shared Api client and relays each outcome to the
 * attached IPayView. Each method builds an anonymous SimpleObserver. Its onSucceed unwraps
 * BaseResult.data and calls the matching success callback on mMvpView. Its onFailed or onError
 * first runs the base handling and then calls the view's error callback. Replies arrive through
 * these observers, so view callbacks run after the method that sent the request has returned.
 */
package com.elrator.payapp.module.main.present.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.OrderInfo;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.main.model.IMainModel;
import com.elrator.payapp.module.main.present.IPayPresent;
import com.elrator.payapp.module.main.view.IPayView;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.entity.PayParam;

public class PayPresent extends BasePresenter<IPayView, IMainModel> implements IPayPresent {

    @Override
    public void createOrder(final PayParam payParam, String foilNum, String jetboardNum, String packageName, String packageId) {
        Api.get().createOrder(payParam, foilNum, jetboardNum, packageName, packageId, new SimpleObserver<OrderInfo>() {
            @Override
            protected void onSucceed(BaseResult<OrderInfo> result) {
                OrderInfo info = result.data;
                mMvpView.createOrderSus(info.getOrderId(), payParam.getHour(), payParam.getPayAmount(), info.getOrderSignStr());
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.createOrderErr(e);
            }
        });
    }

    @Override
    public void updateOrder(String orderId, String payStatus, String time) {
        Api.get().updateOrder(orderId, payStatus, new SimpleObserver<OrderEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderEntity> result) {
                mMvpView.updateOrderSus(new PayState(orderId, payStatus, time));
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.updateOrderErr();
            }
        });
    }

    @Override
    public void selectOrderState(String orderId, String type) {
        Api.get().selectOrderState(orderId, type, new SimpleObserver<OrderEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderEntity> result) {
                mMvpView.selectOrderSus(result.data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.selectOrderErr(e);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mMvpView.selectOrderErr(new ApiException(e.getMessage()));
            }
        });
    }

    /**
     * This method is not declared in IPayPresent, so callers need a PayPresent reference. Only
     * onError gets a view callback here; onFailed keeps the base SimpleObserver behaviour.
     */
    public void queryOrderInfo(String prodType, String storeName) {
        Api.get().queryOrderInfo(prodType, storeName, new SimpleObserver<OrderInfoEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderInfoEntity> baseResult) {
                OrderInfoEntity orderInfoEntity = baseResult.data;
                mMvpView.queryOrder(orderInfoEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mMvpView.queryOrderErr(new ApiException(e.getMessage()));
            }
        });
    }

    /**
     * Also outside IPayPresent. The EmptyModel reply carries no data, so success is reported with
     * a no-argument view call.
     */
    public void updateUnlockStatus(String orderId, String proId, String proName) {
        Api.get().updateUnlockStatus(orderId, proId, proName, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult<EmptyModel> result) {
                mMvpView.updateUnlockStatus();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.updateUnlockStatusErr(e);
            }
        });
    }
}
