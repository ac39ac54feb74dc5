/*
 * Shows the payment-success screen for 800 ms, then hands the paid order on to
 * SettingRemoteActivity and closes itself. initView reads the order id, image, product name, hour
 * value and product id from the launching Intent. It packs them into a PayParam and posts the
 * hand-on to a Handler, which onDestroy clears. Every IPayPasswordView callback is left empty, so
 * any presenter result reaching this screen is ignored.
 */
package com.elrator.payapp.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.module.my.modle.IPayPasswordModel;
import com.elrator.payapp.module.my.presenter.impl.PayPasswordPresenter;
import com.elrator.payapp.module.my.view.IPayPasswordView;
import com.elrator.payapp.pay.entity.PayParam;

public class PaySuccessActivity extends BaseActivity<PayPasswordPresenter, IPayPasswordModel> implements IPayPasswordView {
    /**
     * Copied from the launching Intent in initView; a missing extra stays null and is passed on as
     * null.
     */
    private String time,img,name,proid;
    /**
     * Created with no Looper argument on the main thread, so the posted Runnable also runs there
     * and may start activities and call finish.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        time=getIntent().getStringExtra("time");
        // Only read here and captured by the Runnable, so it need not be a field.
        String orderId=getIntent().getStringExtra("orderId");
        img=getIntent().getStringExtra("img");
        name=getIntent().getStringExtra("name");
        proid=getIntent().getStringExtra("proid");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(PaySuccessActivity.this, SettingRemoteActivity.class);
                PayParam param=new PayParam();
                param.setOrderInfo(orderId);
                param.setProName(name);
                param.setHour(time);
                param.setUrl(img);
                // The keys put here are "data", "proid" and "proname"; no "time", "mSelectPage" or
                // "mNum" is put, so SettingRemoteActivity reads its defaults of 0 for them and
                // getTime does not divide the minutes.
                intent.putExtra("data", param);
                intent.putExtra("proid", proid);
                intent.putExtra("proname", name);
                startActivity(intent);
                // Calling finish after startActivity keeps this screen from staying under the
                // device screen.
                finish();
            }
        },800);

    }

    @Override
    protected void onDestroy() {
        // Leaving within the 800 ms cancels the hand-on.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The interface callbacks from here down have empty bodies, and nothing in this class calls
     * the presenter.
     */
    @Override
    public void getPayPasswordCode(PayPasswordEntity data) {

    }

    @Override
    public void getPayPasswordCodeErr(ApiException error) {

    }

    @Override
    public void setPasswordSus() {

    }

    @Override
    public void SetPasswordErr(ApiException error) {

    }

    @Override
    public void checkCode(int code) {

    }

    @Override
    public void checkCodeErr(ApiException error) {

    }

    @Override
    public void setFirstPayPassword() {

    }

    @Override
    public void setFirstPayPasswordErr(ApiException error) {

    }

    @Override
    public void checkOldPassword() {

    }

    @Override
    public void checkOldPasswordErr(ApiException error) {

    }

    @Override
    public void CheckOrder(PayState data) {

    }

    @Override
    public void CheckOrderErr(ApiException error) {

    }

    @Override
    public void sendSus() {

    }

    @Override
    public void sendErr(ApiException error) {

    }

    @Override
    public void AccountPay() {

    }

    @Override
    public void AccountPayErr(ApiException error) {

    }
}
