/*
 * Sends the pay-password and payment requests for an IPayPasswordView to the Api and reports each
 * outcome through a paired success and error method on that view. Each method builds an anonymous
 * SimpleObserver. On success most methods call the view with no arguments, but getPayPasswordCode
 * forwards the cast response data, checkCode forwards the result code, and CheckOrder forwards a
 * PayState built from its own arguments. On failure the base onFailed runs before the view's error
 * method. The class holds no fields, and nothing here enforces the order of code check, password
 * setting and payment.
 */
package com.elrator.payapp.module.my.presenter.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.AccountEntity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.modle.IPayPasswordModel;
import com.elrator.payapp.module.my.presenter.IPayPasswordPresenter;
import com.elrator.payapp.module.my.view.IPayPasswordView;

public class PayPasswordPresenter extends BasePresenter<IPayPasswordView, IPayPasswordModel> implements IPayPasswordPresenter {
    @Override
    public void verificationCode(String language, String timeLong, String userPhone) {
        // language, timeLong and userPhone go to the API untouched; on success the view learns
        // only that the send worked.
        Api.get().verificationCode(language, timeLong, userPhone, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.sendSus();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.sendErr(e);
            }
        });
    }

    /**
     * 获取支付密码的操作验证码
     *
     * @param userPhone
     */
    @Override
    public void getPayPasswordCode(String userPhone) {
        Api.get().getPayPasswordCode(userPhone, new SimpleObserver<PayPasswordEntity>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                // This is the only method here that reads the response payload; the cast relies on
                // the server data matching PayPasswordEntity.
                PayPasswordEntity payPasswordEntity = (PayPasswordEntity) baseResult.data;
                mMvpView.getPayPasswordCode(payPasswordEntity);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getPayPasswordCodeErr(e);
            }
        });
    }

    /**
     * 设置支付密码
     */
    public void setPayPassword(String password, String confirmPassword) {
        // Both values are forwarded as typed; no comparison between them happens here, so any
        // match check is left to the server.
        Api.get().setPayPassword(password, confirmPassword, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.setPasswordSus();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.SetPasswordErr(e);
            }
        });
    }

    /**
     * 校验验证码
     */
    public void checkCode(String userPhone, String code) {
        Api.get().checkCode(userPhone, code, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                // The view gets baseResult.code, not a payload, since the observer type is
                // EmptyModel.
                mMvpView.checkCode(baseResult.code);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.checkCodeErr(e);
            }
        });
    }

    /**
     * 设置第一次支付密码
     */
    public void setFirstPayPassword(String password, String confirmPassword, String otaRand) {
        // otaRand is forwarded alongside the two passwords without change.
        Api.get().setFirstPayPassword(password, confirmPassword, otaRand, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.setFirstPayPassword();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.setFirstPayPasswordErr(e);
            }
        });
    }

    /**
     * 校验旧密码
     *
     * @param oldPassword
     */
    public void checkOldPassword(String oldPassword) {
        Api.get().checkOldPassword(oldPassword, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.checkOldPassword();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.checkOldPasswordErr(e);
            }
        });
    }

    /**
     * 账户支付
     */
    public void AccountPay(String orderId,String amount,String password,String payAccountNo) {
        // The AccountEntity response is not read; success reaches the view without arguments.
        Api.get().AccountPay(orderId,amount,password,payAccountNo, new SimpleObserver<AccountEntity>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.AccountPay();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.AccountPayErr(e);
            }
        });
    }

    /***
     * 查询订单状态
     */
    public void CheckOrder(String orderId, String payStatus,String time) {
        // time is not sent; only orderId and payStatus reach the API.
        Api.get().CheckOrder(orderId,payStatus, new SimpleObserver<OrderEntity>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                // The PayState is built from the caller's own arguments, not from the OrderEntity
                // response, so the view sees the status that was asked about.
                mMvpView.CheckOrder(new PayState(orderId, payStatus, time));
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.CheckOrderErr(e);
            }
        });
    }

    public void queryBalance() {

    }
}
