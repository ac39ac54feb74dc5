/*
 * Scans a QR code, turns it into a Bluetooth name and MAC address, connects through
 * MyBluetoothGatt, and once the device reports its serial number checks it with the server before
 * sending the user to payment or unlock. onStart starts recognition, and onScanQRCodeSuccess
 * starts a 6000 ms countdown and calls initBlue. The LiveEventBus observer set up in initData
 * receives the SN event and calls checkSN, whose success path queries the user's open orders.
 * isPower tells the countdown whether checking has begun, and isfirst keeps repeated SN events
 * from checking again. One shared CustomDialog shows every error.
 */
package com.elrator.payapp.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elrator.payapp.R;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.bluetooth.entity.BlueMessageEntity;
import com.elrator.payapp.bluetooth.entity.BluetoothEntity;
import com.elrator.payapp.bluetooth.entity.DeviceEntity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.PaymentActivity;
import com.elrator.payapp.module.main.SettingRemoteActivity;
import com.elrator.payapp.module.main.entity.OrderStatusEntity;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.ActivityStacks;
import com.elrator.payapp.utils.EncryptionTool;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.ToastUtil;
import com.elrator.payapp.view.CustomDialog;
import com.elrator.payapp.view.DialogCallback;

import java.util.List;

/**
 * Acts as the scanner's delegate, so ZXingView calls back into onScanQRCodeSuccess,
 * onCameraAmbientBrightnessChanged and onScanQRCodeOpenCameraError.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    /**
     * Whichever error path runs first builds this dialog with its own callback, and later paths
     * only replace its message. The exhausted-unlock path is the exception: it always builds a new
     * one. Every callback removes SP_BLUETOOTH_INFO before restarting scanning.
     */
    private CustomDialog dialog;
    /**
     * Connection for the most recently scanned MAC. It is replaced on each valid scan and
     * destroyed on timeout, on forced disconnect and in onDestroy.
     */
    private MyBluetoothGatt bluetoothGatt;
    private CountDownTimer countDownTimer;
    /**
     * Window in milliseconds between a scan and the start of the device check before the timeout
     * dialog appears. The timer ticks every 1000 ms, but onTick does nothing.
     */
    private final Long timeOut = 6000L;
    private boolean isPower = false; //是否已开始检验设备
    /**
     * Becomes true once the server accepts the device, so later SN events do not call checkSN
     * again. onResume and the exhausted-unlock dialog reset it to false.
     */
    private boolean isfirst = false;
    private ProductEntity productEntity;
    /**
     * 需要连接的蓝牙地址
     */
    private String mac;
    /**
     * Built by initBlue as "WR" plus the first four characters of the code, and passed to checkSN
     * as the id.
     */
    private String name;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        // Restricts recognition to QR codes; the second argument is null.
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null);

        //超时计时器
        countDownTimer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.i("倒计时结束");
                // If the device has not reported its SN within the window, the loading state is
                // hidden, the timeout dialog is shown and the connection is torn down.
                if (!isPower) {
                    if (dialog == null) {
                        dialog = new CustomDialog(ScanActivity.this,
                                false, false, null, getString(R.string.tx_retry_again),
                                getString(R.string.tx_find_time_out), new DialogCallback() {
                            @Override
                            public void onSure() {
                                // Removing the saved device info before scanning resumes means the
                                // retry starts from a fresh scan.
                                SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                                runOnUiThread(() -> startSpot());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        dialog.setDialogMessage(getString(R.string.tx_find_time_out));
                    }
                    closeLoading();
                    dialog.show();
                    mZXingView.stopNestedScroll();
                    if (bluetoothGatt != null) {
                        bluetoothGatt.onDestroy();
                    }
                }

            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBar();

        if (getIntent() != null) {
            // Product from the launching screen. Only its image is read later, when
            // PaymentActivity is opened.
            productEntity = getIntent().getParcelableExtra("data");
        }

        /**
         * 加入Activity栈
         */
        ActivityStacks.add(this);

        //监听蓝牙状态
        LiveEventBus
                .get(SPConstants.SP_BLUETOOTH_REFRESH_STATE, BlueMessageEntity.class)
                .observe(this, blueMessageEntity -> {
                    int type = blueMessageEntity.type;
                    switch (type) {
                        // A forced disconnect clears isPower, so the next timeout reports failure
                        // again. STATE_GET_SN_SUS carries the device SN in mes.
                        case MyBluetoothGatt.STATE_CHANGE_DISCONNECT:
                            isPower = false;
                            Logger.i("蓝牙异常强制断开");
                            if (bluetoothGatt != null) {
                                bluetoothGatt.onDestroy();
                                bluetoothGatt = null;
                            }
                            break;
                        case MyBluetoothGatt.STATE_GET_SN_SUS:
                            Logger.i(SPConstants.SP_BLUETOOTH_REFRESH_STATE);
                            //收到设备SN后检验设备
                            if (!isfirst) {
                                // mac and name come from the last initBlue call, so the reported
                                // SN is checked together with the most recently scanned code.
                                checkSN(name,blueMessageEntity.mes,mac);
                            }
                            break;
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("onStart");


        // Runs each time the activity becomes visible again, so recognition resumes when the user
        // comes back from another screen. onStop stops the camera again.
        startSpot();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows a new device check for an SN that arrives after the user returns to this screen.
        isfirst = false;

    }


    @Override
    protected void onStop() {
        // Cancelling here keeps the timeout dialog from appearing while another screen is in
        // front.
        countDownTimer.cancel();
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        mZXingView.onDestroy();
        if (bluetoothGatt != null) {
            bluetoothGatt.onDestroy();
            bluetoothGatt = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Dismissing before the activity is destroyed keeps the dialog from outliving its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        closeLoading();
        super.onDestroy();
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i("扫码识别成功" + "  结果:" + result);
        // The loading indicator stays up until the timeout, an invalid code or a check result
        // closes it.
        showLoading();
        // Cancel then start restarts the full 6000 ms window from this scan, even if a previous
        // countdown was still running. No device check has started yet for this code.
        isPower = false;
        countDownTimer.cancel();
        countDownTimer.start();
        vibrate();
        // With the camera stopped, no second code is recognised while this one is connecting.
        // startSpot, called from onStart or a dialog retry, resumes recognition.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        initBlue(result);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // The hint is appended to the current tip text and cut back off, rather than replacing the
        // tip, so the base tip survives. The contains checks stop the hint from being added twice
        // or cut when it is absent.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // For the tip "Align code" followed by the hint, indexOf finds where the hint
                // starts and the substring keeps "Align code".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e("打开相机出错");
    }


    /**
     * 根据二维码解析出mac和name并开始连接蓝牙
     */
    private void initBlue(String result) {
        Logger.i(result);
        // Used for both boolean arguments of the two dialogs built below. These are the same
        // values the other paths pass literally.
        Boolean cancelable = false;

        // Only a 16-character code is accepted: the first 4 characters form the name and the last
        // 12 form the MAC, split into pairs. For "ABCD112233445566", name becomes "WRABCD" and mac
        // becomes "11:22:33:44:55:66".
        if (result != null && result.length() == 16) {
            //蓝牙名称和mac转换
            StringBuffer bMac = new StringBuffer(16);
            bMac.append(result.substring(4, 6) + ":");
            bMac.append(result.substring(6, 8) + ":");
            bMac.append(result.substring(8, 10) + ":");
            bMac.append(result.substring(10, 12) + ":");
            bMac.append(result.substring(12, 14) + ":");
            bMac.append(result.substring(14, 16));
            name = "WR" + result.substring(0, 4);
            mac = bMac.toString();
            Logger.i("mac======" + mac);
            Logger.i("name======" + name);
            // The earlier connection is destroyed before a new one is requested for the new MAC.
            if (bluetoothGatt != null) {
                bluetoothGatt.onDestroy();
            }
            bluetoothGatt = MyBluetoothGatt.getInstance(ScanActivity.this, mac);
            // A null instance is reported to the user as tx_qrcode_blu_is_err, with a retry
            // button.
            if (bluetoothGatt == null) {
                if (dialog == null) {
                    dialog = new CustomDialog(ScanActivity.this,
                            cancelable, cancelable, null, getString(R.string.tx_retry_again),
                            getString(R.string.tx_qrcode_blu_is_err), new DialogCallback() {
                        @Override
                        public void onSure() {
                            SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                            runOnUiThread(() -> startSpot());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    dialog.setDialogMessage(getString(R.string.tx_qrcode_blu_is_err));
                }
                closeLoading();
                dialog.show();

            }
        } else {
            // A null code, or a code of any other length, is reported as tx_qrcode_is_invalid.
            if (dialog == null) {
                dialog = new CustomDialog(ScanActivity.this,
                        cancelable, cancelable, null, getString(R.string.tx_retry_again),
                        getString(R.string.tx_qrcode_is_invalid), new DialogCallback() {
                    @Override
                    public void onSure() {
                        SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                        runOnUiThread(() -> startSpot());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                dialog.setDialogMessage(getString(R.string.tx_qrcode_is_invalid));
            }
            closeLoading();

            dialog.show();
        }
    }


    /**
     * 开始扫描
     */
    private void startSpot() {
        mZXingView.startSpot(); // 开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    /**
     * Finishing the activity runs the cleanup in onStop and onDestroy.
     */
    public void onClose(View v) {
        finish();
    }


    /**
     * 检验设备，检验成功后根据订单状态进入付款或开锁页面
     */
    public void checkSN(String id,String sn,String mac) {
        // Setting isPower before the request means that if the timer still fires, its onFinish
        // shows no timeout dialog and does not tear down the connection. The next scan clears it.
        isPower = true;
        countDownTimer.cancel();
        Logger.i(id+">"+sn+">"+mac);
        Logger.i("加密开始");
        // The id, the trimmed SN and the MAC without colons are each encrypted before sending. For
        // "11:22:33:44:55:66", the MAC sent for encryption is "112233445566".
        String remoteID = EncryptionTool.getSingleton().encrypt(id);
        String remoteSN = EncryptionTool.getSingleton().encrypt(sn.trim());
        String remoteMAC = EncryptionTool.getSingleton().encrypt(mac.replaceAll(":", ""));
        Logger.i("加密结束");
        Logger.i("检验设备开始");
        Api.get().checkSN(remoteID, remoteSN, remoteMAC, new SimpleObserver<DeviceEntity>() {
            @Override
            protected void onSucceed(BaseResult o) {
                // Set as soon as the server accepts the device, before the order query returns, so
                // a repeated SN event cannot start a second check.
                isfirst = true;
                Logger.i("检验设备返回结果");
                closeLoading();
                /**
                 * 检验设备成功
                 */
                DeviceEntity deviceEntity = (DeviceEntity) o.data;

                String prodType = deviceEntity.getProdType();
                String storeName = deviceEntity.getStoreName();
                String proId = deviceEntity.getProId();
                String proImg = deviceEntity.getProImg();

                //保存启动蓝牙信息到本地
                SpUtils.getSingleton().get().encode(SPConstants.SP_BLUETOOTH_INFO, new BluetoothEntity(mac, id, sn));
                // The MAC is also stored by itself under the key "mac".
                SpUtils.getSingleton().get().encode("mac", mac);

                /**
                 * 查询用户未完成的订单
                 */
                Api.get().queryMyOrderStatus(new SimpleObserver<OrderStatusEntity>() {

                    @Override
                    protected void onSucceed(BaseResult o) {
                        OrderStatusEntity orderStatusEntity = (OrderStatusEntity) o.data;
                        orderStatusEntity.getIsNeedPay();
                        String ordersInUseNum = orderStatusEntity.getOrdersInUseNum();//当前正在使用的订单数
                        // ordersInUseNum arrives as a string. With zero orders in use,
                        // PaymentActivity opens to buy a package, taking its image from
                        // productEntity and its type and store name from the device check.
                        if (Integer.parseInt(ordersInUseNum) == 0) { //当前正在使用的订单数等于零则购买套餐
                            isfirst = true;
                            Intent intent = new Intent(ScanActivity.this, PaymentActivity.class);
                            intent.putExtra("url", productEntity.getProImg());
                            intent.putExtra("prodType", prodType);
                            intent.putExtra("storeName", storeName);
                            startActivity(intent);
                        } else {
                            List<OrderStatusEntity.CurrPkglistBean> currPkglist = orderStatusEntity.getCurrPkglist();

                            // With orders in use but no package list, only a toast is shown and no
                            // screen opens.
                            if (currPkglist == null || currPkglist.size() == 0) {
                                ToastUtil.show("订单尚未结束");
                            } else {
                                // Each package whose product number equals the device's proId is
                                // acted on. If none matches, no screen opens.
                                for (int i = 0; i < currPkglist.size(); i++) {
                                    int prodId = Integer.parseInt(currPkglist.get(i).getProdId());//套餐产品编号
                                    if (Integer.parseInt(proId) == prodId) {//设备产品编号等于套餐产品编号  直接去开锁
                                        int proNum = currPkglist.get(i).getProNum();//剩余开锁次数
                                        if (proNum > 0) {
                                            int proTimes = currPkglist.get(i).getProTimes();//剩余开锁时长
                                            // proTimes / proNum is integer division, done before
                                            // dividing by 60.0. For proTimes 7 and proNum 2 it
                                            // gives 3, then 0.05.
                                            double time = (proTimes / proNum) / 60.0;
                                            Intent intent = new Intent(ScanActivity.this, SettingRemoteActivity.class);
                                            String orderId = orderStatusEntity.getOrderId();
                                            PayParam payParam = new PayParam();
                                            payParam.setOrderInfo(orderId);
                                            payParam.setHour(String.valueOf(time));
                                            payParam.setUrl(proImg);
                                            // The order id, the per-use value and the device image
                                            // go to SettingRemoteActivity in a PayParam. The
                                            // package's product id and the device type go as
                                            // separate extras.
                                            intent.putExtra("data", payParam);
                                            intent.putExtra("proid", currPkglist.get(i).getProdId());
                                            intent.putExtra("proname", prodType);
                                            ScanActivity.this.startActivity(intent);
                                            Log.e(TAG, "onSucceed: 解锁设备时间" + time);
                                        } else {
                                            // A new dialog replaces the shared one here. Its
                                            // button also resets isfirst, so a device can be
                                            // checked again after another scan.
                                            dialog = new CustomDialog(ScanActivity.this, false, false, null, getString(R.string.tx_ok), "此设备解锁次数已用尽，请更换解锁设备的类型", new DialogCallback() {
                                                @Override
                                                public void onSure() {
                                                    isfirst = false;
                                                    SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                                                    runOnUiThread(() -> startSpot());
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        }

                    }

                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.i("检验设备返回错误 onError  " + e.getMessage());
                closeLoading();
                if (dialog == null) {
                    dialog = new CustomDialog(ScanActivity.this,
                            false, false, null, getResources().getString(R.string.tx_retry_again),
                            getResources().getString(R.string.tx_find_net_err), new DialogCallback() {
                        @Override
                        public void onSure() {
                            SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                            runOnUiThread(() -> startSpot());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    dialog.setDialogMessage(getResources().getString(R.string.tx_find_net_err));
                }
                // Showing is posted to the UI thread and skipped if the dialog is already visible,
                // so a second failure does not show it twice.
                if (!dialog.isShowing()) {
                    runOnUiThread(() -> dialog.show());
                }

            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                Logger.i("检验设备返回错误 onFailed  " + e.getMessage() + e.getStatus());
                closeLoading();
                if (dialog == null) {
                    dialog = new CustomDialog(ScanActivity.this,
                            false, false, null, getResources().getString(R.string.tx_retry_again),
                            getResources().getString(R.string.tx_find_no_dev) + " " + e.getStatus(), new DialogCallback() {
                        @Override
                        public void onSure() {
                            SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                            runOnUiThread(() -> startSpot());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    dialog.setDialogMessage(getResources().getString(R.string.tx_find_no_dev));
                }
                // As in onError, showing is posted to the UI thread and skipped while the dialog
                // is already visible.
                if (!dialog.isShowing()) {
                    runOnUiThread(() -> dialog.show());
                }

            }
        });
    }



}
