/*
 * Runs the pay-password setup screen in two stages: SMS verification of the stored phone number,
 * then a PIN pad where the password is entered twice. Launched with the "oldPassword" extra set to
 * 1, it skips straight to the PIN pad. PayPasswordPresenter makes the network calls and reports
 * back through the IPayPasswordView callbacks: getPayPasswordCode starts the resend countdown and
 * keeps vCode, and checkCode opens the pad. The two PIN entries share the first/firstPwd state. A
 * matching pair is MD5-hashed and sent, and SettingPayPasswordActivity then shows success (code 1)
 * or failure (code 0).
 */
package com.elrator.payapp.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.modle.IPayPasswordModel;
import com.elrator.payapp.module.my.presenter.impl.PayPasswordPresenter;
import com.elrator.payapp.module.my.view.IPayPasswordView;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.MdUtils;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.PwdEditText;
import com.elrator.payapp.utils.RegexUtils;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.view.CustomDialog;
import com.elrator.payapp.view.DialogCallback;

public class PayPasswordActivity extends BaseActivity<PayPasswordPresenter, IPayPasswordModel> implements IPayPasswordView, View.OnClickListener {
    /**
     * Static handle to the live screen; set in initView and cleared in onDestroy only if it still
     * points at this object.
     */
    public static PayPasswordActivity instance = null;
    private TextView mTvPhone, mTvOther, mTvConfirmTx;
    private Button mBtgetCode, mLoginBt;
    private PwdEditText mEtPwd;
    private EditText mCodeEt;
    private LinearLayout mLlPhone, mLlPwd;
    /**
     * True once a valid first entry has been stored in firstPwd, so the next full entry is treated
     * as the confirmation.
     */
    private boolean first = false;
    private String firstPwd;
    private CountDownTimer countDownTimer;
    private static final long SEND_TIME = 60000L;
    /**
     * Value from the SMS-code response, passed on to setFirstPayPassword; it stays null if the
     * code was never requested, as on the oldPassword == 1 path.
     */
    private String vCode;
    /**
     * 1 means the caller already verified the old password, so the SMS stage is hidden and
     * setPayPassword is used instead of setFirstPayPassword.
     */
    private int oldPasswordStatus;
    private CustomDialog dialog;
    private InputMethodManager imm;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent, which selects the SMS-verification path.
        oldPasswordStatus = getIntent().getIntExtra("oldPassword", 0);
        UserEntity userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        instance = this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTvPhone = findViewById(R.id.tv_phone);
        mBtgetCode = findViewById(R.id.tx_get_code);
        mCodeEt = findViewById(R.id.code_et);
        mLoginBt = findViewById(R.id.login_bt);
        mEtPwd = findViewById(R.id.et_pwd);
        mTvConfirmTx = findViewById(R.id.tv_confirm_tx);
        mTvOther = findViewById(R.id.tv_other);
        mLlPhone = findViewById(R.id.ll_phone);
        mLlPwd = findViewById(R.id.ll_pwd);

        mEtPwd.setBackColor(getResources().getColor(R.color.white));
        mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
        mEtPwd.setdefaultColorColor(getResources().getColor(R.color.color_D0D0D0));
        mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));

        // Resend cooldown: ticks every second over 60 s, labelling the button roughly 59s, 58s …
        // 1s, then restores its text and enables it again; the button was disabled when the
        // request was sent.
        countDownTimer = new CountDownTimer(SEND_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtgetCode.setText(millisUntilFinished / 1000 + "s");
                Logger.i("倒计时" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Logger.i("倒计时结束");
                mBtgetCode.setText(getString(R.string.tx_get_code));
                mBtgetCode.setEnabled(true);
            }
        };
        if (userEntity != null) {
            mTvPhone.setText(userEntity.phone);
        }
        // Skip verification: show the PIN pad directly.
        if (oldPasswordStatus == 1) {
            mLlPhone.setVisibility(View.GONE);
            mLoginBt.setVisibility(View.GONE);
            mLlPwd.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mEtPwd.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String pwd) {
                initEtpwdCheck(pwd);
            }
        });
        mBtgetCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                String strPhone = mTvPhone.getText().toString();
                // The phone field is filled only from the stored user, so it can be empty when no
                // user info was saved.
                if (strPhone.length() == 0) {
                    showToast(getString(R.string.tx_phone_err));
                    return;
                }
                // Accepts exactly 11 digits starting with 1 and a second digit of 3 to 9, e.g.
                // 13812345678; the button is disabled before the request so repeated taps cannot
                // send twice.
                if (RegexUtils.match("1[3456789]{1}[\\d]{9}", strPhone)) {
                    mBtgetCode.setEnabled(false);
                    mPresenter.getPayPasswordCode(strPhone);
                } else {
                    showToast(getString(R.string.tx_phone_err));
                }
            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while some code text is present; its length
                // is not checked here, so the server judges the code.
                if (s.length() > 0) {
                    mLoginBt.setEnabled(true);
                } else {
                    mLoginBt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLoginBt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                mPresenter.checkCode(mTvPhone.getText().toString(), mCodeEt.getText().toString());
            }
        });
    }

    /**
     * Registered as a click listener, but its switch handles no view ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Back-arrow handler: onSure only dismisses the dialog and keeps the user on the screen, while
     * onCancel leaves it.
     */
    public void onBack(View view) {
        dialog = new CustomDialog(this, false, true, getString(R.string.tx_give_up), getString(R.string.tx_continue_setting), getString(R.string.tx_payment_password_give), new DialogCallback() {
            @Override
            public void onSure() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }


    @Override
    public void sendSus() {

    }

    @Override
    public void sendErr(ApiException e) {

    }

    @Override
    public void getPayPasswordCode(PayPasswordEntity payPasswordEntity) {
        // The countdown starts only after the server confirms the send; on error the button is
        // re-enabled at once instead.
        countDownTimer.start();
        vCode = payPasswordEntity.getvCode();

    }

    @Override
    public void getPayPasswordCodeErr(ApiException e) {
        mBtgetCode.setEnabled(true);
        showToast(e.getMessage());
    }

    @Override
    public void setPasswordSus() {
        // Success: the result screen gets code 1 and this screen finishes, so back does not return
        // to the pad.
        Intent intent = new Intent(this, SettingPayPasswordActivity.class);
        intent.putExtra("code", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void checkOldPassword() {

    }

    @Override
    public void checkOldPasswordErr(ApiException e) {

    }

    @Override
    public void SetPasswordErr(ApiException e) {
        showToast(e.getMessage());

        // Failure: the result screen gets code 0 and is started for result 100, so this screen
        // stays and can be reset in onActivityResult.
        Intent intent = new Intent(this, SettingPayPasswordActivity.class);
        intent.putExtra("code", 0);
        startActivityForResult(intent, 100);
    }

    @Override
    public void checkCode(int codeStatus) {
        // Only status 0 advances to the PIN pad; any other status leaves the verification stage
        // showing with no message.
        if (codeStatus == 0) {
            mLlPhone.setVisibility(View.GONE);
            mLoginBt.setVisibility(View.GONE);
            mLlPwd.setVisibility(View.VISIBLE);
            mEtPwd.requestFocus();
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (imm != null) {
                // SHOW_FORCED opens the keyboard even though focus came from code rather than a
                // tap.
                imm.showSoftInput(mEtPwd, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @Override
    public void checkCodeErr(ApiException e) {
        showToast(e.getMessage());
    }

    @Override
    public void setFirstPayPassword() {

        Intent intent = new Intent(this, SettingPayPasswordActivity.class);
        intent.putExtra("code", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void setFirstPayPasswordErr(ApiException e) {
        showToast(e.getMessage());

        Intent intent = new Intent(this, SettingPayPasswordActivity.class);
        intent.putExtra("code", 0);
        startActivityForResult(intent, 100);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 100, the failure path above, and only to result code 200; the pad
        // is restored to its starting state so both entries are made again.
        if (requestCode == 100 && resultCode == 200) {
            //清空所有控件，准备下次输入
            mEtPwd.setBackColor(getResources().getColor(R.color.white));
            mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
            mEtPwd.setdefaultColorColor(getResources().getColor(R.color.color_D0D0D0));
            mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
            mEtPwd.clearText();
            first = false;
            mTvConfirmTx.setText(R.string.tx_pay_password);
            // Focus and keyboard are requested 200 ms later so the request runs once this window
            // is back in front.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtPwd.requestFocus();
                    mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (imm != null) {
                        imm.showSoftInput(mEtPwd, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 200);

        }
    }

    /**
     * Called on every change of the pad text; it decides only when the pad is full, otherwise it
     * resets colours and hides the message. With first == false a valid entry is stored and the
     * pad is cleared for confirmation. A matching second entry is hashed and sent. Red marks a
     * mismatch and orange marks a simple first entry. A simple second entry gets the mismatch
     * message, because it can never equal a first entry that passed check.
     */
    private void initEtpwdCheck(String str) {
        if (str.length() == mEtPwd.getTextLength()) {
            boolean checkPwd = check(str);
            //有效的密码
            if (checkPwd) {
                //已经输过一次密码
                if (first) {
                    //第一次与第二次输入的一样
                    if (str.equals(firstPwd)) {
                        mEtPwd.requestFocus();
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                        // Both arguments are hashes of the same string, as the equality check just
                        // passed.
                        String one = MdUtils.getMD5String(firstPwd);
                        String two = MdUtils.getMD5String(str);
                        if (oldPasswordStatus == 1) {
                            mPresenter.setPayPassword(one, two);
                        } else {
                            mPresenter.setFirstPayPassword(one, two, vCode);

                        }
                    } else {
                        //红色
                        mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_E02020));
                        mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_E02020));
                        mTvOther.setVisibility(View.VISIBLE);
                        mTvOther.setText(R.string.tx_pay_password_err);
                        mTvOther.setTextColor(getResources().getColor(R.color.color_E02020));
                    }
                } else {
                    //第一次输入，记下密码等待再次确认
                    first = true;
                    mEtPwd.clearText();
                    firstPwd = str;
                    mTvOther.setVisibility(View.GONE);
                    mTvConfirmTx.setText(R.string.tx_again_paypassword);
                }
            } else {
                //简单密码
                if (first) {
                    mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_E02020));
                    mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_E02020));
                    mTvOther.setVisibility(View.VISIBLE);
                    mTvOther.setText(R.string.tx_pay_password_err);
                    mTvOther.setTextColor(getResources().getColor(R.color.color_E02020));
                } else {
                    mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_FA6400));
                    mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_FA6400));
                    mTvOther.setVisibility(View.VISIBLE);
                    mTvOther.setText(R.string.tx_simple_password);
                    mTvOther.setTextColor(getResources().getColor(R.color.color_FA6400));
                }
            }
        } else {
            mTvOther.setVisibility(View.GONE);
            mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
            mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
        }
    }

    /**
     * Returns true only for a six-digit string that is neither one repeated digit nor a run where
     * every neighbour differs by exactly 1. For example, 111111 and 123456 fail, 121212 fails as
     * well because each step is ±1, and 135790 passes. Each character must be a digit, since
     * parseInt of a single non-digit character throws NumberFormatException.
     */
    public boolean check(String str) {
        boolean isOk = false;
        if (str.length() != 6) {
            return isOk;
        }
        // 0-9之间的数字
        int i0 = Integer.parseInt(String.valueOf(str.charAt(0)));
        int i1 = Integer.parseInt(String.valueOf(str.charAt(1)));
        int i2 = Integer.parseInt(String.valueOf(str.charAt(2)));
        int i3 = Integer.parseInt(String.valueOf(str.charAt(3)));
        int i4 = Integer.parseInt(String.valueOf(str.charAt(4)));
        int i5 = Integer.parseInt(String.valueOf(str.charAt(5)));

        if (i0 == i1 && i1 == i2 && i2 == i3 && i3 == i4 && i4 == i5) {
            return isOk;
        }
        // Math.abs lets falling runs such as 654321 and zig-zags such as 101010 count as sequences
        // too.
        if ((Math.abs(i1 - i0) == 1) && (Math.abs(i2 - i1) == 1) && (Math.abs(i3 - i2) == 1) && (Math.abs(i4 - i3) == 1) && (Math.abs(i5 - i4) == 1)) {
            return isOk;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The check leaves a newer screen's handle in place if that screen has already replaced
        // this one.
        if (instance == this) {
            instance = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 reacts only to the first press, not to key repeats while the key
        // is held; returning true consumes the key, so the activity is not closed by default and
        // only the dialog's cancel action finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            dialog = new CustomDialog(this, false, true, getString(R.string.tx_give_up), getString(R.string.tx_continue_setting), getString(R.string.tx_payment_password_give), new DialogCallback() {
                @Override
                public void onSure() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
