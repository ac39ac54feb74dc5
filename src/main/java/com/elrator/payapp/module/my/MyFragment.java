/*
 * Profile tab showing membership level, phone, balance and version, with entry rows for orders,
 * cards, web pages, the payment password and update checks, plus logout. initView picks the level
 * icon and styling from the UserEntity cached in SpUtils. onResume, which onHiddenChanged also
 * calls when the tab is shown, asks LoginPresenter.queryUserInfo for fresh data, and the
 * queryUserInfo callback fills in the phone, member name, balance and second-card row. Logout and
 * the update check call Api directly with SimpleObserver callbacks. The payment-password row goes
 * through the presenter, whose callbacks open either the password screen or the reset screen.
 */
package com.elrator.payapp.module.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elrator.payapp.R;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BaseFragment;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.login.LoginActivity;
import com.elrator.payapp.module.login.modle.ILoginModel;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.login.presenter.impl.LoginPresenter;
import com.elrator.payapp.module.login.view.ILoginView;
import com.elrator.payapp.module.main.entity.VersionEntity;
import com.elrator.payapp.module.my.entity.BalanceEntity;
import com.elrator.payapp.module.my.entity.UserInfoEntity;
import com.elrator.payapp.utils.AppUtil;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.StringUtils;
import com.elrator.payapp.view.CustomDialog;
import com.elrator.payapp.view.DialogCallback;
import com.elrator.payapp.view.UpdateDialog;

import java.util.List;

public class MyFragment extends BaseFragment<LoginPresenter, ILoginModel> implements ILoginView {


    /**
     * Decoded once in initView from SpUtils.USER_INFO; initData fills the version label only when
     * it is non-null.
     */
    private UserEntity userEntity;
    private TextView mTvLevelTx;

    /**
     * Kept across update checks so that a dialog that is still showing is reused instead of a
     * second one being stacked over it.
     */
    private UpdateDialog dialog;
    private DownloadManager manager;
    CustomDialog dialoging;
    private ImageView mIvLevel;
    private TextView mTvMasterCard;
    private TextView mTvSencedCard;
    private TextView mTvBalance;
    private TextView mMemLevel;

    /**
     * Showing or hiding a fragment does not call onResume, so it is called here when the tab
     * becomes visible, which refreshes the user info.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvLevel = findViewById(R.id.iv_level);
        mTvLevelTx = findViewById(R.id.tv_level_tx);
        mTvMasterCard = findViewById(R.id.tv_master_card);
        mTvSencedCard = findViewById(R.id.tv_second_card);
        mMemLevel = findViewById(R.id.mem_level);
        userEntity = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO,UserEntity.class);
        // Member level "0" gets the grey icon, the visible hint text and the "un" button
        // background; any other level string gets the normal icon and hides the hint.
        if (userEntity.getMemberLevel().equals("0")){
            Glide.with(this).load(R.mipmap.icon_member_un).into(mIvLevel);
            mTvLevelTx.setVisibility(View.VISIBLE);
            mMemLevel.setBackground(getResources().getDrawable(R.drawable.shape_button_blue_un));
        }else {
            Glide.with(this).load(R.mipmap.icon_member).into(mIvLevel);
            mTvLevelTx.setVisibility(View.INVISIBLE);
            mMemLevel.setBackground(getResources().getDrawable(R.drawable.shape_button_blue));
        }
        mTvBalance = findViewById(R.id.tv_balance);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.login_out).setOnClickListener(v -> {
            dialoging = new CustomDialog(getActivity(), false, true, "取消", "确认", "请确认是否退出登录", new DialogCallback() {
                @Override
                public void onSure() {
                    // The device id saved under "deviceId" is sent with the logout request.
                    String deviceId = SpUtils.getSingleton().decodeString("deviceId");
                    Api.get().loginOut(deviceId, new SimpleObserver<EmptyModel>(){
                        @Override
                        protected void onSucceed(BaseResult b) {
                            showToast(b.msg);
                            SpUtils.getSingleton().get().clearAll();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            LiveEventBus.get("event_login_out").post(true);
                        }

                        @Override
                        public void onFailed(ApiException e) {
                            super.onFailed(e);
                            SpUtils.getSingleton().get().clearAll();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            LiveEventBus.get("event_login_out").post(true);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    dialoging.dismiss();
                }
            });
            dialoging.show();
        });

        findViewById(R.id.rl_order_lauout).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        findViewById(R.id.rl_terms_privacy_layout).setOnClickListener(view->{
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", getString(R.string.h5_terms_privacy));
            intent.putExtra("back", 2);
            startActivity(intent);
        });

        findViewById(R.id.about_us_layout).setOnClickListener(view->{
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", getString(R.string.h5_about_us));
            intent.putExtra("back", 2);
            startActivity(intent);
        });

        findViewById(R.id.rl_update_layout).setOnClickListener(view->{
            checkUpdate();
        });

        findViewById(R.id.rl_order_pwd).setOnClickListener(view->{
            // The result comes back through checkPayPassword or checkPayPasswordErr.
            mPresenter.checkPayPassword();
        });

        findViewById(R.id.tv_master_card).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(),MasterCardActivity.class));
        });

        // This row is hidden unless queryUserInfo reports member level 7 or 8.
        findViewById(R.id.tv_second_card).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(),SecondCardActivity.class));
        });
    }


    @Override
    protected void initData() {

        // The label reads "V " followed by the version name from AppUtil.getVerName.
        if (userEntity != null) {
            int versionCode = getLocalVersionInfo().versionCode;
            TextView versionName = findViewById(R.id.version_name);
            versionName.setText("V " + AppUtil.getVerName(getContext()));
        }
    }

    @Override
    public void sendSus() {

    }

    @Override
    public void sendErr(ApiException e) {

    }

    @Override
    public void loginSus(UserEntity user) {

    }

    @Override
    public void loginErr(ApiException e) {

    }

    @Override
    public void loginOutSus() {
        SpUtils.getSingleton().clearAll();
    }

    @Override
    public void queryBalance(BalanceEntity balanceEntity) {
        mTvBalance.setText(balanceEntity.getCurrentBalance());
    }

    @Override
    public void queryBalanceErr(ApiException e) {
        showToast(e.getMessage());
    }

    @Override
    public void checkPayPassword(int code) {
        startActivity(new Intent(getContext(), PayPasswordActivity.class));
    }

    @Override
    public void checkPayPasswordErr(ApiException e) {
        // Only error status 1 opens ResetPasswordActivity; every other error is ignored, with no
        // toast.
        if (e.getStatus() == 1) {
            startActivity(new Intent(getContext(), ResetPasswordActivity.class));
        }
    }

    @Override
    public void queryUserInfo(UserInfoEntity userInfoEntity) {
        ((TextView)findViewById(R.id.mem_phone)).setText(StringUtils.formatPhone(userInfoEntity.getPhone()));
        // A null member name leaves the label's previous text in place.
        if (userInfoEntity.getMemberName() != null) {
            ((TextView)findViewById(R.id.mem_level)).setText(userInfoEntity.getMemberName());
        }
        // The level string is parsed as an int, so a non-numeric value throws
        // NumberFormatException. Levels 7 and 8 show the second-card row; every other level hides
        // it.
        if (Integer.parseInt(userInfoEntity.getMemberLevel()) == 7 || Integer.parseInt(userInfoEntity.getMemberLevel()) == 8) {
            mTvSencedCard.setVisibility(View.VISIBLE);
        }else {
            mTvSencedCard.setVisibility(View.GONE);
        }
        mTvBalance.setText(userInfoEntity.getCurrentBalance());
    }

    @Override
    public void queryUserInfoErr(ApiException e) {
        showToast(e.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.queryUserInfo();
    }

    /**
     * Returns this app's PackageInfo, or null after printing the stack trace if the package lookup
     * fails.
     */
    public PackageInfo getLocalVersionInfo() {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            return packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkUpdate() {
        // Sends the current version name. A dialog is offered only when isUpdate is not "0" and at
        // least one download entry exists; otherwise the server's showMessage is toasted.
        Api.get().checkUpdate(AppUtil.getVerName(getContext()), new SimpleObserver<VersionEntity>() {
            @Override
            protected void onSucceed(BaseResult<VersionEntity> b) {
                VersionEntity entity = b.data;
                if (!entity.getIsUpdate().equals("0") && entity.getPvlAppDownload().size() > 0) {
                    List<VersionEntity.PvlAppDownloadDTO> pvlAppDownload = entity.getPvlAppDownload();
                    // Only the first download entry is used for the address and the mandatory
                    // flag.
                    VersionEntity.PvlAppDownloadDTO update = pvlAppDownload.get(0);
                    String updateUrl = update.getAppDownAddr();
                    boolean isMandatoryUpgrade = false;
                    // A value of 1 marks the upgrade as mandatory. The dialog then gets false as
                    // its first flag and null as the cancel label.
                    if(update.getIsMandatoryUpgrade() == 1){
                        isMandatoryUpgrade = true;
                    }

                    // A dialog not showing is built anew, with this check's address and flag.
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new UpdateDialog(getContext(), !isMandatoryUpgrade, isMandatoryUpgrade ? null : getString(R.string.tx_cancel), getString(R.string.tx_sure), getString(R.string.tx_update_text), new DialogCallback() {
                            @Override
                            public void onSure() {
                                // The APK is downloaded through the DownloadManager singleton as
                                // "ElraTor.apk" from this check's address, and then the dialog is
                                // dismissed.
                                manager = DownloadManager.getInstance(getActivity());
                                manager.setApkName("ElraTor.apk")
                                        .setApkUrl(updateUrl)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .download();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                    }

                    // A dialog that was already showing is shown again as is, keeping the address
                    // from the check that built it.
                    dialog.show();
                }else {
                    showToast(entity.getShowMessage());
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showToast(e.getMessage());
            }
        });
    }
}
