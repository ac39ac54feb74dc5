/*
 * Screen where the user types a phone number to add as a secondary card. Once the field holds
 * exactly 11 characters, the presenter validates the number. A valid number hides the keyboard and
 * shows a confirm dialog whose OK opens AddSecondCardPasswordActivity with the number in the
 * "phone" extra. A static instance field lets the password screen finish this one after a
 * successful add, and onDestroy clears it. The IOrderView callbacks are all empty because this
 * screen sends no presenter requests; checkPhone returns its answer directly.
 */
package com.elrator.payapp.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.elrator.payapp.utils.ToastUtil;
import com.elrator.payapp.view.DeleteDialog;
import com.elrator.payapp.view.DialogCallback;

public class AddSecondCardActivity extends BaseActivity<OrderPresenter, IOrderModel> implements IOrderView {

    /**
     * Set in initView and read by AddSecondCardPasswordActivity to close this screen. onDestroy
     * nulls it only if it still points to this object, so destroying an older instance does not
     * wipe a newer one.
     */
    public static AddSecondCardActivity instance = null;

    private EditText mEtPhone;
    private DeleteDialog dialog;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_second_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        mEtPhone = findViewById(R.id.et_phone);

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the text is exactly 11 characters long. Typing ten digits does
                // nothing, the eleventh triggers validation, and a twelfth does nothing further.
                // phone is read back from the field and trimmed, so spaces count toward the 11 but
                // are not validated.
                if (s.length() == 11) {
                    String phone = mEtPhone.getText().toString().trim();
                    if (mPresenter.checkPhone(phone)) {
                        hideInput();
                        // A new dialog is built on each valid hit and replaces the field
                        // reference. The prompt asks the user to confirm adding this number as a
                        // secondary card and to agree to spending from their balance account.
                        dialog = new DeleteDialog(AddSecondCardActivity.this, false, true,
                                getString(R.string.tx_off), getString(R.string.tx_ok),
                                "是否确认添加副卡" + phone + "，并同意使用您的浪花余额账户进行消费？"
                                , new DialogCallback() {
                            @Override
                            public void onSure() {
                                Intent intent = new Intent(AddSecondCardActivity.this, AddSecondCardPasswordActivity.class);
                                // The key "phone" must match what AddSecondCardPasswordActivity
                                // reads with getStringExtra.
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    } else {
                        // The toast asks for a correct phone number. It is shown on every edit
                        // that leaves an invalid number at 11 characters.
                        ToastUtil.show("请输入正确的手机号码");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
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

    }

    @Override
    public void getAddSecondCardErr(ApiException e) {

    }

    /**
     * peekDecorView returns null when the window has no decor view yet. In that case nothing is
     * hidden.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
