/*
 * Second step of adding a secondary card: collects a numeric password for the phone number passed
 * in the "phone" extra. The PwdEditText listener fires on each change. Once the entered length
 * equals the field's full length, it hides the keyboard, MD5-hashes the password, shows loading
 * and asks the presenter to add the card. On success this screen, SecondCardActivity and
 * AddSecondCardActivity are all finished through finish and their static instance fields, and
 * SecondCardActivity is started afresh. On failure only the error message is shown and the screen
 * stays open.
 */
package com.elrator.payapp.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.my.entity.AfterSaleEntity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;
import com.elrator.payapp.module.my.entity.OrderListEntity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;
import com.elrator.payapp.module.my.modle.IOrderModel;
import com.elrator.payapp.module.my.presenter.impl.OrderPresenter;
import com.elrator.payapp.module.my.view.IOrderView;
import com.elrator.payapp.utils.MdUtils;
import com.elrator.payapp.utils.PwdEditText;
import com.elrator.payapp.utils.ToastUtil;

public class AddSecondCardPasswordActivity extends BaseActivity<OrderPresenter, IOrderModel> implements IOrderView{

    private String phone;
    private PwdEditText mEtPwd;
    private InputMethodManager imm;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_second_card_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Fetched once here and reused by the text listener and the delayed keyboard opener in
        // initData.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null if the activity was started without the extra. It is passed to the presenter
        // unchecked.
        phone = getIntent().getStringExtra("phone");
        mEtPwd = findViewById(R.id.et_pwd);
        mEtPwd.setBackColor(getResources().getColor(R.color.white));
        mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
        mEtPwd.setdefaultColorColor(getResources().getColor(R.color.color_D0D0D0));
        mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
        mEtPwd.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String pwd) {
                // Submits only when the field is full. With a field length of n, the first n-1
                // digits do nothing, and the n-th sends the request. Deleting and retyping the
                // last digit sends it again.
                if (pwd.length() == mEtPwd.getTextLength()) {
                    mEtPwd.requestFocus();
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // Only the MD5 digest from MdUtils is sent; the plain password never goes to
                    // the presenter.
                    String md5Pwd = MdUtils.getMD5String(pwd);
                    showLoading();
                    mPresenter.getAddSecondCard(phone, md5Pwd);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Waits 200 ms after initData before focusing the field, switching it to numeric input and
        // forcing the soft keyboard open with SHOW_FORCED.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtPwd.requestFocus();
                mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (imm != null) {
                    //显示输入法
                    imm.showSoftInput(mEtPwd, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 200);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The back icon closes only this screen, returning to the phone-entry screen if it is
        // still on the stack.
        findViewById(R.id.iv_back).setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    public void getOrderListSus(OrderListEntity list) {

    }

    @Override
    public void getOrderErr(ApiException e) {

    }

    @Override
    public void getAfterSale(AfterSaleEntity afterSaleEntity) {

    }

    @Override
    public void getAfterSaleErr(ApiException e) {

    }

    @Override
    public void getMasterCardListSus(MasterCardEntity list) {

    }

    @Override
    public void getMasterCardListErr(ApiException e) {

    }

    @Override
    public void getRemoveMasterCard(String msg) {

    }

    @Override
    public void getRemoveMasterCardErr(ApiException e) {

    }

    @Override
    public void getSecondCardList(SecondCardEntity data) {

    }

    @Override
    public void getSecondCardListErr(ApiException e) {

    }

    @Override
    public void getDeleteSecondCard(String msg) {

    }

    @Override
    public void getDeleteSecondCardErr(ApiException e) {

    }

    @Override
    public void getAddSecondCard(String msg) {
        // Loading is closed and the server message is shown before the screens close.
        // SecondCardActivity.instance and AddSecondCardActivity.instance are dereferenced without
        // checks, so both screens must still be alive here. Starting an activity after finish
        // works because finish only schedules the close.
        closeLoading();
        ToastUtil.show(msg);
        finish();
        SecondCardActivity.instance.finish();
        AddSecondCardActivity.instance.finish();
        startActivity(new Intent(this, SecondCardActivity.class));
    }

    @Override
    public void getAddSecondCardErr(ApiException e) {
        // The screen stays open and the entered digits are not cleared here, so the user sees the
        // server's error text and can edit to resubmit.
        closeLoading();
        ToastUtil.show(e.getMessage());
    }

    /**
     * Focuses the given field and asks for the keyboard with SHOW_IMPLICIT, a softer request than
     * the SHOW_FORCED used in initData.
     */
    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

}
