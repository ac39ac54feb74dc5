/*
 * Sends the paid usage time to the Bluetooth board and shows the outcome. initData sends a
 * six-byte time frame when a GATT link exists and starts a 10-second countdown that fills
 * loadingView. A STATE_SET_TIME_SUS event on the LiveEventBus channel sets isSetSus, and when the
 * countdown ends that flag picks the success or the error layout. Showing success reports the
 * unlock to the presenter through updateUnlockStatus. One button retries after an error,
 * reconnecting if needed, and opens the order list after success; the other returns to
 * MainActivity.
 */
package com.elrator.payapp.module.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.bluetooth.MyBluetoothGatt;
import com.elrator.payapp.bluetooth.entity.BlueMessageEntity;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.main.model.IMainModel;
import com.elrator.payapp.module.main.present.impl.PayPresent;
import com.elrator.payapp.module.main.view.IPayView;
import com.elrator.payapp.module.my.OrderListActivity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.ActivityStacks;
import com.elrator.payapp.utils.GlideLoadUtils;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.StringUtils;

public class SettingRemoteActivity extends BaseActivity<PayPresent, IMainModel> implements IPayView {
    private LinearLayout normalLayout;
    private LinearLayout susLayout;
    private LinearLayout errLayout;
    private ProgressBar loadingView;
    private Button findOrderButton;
    private TextView backHomeButton;
    private ImageView imageView;
    /**
     * Countdown length in milliseconds; with the 100 ms tick interval the bar is updated about 100
     * times per run.
     */
    private Long time = 10000L;
    private CountDownTimer countDownTimer;
    /**
     * Non-null only between a retry opening a new link and the board's SN answer on it; the
     * LiveEventBus observer clears it once the time has been sent.
     */
    private MyBluetoothGatt bluetoothGatt;
    private Double userTime;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_device;
    }

    private String proid;
    private String proname;
    private int mSelectPage;
    private int mNum;
    /**
     * Set by the STATE_SET_TIME_SUS event and never reset; read when the countdown ends and by the
     * button, which then opens the order list instead of retrying.
     */
    private boolean isSetSus =false;
    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityStacks.add(this);
        if (getIntent()!=null){
            payParam=getIntent().getParcelableExtra("data");
            userTime=getIntent().getDoubleExtra("time",0);
            proid = getIntent().getStringExtra("proid");
            proname = getIntent().getStringExtra("proname");
            // mSelectPage and mNum default to 0 when absent; getTime divides the minutes by mNum
            // only when mSelectPage is 1.
            mSelectPage = getIntent().getIntExtra("mSelectPage", 0);
            mNum = getIntent().getIntExtra("mNum", 0);
        }
        imageView=findViewById(R.id.device_iv);
        normalLayout=findViewById(R.id.normal_layout);
        susLayout=findViewById(R.id.content_sus_layout);
        errLayout=findViewById(R.id.content_err_layout);
        loadingView=findViewById(R.id.loading_view);
        findOrderButton=findViewById(R.id.again_bt);
        backHomeButton=findViewById(R.id.back_main);
        // payParam must be present, since a missing "data" extra makes this call, and later
        // getTime, throw a NullPointerException.
        GlideLoadUtils.loadImg(this,imageView,payParam.getUrl());
    }
    private PayParam payParam;

    @Override
    protected void setListener() {
        super.setListener();
        findOrderButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                // Before success, the button retries. It reconnects with the saved "mac" when
                // there is no GATT, and then the time goes out once the board's SN answer shows
                // the new link is up; on a link that is up, it resends the time at once. Either way
                // the countdown restarts. After success, it opens the order list.
                if (!isSetSus){
                    if (MyBluetoothGatt.gatt==null){
                        String mac = SpUtils.getSingleton().decodeString("mac");
                        bluetoothGatt =MyBluetoothGatt.getInstance(SettingRemoteActivity.this, mac);
                    }
                    // Because bluetoothGatt is only cleared by the SN event, a retry after a new
                    // link that never answered takes this branch again and waits for the SN
                    // instead of sending now.
                    if (bluetoothGatt!=null){
                        countDownTimer.start();
                        changeStateView(2);
                    }else {

                        // Reached when a link already exists or getInstance returned null; the
                        // time frame goes out straight away.
                        MyBluetoothGatt.sendMes(getTime());
                        countDownTimer.start();
                        changeStateView(2);
                    }
                }
                else {
                    ActivityStacks.onDestroy();
                    Intent intent = new Intent(SettingRemoteActivity.this, OrderListActivity.class);
                    startActivity(intent);
                }
            }
        });
        backHomeButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            ActivityStacks.onDestroy();
        });
    }

    @Override
    protected Boolean isBack() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // With no link yet, nothing is sent here, so unless a STATE_SET_TIME_SUS event still
        // arrives the countdown ends on the error layout and the user can retry.
        if (MyBluetoothGatt.gatt!=null){
            MyBluetoothGatt.sendMes(getTime());
        }
        changeStateView(2);
        // The timer is created here, and the retry button calls start on it, so it must exist
        // before that button is used; start on a finished timer runs the full 10 s again.
        countDownTimer= new CountDownTimer(time,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android N and later can animate the change; older versions only have the
                    // one-argument setProgress.
                    loadingView.setProgress(StringUtils.getPercentage(time-millisUntilFinished,time),true);
                }else {
                    loadingView.setProgress(StringUtils.getPercentage(time-millisUntilFinished,time));
                }
            }

            @Override
            public void onFinish() {
                // The bar is filled to 100 whatever the last tick reached, then hidden.
                loadingView.setProgress(  100);
                if (isSetSus){
                    changeStateView(1);
                }
                else changeStateView(0);
                loadingView.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        // Observing with this activity as LifecycleOwner ties the subscription to its lifecycle,
        // so no events arrive after it is destroyed.
        LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE, BlueMessageEntity.class).observe(this,
                entity -> {
                    if (entity.type==MyBluetoothGatt.STATE_SET_TIME_SUS) isSetSus = true;
                    else if (entity.type == MyBluetoothGatt.STATE_GET_SN_SUS && bluetoothGatt != null) {
                        // The link that "use again" opened is up: the time is sent once on it.
                        bluetoothGatt = null;
                        MyBluetoothGatt.sendMes(getTime());
                    }

           });
    }
    /**
     * Builds the time frame: five bytes, the last being the minutes, joined by
     * StringUtils.byteCopy with a one-byte checksum. Minutes are 60 times the hour string, e.g.
     * "0.5" gives 30, and with mSelectPage 1 and mNum 3 that becomes 10. byteValue drops the
     * fraction and keeps only the low 8 bits, so 3 hours (180) is sent as -76. The hour must parse
     * as a double, or parseDouble throws.
     */
    private byte[] getTime(){
        Double v = Double.parseDouble(payParam.getHour());
        Double minutes = 60*v;
        if(mSelectPage==1){
            minutes=minutes/mNum;
        }
        Log.e(TAG, "getTime: "+payParam.getHour()+"sssss:"+minutes);
        byte[] bs = {-86, 85, -81, 1, minutes.byteValue()};
        // The five bytes are added in a byte variable, so the sum wraps modulo 256.
        byte sum = 0;
        for (byte b : bs) {
            sum += b;
        }
        sum &= 0xff;
        bs = StringUtils.byteCopy(bs, new byte[]{sum});
        return bs;
    }
    /**
     * Does its work through runOnUiThread, so callers on any thread may use it; a state other than
     * 0, 1 or 2 changes nothing.
     */
    private void changeStateView(int state){
        runOnUiThread(() -> {
            switch (state){
                //错误
                case 0:
                    loadingView.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.INVISIBLE);
                    susLayout.setVisibility(View.INVISIBLE);
                    errLayout.setVisibility(View.VISIBLE);
                    findOrderButton.setVisibility(View.VISIBLE);
                    findOrderButton.setText(getString(R.string.use_again));
                    backHomeButton.setVisibility(View.GONE);
                    break;
                //成功
                case 1:
                    loadingView.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.INVISIBLE);
                    susLayout.setVisibility(View.VISIBLE);
                    errLayout.setVisibility(View.INVISIBLE);
                    findOrderButton.setVisibility(View.VISIBLE);
                    findOrderButton.setText(getString(R.string.find_order));
                    backHomeButton.setVisibility(View.VISIBLE);
                    // The unlock is reported each time the success layout is shown, which happens
                    // only from onFinish with isSetSus true.
                    mPresenter.updateUnlockStatus(payParam.getOrderInfo(),proid,proname);
                    break;
                //正常
                case 2:
                    loadingView.setVisibility(View.VISIBLE);
                    normalLayout.setVisibility(View.VISIBLE);
                    susLayout.setVisibility(View.INVISIBLE);
                    errLayout.setVisibility(View.INVISIBLE);
                    findOrderButton.setVisibility(View.GONE);
                    backHomeButton.setVisibility(View.GONE);
                    break;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks and keeps onFinish from switching layouts or reporting
        // the unlock after the activity is gone.
        super.onDestroy();
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void createOrderSus(String orderId, String time, String amount, String info) {

    }

    @Override
    public void createOrderErr(ApiException error) {

    }

    @Override
    public void updateOrderSus(PayState data) {

    }

    @Override
    public void updateOrderErr() {

    }

    @Override
    public void selectOrderSus(OrderEntity entity) {

    }

    @Override
    public void selectOrderErr(ApiException error) {

    }

    @Override
    public void queryOrder(OrderInfoEntity data) {

    }

    @Override
    public void queryOrderErr(ApiException error) {

    }

    @Override
    public void updateUnlockStatus() {

    }

    /**
     * Only this callback reacts; the other IPayView callbacks here have empty bodies.
     */
    @Override
    public void updateUnlockStatusErr(ApiException error) {
        showToast(error.getMessage());
    }
}
