/*
 * Callbacks through which pay-password and payment requests report back to a screen: each of the
 * eight steps (sending, fetching the code, setting, checking a code, first setting, checking the
 * old password, paying from the account, checking an order) has a success method and a second
 * method that takes the ApiException of a failure.
 */
package com.elrator.payapp.module.my.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;

public interface IPayPasswordView extends BaseView {

    void sendSus();
    void sendErr(ApiException e);

    void getPayPasswordCode(PayPasswordEntity payPasswordEntity);
    void getPayPasswordCodeErr(ApiException e);

    void setPasswordSus();
    void SetPasswordErr(ApiException e);

    void checkCode(int codeStatus);
    void checkCodeErr(ApiException e);

    void setFirstPayPassword();
    void setFirstPayPasswordErr(ApiException e);

    void checkOldPassword();
    void checkOldPasswordErr(ApiException e);

    void AccountPay();
    void AccountPayErr(ApiException e);

    void CheckOrder(PayState payState);
    void CheckOrderErr(ApiException e);
}
