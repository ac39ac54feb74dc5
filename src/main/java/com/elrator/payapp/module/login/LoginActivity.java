/*
 * Runs login by phone number and SMS code. The user enters a phone number, asks for a code, types
 * the code and submits, and each step goes through the presenter. The presenter answers through
 * sendSus/sendErr and loginSus/loginErr. Two text watchers and a 60-second countdown keep the send
 * and login buttons in step with the presenter's checkPhone result and with whether a countdown is
 * running. On success the stored preferences are wiped, the user, token and push device id are
 * saved, and MainActivity opens. The two policy links open WebActivity with a URL resource.
 */
package com.elrator.payapp.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.modle.ILoginModel;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.login.presenter.impl.LoginPresenter;
import com.elrator.payapp.module.login.view.ILoginView;
import com.elrator.payapp.module.main.MainActivity;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.SpUtils;

public class LoginActivity extends BaseActivity<LoginPresenter, ILoginModel> implements ILoginView, View.OnClickListener {
    /**
     * Countdown length in milliseconds. With the 1000 ms tick, the label shows whole seconds by
     * integer division, for example 59800 ms shows "59s".
     */
    private static final long SEND_TIME = 60000;
    private Button sendButton, loginButton;
    private EditText phoneEditText, codeEdit;
    private CountDownTimer countDownTimer;
    private String deviceId;
    /**
     * Set on each tick and cleared in onFinish. The phone watcher reads it so that editing the
     * number cannot re-enable send during a countdown.
     */
    private boolean isSending = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sendButton = findViewById(R.id.tx_get_code);
        phoneEditText = findViewById(R.id.phone_et);
        codeEdit = findViewById(R.id.code_et);
        loginButton = findViewById(R.id.login_bt);
        // Read once here, then sent with the login request and stored on success.
        deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.privacy_policy_tv).setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
        //倒计时功能
        countDownTimer = new CountDownTimer(SEND_TIME, 1000) {
            public void onTick(long millisUntilFinished) {
                sendButton.setText(millisUntilFinished / 1000 + "s");
                Logger.i("倒计时" + millisUntilFinished / 1000);
                isSending = true;

            }

            public void onFinish() {
                Logger.i("倒计时结束");
                isSending = false;
                sendButton.setText(getString(R.string.tx_get_code));
                String strPhone = phoneEditText.getText().toString().trim();
                // Re-enables send only if the current number still validates. Otherwise the phone
                // watcher enables it once the number is valid again.
                if (mPresenter.checkPhone(strPhone)) {
                    sendButton.setEnabled(true);
                }
            }
        };

        //验证码
        sendButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                String strPhone = phoneEditText.getText().toString().trim();
                if (strPhone.length() == 0) {
                    showToast(getString(R.string.tx_phone_err));
                }
                if (mPresenter.checkPhone(strPhone)) {
                    // Disabled before the request so repeated taps cannot send twice. sendErr
                    // enables it again, and sendSus leaves it off until the countdown ends.
                    sendButton.setEnabled(false);
                    mPresenter.verificationCode("zh", "", strPhone);
                } else {
                    showToast(getString(R.string.tx_phone_err));
                }
            }

        });
        //手机号
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The buttons are evaluated only at exactly 11 characters of untrimmed text. Any
                // other length, for example 10 digits, disables both buttons.
                if (s.length() == 11) {
                    String strPhone = phoneEditText.getText().toString().trim();
                    String strCode = codeEdit.getText().toString().trim();
                    boolean isPhone = mPresenter.checkPhone(strPhone);
                    // Send needs a valid number and no running countdown. Login also needs a
                    // non-empty code.
                    sendButton.setEnabled(isPhone && !isSending);
                    loginButton.setEnabled(isPhone && strCode.length() > 0);
                } else {
                    sendButton.setEnabled(false);
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //验证码
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher for the login button but relies on checkPhone alone,
                // without the 11-character length test.
                if (s.length() > 0) {
                    String strPhone = phoneEditText.getText().toString().trim();
                    if (mPresenter.checkPhone(strPhone)) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                String phone = phoneEditText.getText().toString().trim();
                // Both inputs are checked again at click time, so the request is not sent on
                // button state alone.
                if (!mPresenter.checkPhone(phone)) {
                    showToast(getString(R.string.tx_phone_err));
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    showToast(getString(R.string.tx_code_err));
                    return;
                }
                // Stays disabled until loginSus or loginErr re-enables it, which blocks duplicate
                // submissions.
                loginButton.setEnabled(false);
                mPresenter.phoneValidationLogin(phone, code, deviceId);
                Log.e(TAG, "OnSingleClick: " + deviceId);
            }
        });
    }

    @Override
    public void sendSus() {
        // Starts the countdown only after the presenter reports that the code was sent, then moves
        // focus to the code field.
        countDownTimer.start();
        codeEdit.requestFocus();
    }

    @Override
    public void sendErr(ApiException e) {
        // Re-enabled without re-checking the phone, so the user can retry right away.
        sendButton.setEnabled(true);
        showToast(e.getMessage());
    }

    @Override
    public void loginSus(UserEntity data) {
        // clearAll must come before the writes below. Reversing the order would erase the new
        // session values along with the old ones.
        SpUtils.getSingleton().get().clearAll();
        SpUtils.getSingleton().get().encode(SpUtils.USER_INFO, data);
        SpUtils.getSingleton().get().encode("token", data.getToken());
        SpUtils.getSingleton().get().encode("deviceId", deviceId);
        showToast("登录成功");
        startActivity(new Intent(this, MainActivity.class));
        loginButton.setEnabled(true);
        // Finishing removes this screen, so going back from MainActivity does not return to login.
        finish();
    }

    @Override
    public void loginErr(ApiException e) {
        loginButton.setEnabled(true);
        showToast(e.getMessage());
    }

    /**
     * This screen takes no action on the remaining ILoginView callbacks.
     */
    @Override
    public void loginOutSus() {

    }

    @Override
    public void queryBalance(BalanceEntity balanceEntity) {

    }

    @Override
    public void queryBalanceErr(ApiException e) {

    }

    @Override
    public void checkPayPassword(int code) {

    }

    @Override
    public void checkPayPasswordErr(ApiException e) {

    }

    @Override
    public void queryUserInfo(UserInfoEntity userInfoEntity) {

    }

    @Override
    public void queryUserInfoErr(ApiException e) {

    }

    @Override
    protected Boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created only in setListener, hence the null check. Cancelling stops later
        // ticks from updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Both links open WebActivity with back set to 2 and differ only in the URL resource.
        // Other view ids start nothing.
        switch (v.getId()) {
            case R.id.privacy_policy_tv:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", getString(R.string.h5_privacy_protocol));
                intent.putExtra("back", 2);
                startActivity(intent);
                break;
            case R.id.agreement_tv:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", getString(R.string.h5_user_protocol));
                intent.putExtra("back", 2);
                startActivity(intent);
                break;
        }
    }

}
