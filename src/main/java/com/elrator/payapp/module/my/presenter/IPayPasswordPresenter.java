/*
 * Two code requests keyed by phone, implemented by PayPasswordPresenter.
 */
package com.elrator.payapp.module.my.presenter;

public interface IPayPasswordPresenter {
    void verificationCode(String language, String timeLong, String userPhone);

    void getPayPasswordCode(String userPhone);

}
