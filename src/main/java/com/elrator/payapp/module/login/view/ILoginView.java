/*
 * Callbacks a login or account screen implements so LoginPresenter can report results. Each
 * request has a success method taking the parsed entity, or the response code for the pay-password
 * check. Each also has an error method taking the ApiException.
 */
package com.elrator.payapp.module.login.view;

import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;

public interface ILoginView extends BaseView {
    /**
     * 验证码
     */
    public void sendSus();

    /**
     * Failure counterpart of sendSus, called after SimpleObserver's own failure handling.
     */
    public void sendErr(ApiException e);

    /**
     * 登录成功
     * @param bean
     */
    public void loginSus(UserEntity bean);

    /**
     * 登录失败
     * @param e
     */
    public void loginErr(ApiException e);
    /**
     * 登出成功
     */
    public void loginOutSus();

    /**
     * 余额显示
     */
    void queryBalance(BalanceEntity balanceInfo);

    /**
     * Called instead of queryBalance when the balance request fails.
     */
    void queryBalanceErr(ApiException e);

    /**
     * 是否设置支付密码
     * @param code
     */
    public void checkPayPassword(int code);
    /**
     * Error counterpart of checkPayPassword; the success path gets BaseResult.code.
     */
    public void checkPayPasswordErr(ApiException e);

    /**
     * 用户详细信息
     * @param userInfoEntity
     */
    public void queryUserInfo(UserInfoEntity userInfoEntity);
    public void queryUserInfoErr(ApiException e);
}
