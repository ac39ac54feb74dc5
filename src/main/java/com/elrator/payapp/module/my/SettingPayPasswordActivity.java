/*
 * Shows the result of setting a pay password based on the "code" extra. A value of 1 shows the
 * success icon and green text; any other value shows the failure icon, red text and a retry
 * button. Retry returns result code 200 and closes only this screen. Back, from the icon or the
 * key, also closes PayPasswordActivity through its static instance.
 */
package com.elrator.payapp.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.utils.OnSingleClickListener;

public class SettingPayPasswordActivity extends BaseActivity {

    private TextView mTvStatus;
    private ImageView mIvStatus;
    private TextView mTvAgainSetting;




    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting_pay_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvStatus = findViewById(R.id.tv_status);
        mIvStatus = findViewById(R.id.iv_status);
        mTvAgainSetting=findViewById(R.id.tv_again_setting);
      // A missing extra defaults to 0, which falls into the failure branch.
      int code=  getIntent().getIntExtra("code", 0);
        if(code==1){
            Glide.with(this).load(R.mipmap.icon_success).into(mIvStatus);
            mTvAgainSetting.setVisibility(View.GONE);
            mTvStatus.setTextColor(getResources().getColor(R.color.color_24DB5A));
            mTvStatus.setText(R.string.tx_setting_succuse);
        }else {
            Glide.with(this).load(R.mipmap.icon_erro).into(mIvStatus);
            mTvAgainSetting.setVisibility(View.VISIBLE);
            mTvStatus.setTextColor(getResources().getColor(R.color.color_E02020));
            mTvStatus.setText(R.string.tx_inter_again);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Closes the password-entry screen as well, so going back does not land on it again.
            PayPasswordActivity.instance.finish();
            finish();
        });

        // Result code 200 tells the caller to let the user set the password again
        mTvAgainSetting.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                Intent intent=new Intent();
                // Only this screen finishes here, leaving PayPasswordActivity open to receive the
                // 200 result.
                setResult(200,intent);
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key-down of a press. Held-key repeats and
        // other keys fall through to the default handling; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            PayPasswordActivity.instance.finish();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
