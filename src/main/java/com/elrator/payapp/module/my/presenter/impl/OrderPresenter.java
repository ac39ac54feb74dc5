/*
 * Turns order, after-sale and card requests into Api calls and reports each outcome to the
 * IOrderView held by BasePresenter. Every request method follows one pattern. It calls Api.get()
 * with an anonymous SimpleObserver. On success it passes either the response data, cast to the
 * expected entity, or the response msg to a view method. On failure it runs the base onFailed
 * first and then a matching error method on the view. The class keeps no fields of its own, and
 * checkPhone is the only method that makes no request.
 */
package com.elrator.payapp.module.my.presenter.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.modle.IOrderModel;
import com.elrator.payapp.module.my.presenter.IOrderPresenter;
import com.elrator.payapp.module.my.view.IOrderView;
import com.elrator.payapp.utils.RegexUtils;

public class OrderPresenter extends BasePresenter<IOrderView, IOrderModel> implements IOrderPresenter {

    @Override
    public void getOrderList(String pageNum, String pageSize) {
        // pageNum and pageSize go to the API as strings unchanged; nothing here checks that they
        // are numeric or positive.
        Api.get().getOrderList(pageNum, pageSize, new SimpleObserver<OrderListEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                // BaseResult is used without a type argument, so data must be cast, and a payload
                // of another type would throw ClassCastException inside the callback.
                OrderListEntity list = (OrderListEntity) result.data;
                mMvpView.getOrderListSus(list);
            }

            @Override
            public void onFailed(ApiException e) {
                // The base handling runs first, and the view's error method is called only after
                // it returns.
                super.onFailed(e);
                mMvpView.getOrderErr(e);
            }
        });
    }


    public void getAfterSale(String orderId) {
        Api.get().getAfterSale(orderId, new SimpleObserver<AfterSaleEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                AfterSaleEntity afterSaleEntity = (AfterSaleEntity) (result.data);
                mMvpView.getAfterSale(afterSaleEntity);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getAfterSaleErr(e);
            }
        });
    }

    public void getMasterCardList() {
        Api.get().MasterCardList(new SimpleObserver<MasterCardEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                MasterCardEntity data = (MasterCardEntity) result.data;
                mMvpView.getMasterCardListSus(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getMasterCardListErr(e);
            }
        });
    }

    public void getDeleteMasterCard(String mainPhpne) {
        Api.get().DeleteMasterCard(mainPhpne, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                // Delete and add calls use EmptyModel, so only the server's msg text is forwarded,
                // never a payload.
                mMvpView.getRemoveMasterCard(baseResult.msg);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getRemoveMasterCardErr(e);
            }
        });
    }

    public void getSecondCardList() {
        Api.get().getSecondCardList(new SimpleObserver<SecondCardEntity>() {
            @Override
            protected void onSucceed(BaseResult result) {
                SecondCardEntity data = (SecondCardEntity) result.data;
                mMvpView.getSecondCardList(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getSecondCardListErr(e);
            }
        });
    }

    /**
     * The phone is not run through checkPhone here; callers choose whether to validate first.
     */
    public void getDeleteSecondCard(String userPhone) {
        Api.get().getDeleteSecondCard(userPhone, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.getDeleteSecondCard(baseResult.msg);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getDeleteSecondCardErr(e);
            }
        });
    }

    /**
     * The pattern asks for 11 digits: a 1, then one digit from 3 to 9, then nine more digits.
     * 13812345678 fits, 12812345678 fails at its second digit, and a 10-digit input cannot fit.
     */
    public boolean checkPhone(String phone) {
        return RegexUtils.match("1[3456789]{1}[\\d]{9}", phone);
    }

    public void getAddSecondCard(String subCardPhone, String password) {
        // The password is sent as given; no hashing or format check happens in this presenter.
        Api.get().getAddSecondCard(subCardPhone,password, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult baseResult) {
                mMvpView.getAddSecondCard(baseResult.msg);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.getAddSecondCardErr(e);
            }
        });
    }
}
