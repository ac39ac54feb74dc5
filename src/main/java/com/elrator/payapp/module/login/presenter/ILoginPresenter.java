package com.elrator.payapp.module.login.presenter;

public interface ILoginPresenter {
    /**
     * 验证码
     * @param language
     * @param timeLong
     * @param userPhone
     */
    void verificationCode(String language, String timeLong, String userPhone);

    /**
     * 手机号验证登录
     * @param userPhone
     * @param code
     * @param deviceId
     */
    void phoneValidationLogin(String userPhone,String code, String deviceId);

    /**
     * 登录退出
     * @param phoneCode
     * @param phoneNumber
     */
    void loginOut(String phoneCode,String phoneNumber);
}
