/*
 * Checks the user's current pay password before it can be changed. The PIN pad opens the keyboard
 * 200 ms after creation, and each time the pad fills, the entry is MD5-hashed and sent to
 * PayPasswordPresenter.checkOldPassword. A successful check opens PayPasswordActivity with
 * oldPassword = 1, which skips SMS verification, and finishes this screen; a failure only shows
 * the server message. The tv_other link instead opens PayPasswordActivity with no extra, so it
 * goes through the SMS-code stage.
 */
package com.elrator.payapp.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.modle.IPayPasswordModel;
import com.elrator.payapp.module.my.presenter.impl.PayPasswordPresenter;
import com.elrator.payapp.module.my.view.IPayPasswordView;
import com.elrator.payapp.utils.MdUtils;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.PwdEditText;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity<PayPasswordPresenter, IPayPasswordModel> implements IPayPasswordView {
    private ImageView mIvBack;
    private TextView mTvOther, mTvConfirmTx;
    private PwdEditText mEtPwd;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvBack = findViewById(R.id.iv_back);
        mEtPwd = findViewById(R.id.et_pwd);
        mTvConfirmTx = findViewById(R.id.tv_confirm_tx);
        mTvOther = findViewById(R.id.tv_other);

        mEtPwd.setBackColor(getResources().getColor(R.color.white));
        mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
        mEtPwd.setdefaultColorColor(getResources().getColor(R.color.color_D0D0D0));
        mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
        initEjectNumber();
        mEtPwd.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String str) {
                // Sends only when the pad is full; the text is not cleared after a failed check,
                // so the user must delete digits before the next attempt is sent.
                if (str.length() == mEtPwd.getTextLength()){
                    String pwd = MdUtils.getMD5String(str);
                    mPresenter.checkOldPassword(pwd);
                }
            }
        });

    }

    @Override
    protected void setListener() {
        super.setListener();
        mIvBack.setOnClickListener(v->finish());
        mTvOther.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                // No extra is passed, so PayPasswordActivity starts in its SMS-verification stage.
                startActivity(new Intent(ResetPasswordActivity.this, PayPasswordActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void sendSus() {

    }

    @Override
    public void sendErr(ApiException e) {

    }

    @Override
    public void getPayPasswordCode(PayPasswordEntity payPasswordEntity) {

    }

    @Override
    public void getPayPasswordCodeErr(ApiException e) {

    }

    @Override
    public void setPasswordSus() {

    }

    /**
     * Success callback for checkOldPassword: the flag 1 tells PayPasswordActivity to skip SMS
     * verification, and finishing removes this screen from the back stack.
     */
    @Override
    public void checkOldPassword() {
        Intent intent = new Intent(this, PayPasswordActivity.class);
        intent.putExtra("oldPassword", 1);
        startActivity(intent);
        finish();

    }

    @Override
    public void checkOldPasswordErr(ApiException e) {
        showToast(e.getMessage());
    }

    @Override
    public void SetPasswordErr(ApiException e) {

    }

    @Override
    public void checkCode(int codeStatus) {

    }

    @Override
    public void checkCodeErr(ApiException e) {

    }

    @Override
    public void setFirstPayPassword() {

    }

    @Override
    public void setFirstPayPasswordErr(ApiException e) {

    }

    @Override
    public void AccountPay() {

    }

    @Override
    public void AccountPayErr(ApiException e) {

    }

    @Override
    public void CheckOrder(PayState payState) {

    }

    @Override
    public void CheckOrderErr(ApiException e) {

    }

    /**
     * Makes the pad focusable and numeric, then asks for the keyboard after 200 ms, once the
     * layout has attached; the Timer is cancelled inside its single run so its thread ends after
     * one use.
     */
    private void initEjectNumber() {
        mEtPwd.setFocusable(true);
        mEtPwd.setFocusableInTouchMode(true);
        mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEtPwd.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtPwd, 0);
                timer.cancel();
            }
        }, 200);
    }


}
