/*
 * Home screen with two tabs: SurfingFragment and MyFragment. A RadioGroup switches them by hiding
 * the current fragment and showing, or first adding, the chosen one in fl_container. Startup asks
 * ProductPresent for the product list and an update check. The fragments are registered and the
 * product tab shown only when the product list arrives, with that list passed as the fragment's
 * "data" argument. A successful update check may show an UpdateDialog that downloads the APK, then
 * checks notification permission. The screen also finishes on the event_login_out bus event and
 * queries the push channel status.
 */
package com.elrator.payapp.module.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.azhon.appupdate.manager.DownloadManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.trello.rxlifecycle4.components.support.RxFragment;
import com.elrator.payapp.R;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.base.BaseView;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.module.main.entity.VersionEntity;
import com.elrator.payapp.module.main.model.IMainModel;
import com.elrator.payapp.module.main.present.impl.ProductPresent;
import com.elrator.payapp.module.main.view.IMainView;
import com.elrator.payapp.module.my.MyFragment;
import com.elrator.payapp.utils.AppUtil;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.NotificationsUtils;
import com.elrator.payapp.view.DialogCallback;
import com.elrator.payapp.view.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ProductPresent, IMainModel> implements IMainView, BaseView {

    private RadioGroup radioGroup;
    /**
     * Created on the first update prompt, then reused for later ones.
     */
    private UpdateDialog dialog;
    /**
     * Maps radio button ids to their fragments; empty until initFragment runs after products load.
     */
    private SparseArray<RxFragment> fragments = new SparseArray<>(2);
    /**
     * Fragment currently shown; null before initFragment.
     */
    private RxFragment currentFragment = null;
    private DownloadManager manager;
    private SurfingFragment surfingFragment;
    private FragmentTransaction transaction = null;
    private CloudPushService mPushService;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Checked changes not caused by pressing the button, such as a programmatic check, return
        // before any switch.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (!this.findViewById(checkedId).isPressed()) {
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            RxFragment indexFragment = fragments.get(checkedId);
            // Reselecting the visible tab changes nothing. Otherwise the old fragment is hidden
            // rather than removed, so it keeps its state, and the new one is added only the first
            // time it is chosen.
            if (currentFragment != null && currentFragment != indexFragment) {
                transaction.hide(currentFragment);
                if (indexFragment.isAdded()) {
                    transaction.show(indexFragment).commit();
                } else {
                    transaction.add(R.id.fl_container, indexFragment).show(indexFragment).commit();
                }
                currentFragment = indexFragment;
            }
            // Reapplies the status bar after every checked change that passes the press check.
            setStatusBar();
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        radioGroup = this.findViewById(R.id.main_tab);
        // Created here so initFragment and getProductSus work on this one instance.
        if (surfingFragment == null) {
            surfingFragment = new SurfingFragment();
        }

        // Bound to this activity, so the observer goes when it is destroyed.
        LiveEventBus.get("event_login_out").observe(this, o -> {
            // Logging out anywhere in the app closes this screen.
            this.finish();
            Logger.i("退出登录");
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Requests products with the language code "zh".
        mPresenter.getProductList("zh");
        // Sends the installed version name from AppUtil with the update check.
        mPresenter.checkUpdate(AppUtil.getVerName(this));
        //推送
        mPushService = PushServiceFactory.getCloudPushService();
        // Only logs whether the push channel status is "on"; the failure callback does nothing.
        mPushService.checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.equals("on")) {
                    Log.e(TAG, "onSuccess:sssssssssssssssssssssssssss ");
                } else {
                    Log.e(TAG, "onSuccess:ddddddddddddddddddddddddddd ");
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Called from getProductSus, so neither tab has a fragment until the product list arrives.
     */
    private void initFragment() {
        fragments.append(R.id.surfing_tab, surfingFragment);
        fragments.append(R.id.my_tab, new MyFragment());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, surfingFragment).show(surfingFragment).commit();
        currentFragment = surfingFragment;
    }

    @Override
    protected Boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected boolean isUseBlackFontWithStatusBar() {
        return true;
    }

    @Override
    public void getProductSus(ArrayList<ProductEntity> productEntities) {
        // commit() only schedules the add, so the arguments set just after are in place before the
        // fragment attaches.
        initFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList("data", productEntities);
        surfingFragment.setArguments(mBundle);
    }

    @Override
    public void getProductsErr(ApiException e) {
        // Status and message are joined with no separator.
        showToast(e.getStatus() + e.getMessage());
        Log.e(TAG, "getProductsErr: " + e.getStatus() + e.getMessage());
    }

    @Override
    public void checkUpdateSus(VersionEntity entity) {
        // An isUpdate of "0" means no prompt. Any other value with at least one download entry
        // shows the dialog, using the first entry's URL and mandatory flag.
        if (!entity.getIsUpdate().equals("0")) {
            if (entity.getPvlAppDownload().size() > 0) {
                List<VersionEntity.PvlAppDownloadDTO> pvlAppDownload = entity.getPvlAppDownload();
                VersionEntity.PvlAppDownloadDTO update = pvlAppDownload.get(0);
                String updateUrl = update.getAppDownAddr();
                // Flag 1 means mandatory: the cancel text is then null, and the first boolean
                // passed is the inverse of this flag.
                boolean isMandatoryUpgrade = update.getIsMandatoryUpgrade() == 1;
                // The dialog is built once, so its callback keeps the URL from the first prompt
                // even if later checks return another one.
                if (dialog == null) {
                    dialog = new UpdateDialog(this, !isMandatoryUpgrade, isMandatoryUpgrade ? null : getString(R.string.tx_cancel)
                            , getString(R.string.tx_sure)
                            , getString(R.string.tx_update_text)
                            , new DialogCallback() {


                        @Override
                        public void onSure() {
                            manager = DownloadManager.getInstance(MainActivity.this);
                            // Downloads the APK from the update URL under the file name
                            // ElraTor.apk, using the launcher icon for its notification.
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
                dialog.show();
            }
        }
        // Runs after every successful update check, whether or not a dialog was shown; a failed
        // check skips it.
        initCheckNotificationEnabled();
    }

    @Override
    public void checkUpdateErr(ApiException e) {
        showToast(e.getMessage());
    }

    private void initCheckNotificationEnabled() {
        boolean isNotify = NotificationsUtils.isNotificationEnabled(this);
        if (isNotify) {
            Log.e(TAG, "initView: ");
        } else {
            // A non-cancelable prompt: the negative button just closes it, and the positive one
            // also opens the notification settings.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("请在“通知”中打开通知权限").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    NotificationsUtils.toNotificationSetting(MainActivity.this);
                }
            }).create();
            alertDialog.show();
            // AlertDialog buttons exist only after show(), so their colours are set afterwards.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

}
