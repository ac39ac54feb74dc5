/*
 * Balance payment screen. It shows the order amount from the Intent and lists the user's balance
 * accounts fetched with queryBalance. It collects a six-digit numeric password in a PwdEditText.
 * Tapping a row sets accountNo; otherwise initData's default is used. Once six digits are typed,
 * the keyboard is hidden and PayPasswordPresenter.AccountPay is sent with orderId, amount, the MD5
 * of the password and accountNo. Success closes PaymentActivity and this screen and opens
 * PaySuccessActivity with the order extras; failure turns the input red and shows the status text.
 */
package com.elrator.payapp.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.adapter.RlvBalancePayPasswordAdapter;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.modle.IPayPasswordModel;
import com.elrator.payapp.module.my.presenter.impl.PayPasswordPresenter;
import com.elrator.payapp.module.my.view.IPayPasswordView;
import com.elrator.payapp.utils.MdUtils;
import com.elrator.payapp.utils.PwdEditText;
import com.elrator.payapp.utils.SpUtils;

import java.util.ArrayList;

public class BalancePayPasswordActivity extends BaseActivity<PayPasswordPresenter, IPayPasswordModel> implements IPayPasswordView {

    private PwdEditText mEtPwd;
    private TextView mTvBalanceOrder;
    private InputMethodManager imm;
    /**
     * Adapter rows, filled in initData with any sub-cards first and the main balance account last.
     */
    private ArrayList<BalanceEntity.SubCardListBean> list;
    private RecyclerView mRecview;
    private TextView mTvBalance;
    private TextView mTvStatus;
    private RlvBalancePayPasswordAdapter rlvBalancePayPasswordAdapter;
    private String amount;
    /**
     * Account charged by AccountPay; set by initData's default choice, then replaced by any row
     * tap.
     */
    private String accountNo;
    private String orderId;
    private UserEntity userEntity;
    /**
     * time, proId, img and name are only carried from the launching Intent to PaySuccessActivity.
     */
    private String time;
    private String proId;
    private String img;
    private String name;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_balance_pay_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        list = new ArrayList<>();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Loads the stored user from the parcelable saved under SpUtils.USER_INFO.
        userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        mTvBalanceOrder = this.findViewById(R.id.tv_balance_order);
        mRecview = this.findViewById(R.id.recycler_view);
        mTvBalance = this.findViewById(R.id.tv_balance);
        mTvStatus = this.findViewById(R.id.tv_status);
        mEtPwd = this.findViewById(R.id.et_pwd);

        // Each extra is null if the launcher did not supply that key; note the product id key is
        // "proid".
        amount = getIntent().getStringExtra("amount");
        time = getIntent().getStringExtra("time");
        orderId = getIntent().getStringExtra("orderId");
        img = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        proId = getIntent().getStringExtra("proid");
        mTvBalanceOrder.setText(amount);
        // setTextLength(6) sets the completion length, and the LengthFilter stops a seventh
        // character, so the listener's equal-length test fires at exactly six digits.
        mEtPwd.setPwd(true);
        mEtPwd.setTextLength(6);
        mEtPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtPwd.setBackColor(getResources().getColor(R.color.white));
        mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
        mEtPwd.setdefaultColorColor(getResources().getColor(R.color.color_D0D0D0));
        mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
        // Runs 200 ms after initView returns: focuses the field, switches it to numeric input and
        // forces the soft keyboard open.
        new Handler().postDelayed(() -> {
            mEtPwd.requestFocus();
            mEtPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (imm != null) {
                imm.showSoftInput(mEtPwd, InputMethodManager.SHOW_FORCED);
            }
        }, 200);

        mEtPwd.setOnTextChangeListener(pwd -> {
            // At 6 digits the payment is sent. Any other length, e.g. 5 after deleting a digit
            // following a failure, restores the blue colours and hides the error text.
            if (pwd.length() == mEtPwd.getTextLength()) {
                mEtPwd.requestFocus();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Only the MD5 hash goes to the presenter; the typed digits are not passed on.
                String md5pwd = MdUtils.getMD5String(pwd);
                // Uses whatever accountNo holds now: the last tapped row or initData's default.
                mPresenter.AccountPay(orderId, amount, md5pwd, accountNo);
                Log.e(TAG, "initView: " + accountNo);
            } else {
                mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_233D78));
                mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_233D78));
                mTvStatus.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecview.setLayoutManager(linearLayoutManager);
        rlvBalancePayPasswordAdapter = new RlvBalancePayPasswordAdapter(this, list);
        mRecview.setAdapter(rlvBalancePayPasswordAdapter);
        // pos indexes the same list the adapter shows, so a tap selects that row's account number.
        rlvBalancePayPasswordAdapter.setonclick(new RlvBalancePayPasswordAdapter.setonclick() {
            @Override
            public void setonclick(int pos) {
                accountNo = list.get(pos).getAccountNo();
                Log.e(TAG, "setonclick: " + accountNo);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Balances are fetched straight through Api, not through the presenter.
        Api.get().queryBalance(new SimpleObserver<BalanceEntity>() {
            @Override
            protected void onSucceed(BaseResult b) {
                BalanceEntity balanceEntity = (BalanceEntity) b.data;
                String currentBalance = balanceEntity.getCurrentBalance();
                mTvBalance.setText(currentBalance);
                // With no sub-cards, the main account becomes the only row and the default.
                // Otherwise the first sub-card is the default, and the main-account row is
                // appended after all sub-cards. E.g. sub-cards A and B give rows A, B, main, with
                // A preselected.
                if (balanceEntity.getSubCardList() == null || balanceEntity.getSubCardList().size() == 0) {
                    accountNo = balanceEntity.getAccountNo();
                    BalanceEntity.SubCardListBean subCardListBean = new BalanceEntity.SubCardListBean();
                    // A row built from the top-level balance fields rather than taken from the
                    // response list.
                    subCardListBean.setAccountShow("浪花余额");
                    subCardListBean.setCurrentBalance(balanceEntity.getCurrentBalance());
                    subCardListBean.setAccountNo(balanceEntity.getAccountNo());
                    list.add(subCardListBean);
                    // The adapter holds the same list, so it must be told after each mutation.
                    rlvBalancePayPasswordAdapter.notifyDataSetChanged();
                } else {
                    accountNo = balanceEntity.getSubCardList().get(0).getAccountNo();
                    list.addAll(balanceEntity.getSubCardList());
                    BalanceEntity.SubCardListBean subCardListBean = new BalanceEntity.SubCardListBean();
                    subCardListBean.setAccountShow("浪花余额");
                    subCardListBean.setCurrentBalance(balanceEntity.getCurrentBalance());
                    subCardListBean.setAccountNo(balanceEntity.getAccountNo());
                    list.add(subCardListBean);
                    rlvBalancePayPasswordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // A failed balance query only shows a toast; list and accountNo stay as they were.
                showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Back closes the soft keyboard and then the screen.
        this.findViewById(R.id.iv_back).setOnClickListener(v -> {
            mEtPwd.requestFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            this.finish();
        });
    }

    @Override
    public void AccountPay() {
        // Relies on PaymentActivity.instance referring to a live activity, so the payment screen
        // closes along with this one.
        PaymentActivity.instance.finish();
        // Forwards the order extras under the same keys they were read with.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("time", time);
        intent.putExtra("img", img);
        intent.putExtra("name", name);
        intent.putExtra("proid", proId);
        startActivity(intent);
        // Finishing here keeps back navigation from returning to the paid password screen.
        finish();
    }

    @Override
    public void AccountPayErr(ApiException e) {
        // After 500 ms, colours the boxes and digits red (color_E02020) and shows mTvStatus. The
        // listener's shorter-length branch undoes this when the user edits.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(() -> {
                    mEtPwd.setcheckedColorColor(getResources().getColor(R.color.color_E02020));
                    mEtPwd.setPwdTextColor(getResources().getColor(R.color.color_E02020));
                    mTvStatus.setVisibility(View.VISIBLE);
                });
            }
        }, 500);
    }

    @Override
    public void CheckOrder(PayState payState) {

    }

    @Override
    public void CheckOrderErr(ApiException e) {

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

    @Override
    public void SetPasswordErr(ApiException e) {

    }

    @Override
    public void checkCode(int code) {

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
    public void checkOldPassword() {

    }

    @Override
    public void checkOldPasswordErr(ApiException e) {

    }
}
