/*
 * Runs the app's launch screen: it records the display's real size, gets the user's consent to the
 * user protocol and privacy policy, and then routes to the main or login screen. onStart shows the
 * consent dialog until UserAgentManager reports agreement. Agreeing stores the consent,
 * initializes the third-party SDKs through MyApplication, and starts a one-second timer. When the
 * timer finishes, it checks the stored user and token, opens MainActivity or LoginActivity, and
 * closes this screen. The WeChat request and response callbacks only log what they receive.
 */
package com.elrator.payapp;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.module.login.LoginActivity;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.MainActivity;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.UserAgentManager;
import com.elrator.payapp.view.TipDialog;

/**
 * desc: 程序启动
 */
public class WelcomeActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * The consent dialog, kept in a field so its buttons can dismiss it and a later onStart can
     * replace it.
     */
    private AlertDialog dialog;
    /**
     * The permission tip dialog; onStop or a new showTipDialog call dismisses it and sets it to
     * null.
     */
    private TipDialog mTipDialog = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    private CountDownTimer countDownTimer;
    @Override
    protected void initView(Bundle savedInstanceState) {

        // The timer's length and tick interval are both one second, and onTick does nothing, so
        // only onFinish matters. The timer is built here but not started; watershed starts it
        // after the SDKs are initialized.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // The screen is logged in only if a stored user has a non-empty id and a non-empty
                // token is also stored; any other case opens LoginActivity.
                UserEntity user = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
                String token = SpUtils.getSingleton().decodeString("token");

                if (user != null && !user.getUserId().isEmpty()) {
                    if (!token.isEmpty()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
                // Finishing removes the launch screen from the back stack, so pressing back from
                // the next screen does not return here.
                finish();
            }
        };

        initScreenSize();

    }

    private void initScreenSize(){

        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize gives the full display size without subtracting system decorations, and the
        // width and height are stored for other screens to read.
        mDisplay.getRealSize(size);
        int y = size.y;
        int x = size.x; //屏幕宽

        SpUtils.getSingleton().get().encode(SPConstants.SCREEN_HEIGHT, y);
        SpUtils.getSingleton().get().encode(SPConstants.SCREEN_WIDTH, x);
        Logger.i("x = " + x + ",y = " + y);
    }

    /*********展示应用协议及隐私政策 Begin******************/
    private void showUserPrivacy() {
        // onStart can run again, for example after returning from WebActivity, so any dialog
        // already showing is dismissed before a new one is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.custom_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.layout_flash_user_privacy_dialog, null);
        TextView flashUserProtocol = view.findViewById(R.id.flash_user_protocol);
        flashUserProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView flashUserPolicy = view.findViewById(R.id.flash_user_policy);
        flashUserPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        flashUserProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
            intent.putExtra("url", getString(R.string.h5_user_protocol));
            intent.putExtra("back", 2);
            startActivity(intent);
        });
        flashUserPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
            intent.putExtra("url", getString(R.string.h5_privacy_protocol));
            intent.putExtra("back", 2);
            startActivity(intent);
        });
        TextView userPrivacyCancel = view.findViewById(R.id.user_privacy_cancel_tv);
        TextView userPrivacyAgree = view.findViewById(R.id.user_privacy_agree_tv);
        // Declining closes the launch screen without initializing any SDK and without routing
        // anywhere.
        userPrivacyCancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        userPrivacyAgree.setOnClickListener(v -> {
            dialog.dismiss();
            // The consent is stored before initialization, so later onStart calls skip the dialog
            // and go straight to initThirdSdk.
            UserAgentManager.setIsAgree(true);
            initThirdSdk();
        });
        // The dialog cannot be cancelled, so the user must press either agree or cancel.
        builder.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        builder.setView(view);
        dialog = builder.show();
        // Placed and sized on the dialog's own window, once it is shown.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog spans the full window width and is as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Runs each time the activity becomes visible, so the consent check and the SDK path are
     * repeated, not done once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean isAgree = UserAgentManager.getIsAgree();
        if (!isAgree) {
            showUserPrivacy();
        } else {
            initThirdSdk();
        }
    }

    private void initThirdSdk() {
        // 第三方SDK初始化
        MyApplication myApplication = (MyApplication) getApplication();
        // The SDKs are initialized before the timer starts, so they are set up before the user is
        // routed onward.
        myApplication.initThirdSdkAfterAgree();
        watershed();
    }

    /**************** end ***************/

    private void watershed() {
        countDownTimer.start();
    }

    /**
     * Both type branches build the same dialog, and any other type shows nothing. The last
     * character of permissionsName is dropped, so an empty builder throws
     * StringIndexOutOfBoundsException. The right-hand button restarts routing through watershed.
     */
    private void showTipDialog(StringBuilder permissionsName, int type) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (type == 0) {
            mTipDialog = new TipDialog(WelcomeActivity.this, getString(R.string.Start_14) + permissionsName.toString().substring(0, permissionsName.length() - 1), TipDialog.BUTTON_RIGHT_FLAG, getString(R.string.Start_3),
                    getString(R.string.Start_15), null, () -> watershed());
            mTipDialog.show();
        } else if (1 == type) {
            mTipDialog = new TipDialog(WelcomeActivity.this, getString(R.string.Start_14) + permissionsName.toString().substring(0, permissionsName.length() - 1), TipDialog.BUTTON_RIGHT_FLAG, getString(R.string.Start_3),
                    getString(R.string.Start_15), null, () -> watershed());
            mTipDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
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
        // Cancelling stops onFinish from starting another activity after this one has been
        // destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    // 微信
    @Override
    public void onReq(BaseReq baseReq) {
        // WeChat callbacks are only logged; they start no flow from here.
        Logger.i(baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i(baseResp.toString());
    }

}
