/*
 * Connects login and account screens to the Api singleton. Most request methods pass a
 * SimpleObserver to an Api.get() call. On success the observer casts BaseResult.data to the
 * expected entity and hands it to the matching ILoginView method. On failure it runs the base
 * onFailed handling first and then passes the ApiException to the view's error method. Results
 * reach the screen only through the inherited mMvpView field. checkPhone and loginOut do their
 * work locally, without a request.
 */
package com.elrator.payapp.module.login.presenter.impl;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.modle.ILoginModel;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.login.presenter.ILoginPresenter;
import com.elrator.payapp.module.login.view.ILoginView;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;
import com.elrator.payapp.utils.RegexUtils;

public class LoginPresenter extends BasePresenter<ILoginView, ILoginModel> implements ILoginPresenter {


    /**
     * 发送验证码
     *
     * @param language
     * @param timeLong
     * @param userPhone
     */
    @Override
    public void verificationCode(String language, String timeLong, String userPhone) {
        // The observer's type argument is EmptyModel, so success carries no payload and only
        // notifies the view.
        Api.get().verificationCode(language, timeLong, userPhone, new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult b) {
                mMvpView.sendSus();
            }

            @Override
            public void onFailed(ApiException e) {
                // The inherited failure handling runs before the screen-specific error callback.
                super.onFailed(e);
                mMvpView.sendErr(e);
            }
        });
    }

    /**
     * Matches "1", then one of 3 to 9, then nine digits, e.g. an 11-digit string starting 15; the
     * result comes from RegexUtils.match.
     */
    public boolean checkPhone(String phone) {
        return RegexUtils.match("1[3456789]{1}[\\d]{9}", phone);
    }

    @Override
    public void phoneValidationLogin(String userPhone, String code, String deviceId) {
        Api.get().phoneValidationLogin(userPhone, code, deviceId, new SimpleObserver<UserEntity>() {
            @Override
            protected void onSucceed(BaseResult b) {
                // The cast is to the same type given to SimpleObserver, so the body is read as a
                // UserEntity.
                UserEntity userEntity = (UserEntity) b.data;
                mMvpView.loginSus(userEntity);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.loginErr(e);
            }
        });

    }

    /**
     * 退出登录
     *
     * @param phoneCode
     * @param phoneNumber
     */
    @Override
    public void loginOut(String phoneCode, String phoneNumber) {
        // Reports logout success to the view at once, with no Api request.
        mMvpView.loginOutSus();
    }

    /**
     * 查询余额
     *
     * @param accountNo
     * @param userPhone
     */
    public void queryBalance(String accountNo, String userPhone) {
        // The Api call takes only the observer; neither argument of this method is sent.
        Api.get().queryBalance(new SimpleObserver<BalanceEntity>() {
            @Override
            protected void onSucceed(BaseResult b) {
                BalanceEntity balanceEntity = (BalanceEntity) b.data;
                mMvpView.queryBalance(balanceEntity);

            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.queryBalanceErr(e);
            }
        });
    }

    public void checkPayPassword() {
        Api.get().checkPayPassword(new SimpleObserver<EmptyModel>() {
            @Override
            protected void onSucceed(BaseResult b) {
                // Passes the response code, not a parsed body, so the view decides from the code
                // alone.
                mMvpView.checkPayPassword(b.code);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.checkPayPasswordErr(e);
            }
        });
    }
    /**
     * Same success and failure pattern as queryBalance, but with UserInfoEntity as the payload.
     */
    public void queryUserInfo() {
        Api.get().queryUserInfo(new SimpleObserver<UserInfoEntity>() {
            @Override
            protected void onSucceed(BaseResult b) {
                UserInfoEntity userInfoEntity = (UserInfoEntity) b.data;
                mMvpView.queryUserInfo(userInfoEntity);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                mMvpView.queryUserInfoErr(e);
            }
        });
    }
}
