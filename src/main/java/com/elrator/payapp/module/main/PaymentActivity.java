/*
 * Drives a rental checkout screen with two purchase modes. A single item, taken from entry 0 of
 * the package list, is priced by hours; a bundle, entry 1, is priced by how many of each of its
 * two products are chosen. queryOrder fills the shared state (orderInfos, the time bounds, the
 * bundle counters and their limits), and the click handlers and price helpers read that state. A
 * pay button sends createOrder through the presenter. createOrderSus then starts an Alipay, WeChat
 * or balance payment depending on payType. An Alipay result is posted on the PAY_RESULT_SUS bus,
 * and the observer in initView turns a success into an updateOrder call.
 */
package com.elrator.payapp.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrator.payapp.R;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.BaseActivity;
import com.elrator.payapp.bluetooth.entity.OrderInfoEntity;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.entity.PayState;
import com.elrator.payapp.module.main.model.IMainModel;
import com.elrator.payapp.module.main.present.impl.PayPresent;
import com.elrator.payapp.module.main.view.IPayView;
import com.elrator.payapp.module.my.PayPasswordActivity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.alipay.PayResult;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.ActivityStacks;
import com.elrator.payapp.utils.GlideLoadUtils;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.OnSingleClickListener;
import com.elrator.payapp.utils.StringUtils;
import com.elrator.payapp.view.CustomDialog;
import com.elrator.payapp.view.DialogCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity<PayPresent, IMainModel> implements View.OnClickListener, IPayView {


    /**
     * Server response for this screen. Entry 0 of getPackageList() is the single-item offer and
     * entry 1 is the bundle, so almost every read assumes at least two entries. It is null until
     * queryOrder runs, and the bundle steppers replace it with each fresh price query.
     */
    private OrderInfoEntity orderInfos;
    /**
     * Hour bounds and step for the single item, stored as the server's strings and parsed with
     * Double.parseDouble on each stepper click.
     */
    private String      maxTime;
    private String      minTime;
    private String      stepsTime;
    /**
     * Hours currently chosen for the single item. queryOrder resets it to minTime, and the add and
     * minus buttons move it by stepsTime.
     */
    private Double      dUserTime    = 1.0;
    /**
     * Total minutes of the bundle, read from entry 1's getMaxTime(). pageMin splits it over the
     * number of chosen items.
     */
    private String      pageMaxTime;
    /**
     * Chosen counts of the two bundle products. queryOrder resets them to their server minimums,
     * and their sum is sent on as mNum when the flow moves on.
     */
    private int         tFoilNum     = 1;
    private int         bJbNum       = 1;
    private RadioButton wechatRadio, aliRadio, balanceRadio;
    private TextView    userTimeTV;
    /**
     * Per-product count limits for the bundle, kept as strings and parsed on every stepper click.
     * They stay null until queryOrder has run.
     */
    private String MinNumFoil, MinNumJb;
    private String      maxFoilNum,  maxJbNum;
    private TextView totalMoney;
    private ImageView proIV;
    private Button payButton;
    private TextView payAlreadyPayPage;
    private TextView payAlreadyPay;
    private Button payButtonPage;
    private RadioGroup payTypeRadioGroup;
    private RadioGroup payTypeRadioGroupPage;
    /**
     * LiveEventBus channel that carries a PayState from the payment result back to this screen's
     * observer.
     */
    public static final  String PAY_RESULT_SUS = "PAY_RESULT_SUS";
    /**
     * Message.what used by payAli to tag the Alipay result it hands to MyHandler.
     */
    private static final int    SDK_PAY_FLAG  = 1;
    private              String prodType;
    private              String storeName;
    /**
     * Static pointer to the live instance. onDestroy clears it only while it still points at this
     * object.
     */
    public static        PaymentActivity instance = null;
    /**
     * Selected payment method, taken from the tag of the checked radio button. createOrderSus
     * treats "0" as WeChat, "1" as Alipay and "2" as balance. Pricing and unit labels choose the
     * balance columns only when it is "2".
     */
    private              String payType           = "2";
    private IWXAPI wechatApi;
    private LinearLayout mLlVeneer;
    private LinearLayout mLlPage;
    private RadioButton balanceRadioPage;
    private RadioButton wechatRadioPage;
    private RadioButton aliRadioPage;
    /**
     * Which mode produced the current order: 0 for the single item, 1 for the bundle. It is
     * forwarded to SettingRemoteActivity.
     */
    private int mSelectPage = 0;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_payment;
    }

    @Override
    protected Boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_F2F3F5;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The activity registers itself in the static instance and in ActivityStacks before
        // anything else is set up.
        instance = this;
        ActivityStacks.add(this);

        // prodType and storeName become the query keys for queryOrderInfo and for the bundle price
        // lookups, so both stay null when the extras are absent.
        if (getIntent() != null) {
            prodType = getIntent().getStringExtra("prodType");
            storeName = getIntent().getStringExtra("storeName");
        }
        payButton = findViewById(R.id.pay_bt);
        payAlreadyPayPage = findViewById(R.id.pay_already_bt_page);
        payButtonPage = findViewById(R.id.pay_bt_page);
        userTimeTV = findViewById(R.id.hour_tv);
        payTypeRadioGroup = findViewById(R.id.pay_RadioGroup);
        payTypeRadioGroupPage = findViewById(R.id.pay_RadioGroup_page);
        proIV = findViewById(R.id.pro_bg);
        totalMoney = findViewById(R.id.total_money_tv);
        payAlreadyPay = findViewById(R.id.pay_already_bt);
        wechatRadio = findViewById(R.id.ic_wechat_select);
        aliRadio = findViewById(R.id.ic_alipay_select);
        balanceRadio = findViewById(R.id.ic_balance_select);
        mLlVeneer = findViewById(R.id.ll_veneer);
        mLlPage = findViewById(R.id.ll_page_bt);
        balanceRadioPage = findViewById(R.id.ic_balance_select_page);
        wechatRadioPage = findViewById(R.id.ic_wechat_select_page);
        aliRadioPage = findViewById(R.id.ic_alipay_select_page);
        findViewById(R.id.add_iv).setOnClickListener(this);
        findViewById(R.id.min_iv).setOnClickListener(this);
        payButton.setOnClickListener(this);
        // The WeChat API object is created once and registered with the app id. The guard keeps a
        // second initView call from creating another one.
        if (wechatApi == null) {
            wechatApi = WXAPIFactory.createWXAPI(this, null);
            Boolean isReg = wechatApi.registerApp("YOUR_WECHAT_APP_ID");
            Logger.i("微信初始化" + isReg);
        }

        // Receives every PayState posted on PAY_RESULT_SUS while this activity is at least
        // started. A state of "0" asks the presenter to mark the order as paid (status "1") with
        // its time; any other state only shows a failure toast. The loading indicator is closed
        // first in both cases.
        LiveEventBus.get(PAY_RESULT_SUS).observe(this, o -> {
            PayState payState = (PayState) o;
            //支付结果结果修改
            closeLoading();
            if (payState != null) {
                if (payState.state.equals("0")) {
                    mPresenter.updateOrder(payState.id, "1", payState.time);
                } else {
                    showToast("支付失败");
                }
            }

        });


    }

    /**
     * Starts the single order-info query, with the spinner up until queryOrder or queryOrderErr
     * closes it. It also hides the WeChat option when the WeChat app is not installed.
     */
    @Override
    protected void initData() {
        super.initData();
        showLoading();
        mPresenter.queryOrderInfo(prodType, storeName);


        if ((wechatApi != null) && wechatApi.isWXAppInstalled()) {
            wechatRadio.setVisibility(View.VISIBLE);
        } else {
            wechatRadio.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Builds the single-item order from entry 0 of the package list and the current dUserTime.
        // The amount comes from calculateAmount, so it follows the selected payType and the member
        // rank.
        payButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {

                if (orderInfos != null) {
                    mSelectPage = 0;
                    PayParam payParam = new PayParam();
                    payParam.setProName(orderInfos.getPackageList().get(0).getProList().get(0).getProName());
                    payParam.setStoreName(orderInfos.getPackageList().get(0).getProList().get(0).getStoreName());
                    payParam.setHour(dUserTime.toString());
                    // The amount is the same string shown in totalMoney. For 2.0 hours at a unit
                    // price of "5" it is whatever StringUtils.roundDown returns for "10.0".
                    payParam.setPayAmount(calculateAmount(dUserTime));
                    payParam.setProductId(orderInfos.getPackageList().get(0).getProList().get(0).getProId());
                    payParam.setUrl(orderInfos.getPackageList().get(0).getProList().get(0).getProImg());
                    // Balance payments ("2") are labelled with the balance unit, and every other
                    // method uses the currency unit.
                    if (payType.equals("2")) {
                        payParam.setCurrencyUnit(orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                    } else {
                        payParam.setCurrencyUnit(orderInfos.getPackageList().get(0).getCurrencyUnit());
                    }
                    payParam.setSourceType(payType);
                    showLoading();
                    // The two counts are "0" because the single item has no bundle products.
                    // Success arrives in createOrderSus and failure in createOrderErr.
                    mPresenter.createOrder(payParam, "0", "0", "单板", orderInfos.getPackageList().get(0).getPackageId());
                } else {
                    showToast("Order is err");
                }
            }
        });
        // Builds the bundle order. The name and store come from the intent extras, and the price
        // is entry 1's server package price rather than a local calculation.
        payButtonPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                if (orderInfos != null) {
                    mSelectPage =1;
                    PayParam payParam = new PayParam();
                    payParam.setProName(prodType);
                    payParam.setStoreName(storeName);
                    // This local maxTime shadows the field of the same name. Entry 1's minutes are
                    // turned into hours for the order, so "90" becomes 1.5.
                    String maxTime = orderInfos.getPackageList().get(1).getMaxTime();
                    double hours = Double.parseDouble(maxTime) / 60;
                    payParam.setHour(String.valueOf(hours));
                    payParam.setPayAmount(orderInfos.getPackageList().get(1).getPackagePrice());
                    payParam.setUrl(orderInfos.getPackageList().get(0).getProList().get(0).getProImg());
                    payParam.setCurrencyUnit(orderInfos.getPackageList().get(1).getCurrencyUnit());
                    payParam.setSourceType(payType);
                    showLoading();
                    // The current foil and jb counts go to the server with the bundle's package
                    // id.
                    mPresenter.createOrder(payParam, String.valueOf(tFoilNum), String.valueOf(bJbNum), "套餐", orderInfos.getPackageList().get(1).getPackageId());

                } else {
                    showToast("Order is err");
                }
            }
        });

        payAlreadyPay.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {

                // The tag holds the order id that createOrderSus sets. It is null until an order
                // has been created, so the button then only shows a toast.
                Object id = payAlreadyPay.getTag();
                if (id == null) {
                    showToast(getString(R.string.tx_order_not_pay));
                } else {
                    showLoading();
                    // Asks the server whether the order is paid. The answer comes back in
                    // selectOrderSus or selectOrderErr.
                    mPresenter.selectOrderState(payAlreadyPay.getTag().toString(), payType);
                }
            }
        });

        payAlreadyPayPage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                // The same check from the bundle panel; createOrderSus gives both buttons the same
                // order id.
                Object id = payAlreadyPayPage.getTag();
                if (id == null) {
                    showToast(getString(R.string.tx_order_not_pay));
                } else {
                    showLoading();
                    mPresenter.selectOrderState(payAlreadyPayPage.getTag().toString(), payType);
                }
            }
        });

        // Switching the single-item payment method re-labels the price unit and recomputes the
        // total and discount texts, because TotalPrice and DiscountPrice both branch on payType.
        // It reads orderInfos without a null check, so it relies on queryOrder having run.
        payTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkButton = group.findViewById(checkedId);
                // Each radio button's tag must hold one of the payType codes; a button without a
                // tag would throw here.
                payType = checkButton.getTag().toString();
                if (payType.equals("2")) {
                    ((TextView)findViewById(R.id.tv_price_unit))
                            .setText(String.valueOf(orderInfos.getPackageList().get(0).getLhRentFeeUnit()));
                    ((TextView)findViewById(R.id.tv_total_price))
                            .setText(TotalPrice(dUserTime) +
                                     orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                    ((TextView)findViewById(R.id.tv_discount))
                            .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                     orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                } else {
                    ((TextView)findViewById(R.id.tv_price_unit))
                            .setText(String.valueOf(orderInfos.getPackageList().get(0).getCurrencyUnit()));
                    ((TextView)findViewById(R.id.tv_total_price))
                            .setText(TotalPrice(dUserTime) +
                                     orderInfos.getPackageList().get(0).getCurrencyUnit());
                    ((TextView)findViewById(R.id.tv_discount))
                            .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                     orderInfos.getPackageList().get(0).getCurrencyUnit());
                }
            }
        });

        // The bundle panel's radio group only updates payType. Bundle prices do not depend on the
        // payment method.
        payTypeRadioGroupPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkButton = group.findViewById(checkedId);
                payType = checkButton.getTag().toString();
            }
        });

        // The radio click handlers refresh totalMoney. The group's change listener does not touch
        // that text view, so these refresh it from the newly chosen payType.
        wechatRadio.setOnClickListener(v -> {
            totalMoney.setText(calculateAmount(dUserTime));
        });

        aliRadio.setOnClickListener(v -> {
            totalMoney.setText(calculateAmount(dUserTime));
        });

        balanceRadio.setOnClickListener(v -> {
            totalMoney.setText(calculateAmount(dUserTime));
        });

        // The single-item tab shows the single panel and hides the bundle panel, then picks a
        // default payment method from entry 0's allowed sources.
        findViewById(R.id.tv_veneer).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                mLlVeneer.setVisibility(View.VISIBLE);
                mLlPage.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_veneer)).setTextSize(24);
                ((TextView)findViewById(R.id.tv_veneer))
                        .setTextColor(getResources().getColor(R.color.color_3E3E3E));
                ((TextView)findViewById(R.id.tv_package)).setTextSize(18);
                ((TextView)findViewById(R.id.tv_package))
                        .setTextColor(getResources().getColor(R.color.color_B6B6B6));
                findViewById(R.id.view_veneer).setVisibility(View.VISIBLE);
                findViewById(R.id.view_package).setVisibility(View.GONE);
                findViewById(R.id.ll_one).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pagebutton).setVisibility(View.GONE);
                if (orderInfos != null) {

                    String          wechats  = orderInfos.getPackageList().get(0).getSourceType().getWechat();
                    String          ailis    = orderInfos.getPackageList().get(0).getSourceType().getAlipay();
                    String          balances = orderInfos.getPackageList().get(0).getSourceType().getBalance();
                    // If entry 0 offers the balance source, balance becomes the default. If the
                    // balance label is null, WeChat is checked when the app is installed and
                    // otherwise Alipay. A non-null label that does not match leaves the selection
                    // as it was.
                    if(balances!=null){
                        if (balances.equals("浪花支付")) {
                            balanceRadio.setChecked(true);
                            payType = "2";
                        }
                    }else {
                        // Checking wechatRadio here does not set payType itself; the value comes
                        // from the group's change listener through the button's tag.
                        if ((wechatApi != null) && wechatApi.isWXAppInstalled()) {
                            wechatRadio.setChecked(true);
                            wechatRadio.setVisibility(View.VISIBLE);
                        } else {
                            payType = "1";
                            wechatRadio.setVisibility(View.GONE);
                            aliRadio.setChecked(true);
                        }
                    }



                }
            }
        });

        // The bundle tab mirrors the single-item tab. WeChat becomes the default when entry 1
        // lists it and the app is installed; otherwise Alipay is checked and payType is set to
        // "1".
        findViewById(R.id.tv_package).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                mLlPage.setVisibility(View.VISIBLE);
                mLlVeneer.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_veneer)).setTextSize(18);
                ((TextView)findViewById(R.id.tv_veneer))
                        .setTextColor(getResources().getColor(R.color.color_B6B6B6));
                ((TextView)findViewById(R.id.tv_package)).setTextSize(24);
                ((TextView)findViewById(R.id.tv_package))
                        .setTextColor(getResources().getColor(R.color.color_3E3E3E));
                findViewById(R.id.view_package).setVisibility(View.VISIBLE);
                findViewById(R.id.view_veneer).setVisibility(View.GONE);
                findViewById(R.id.ll_one).setVisibility(View.GONE);
                findViewById(R.id.ll_pagebutton).setVisibility(View.VISIBLE);
                if (orderInfos != null) {
                    String          wechat   = orderInfos.getPackageList().get(1).getSourceType().getWechat();//微信
                    String          ali      = orderInfos.getPackageList().get(1).getSourceType().getAlipay();//支付宝
                    String          baLance  = orderInfos.getPackageList().get(1).getSourceType().getBalance();//浪花积分
                    // When entry 1's WeChat label is null or does not match, the bundle's payment
                    // selection and payType are left unchanged.
                    if (wechat != null) {
                        if (wechat.equals("微信")) {
                            wechatRadioPage.setVisibility(View.VISIBLE);
                            if ((wechatApi != null) && wechatApi.isWXAppInstalled()) {
                                wechatRadioPage.setVisibility(View.VISIBLE);
                                payType = "0";
                                wechatRadioPage.setChecked(true);
                            } else {
                                wechatRadioPage.setVisibility(View.GONE);
                                payType = "1";
                                aliRadioPage.setChecked(true);
                            }
                        }

                    }
                }
            }
        });

        // Decreases the foil count down to its server minimum. It updates the shown count, minutes
        // per item and list total at once, then asks the server for the real bundle price.
        findViewById(R.id.iv_remove_foil).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                // MinNumFoil is set only in queryOrder. Until then this parse fails, so the
                // stepper depends on the first query having succeeded.
                if (tFoilNum > Integer.parseInt(MinNumFoil))
                {
                    tFoilNum = tFoilNum - 1;
                    if (orderInfos !=null){
                        ((TextView)findViewById(R.id.tv_until_foil)).setText(tFoilNum + orderInfos.getPackageList().get(1).getProList().get(0).getPkgProNumUnit());
                    }

                    // The item total drives the per-item minutes. For example, 120 bundle minutes
                    // with 1 foil and 2 jb give pageMin 40.
                    int num =tFoilNum+bJbNum;
                    ((TextView)findViewById(R.id.tv_min_page)).setText(pageMin(pageMaxTime,String.valueOf(num)));
                    ((TextView)findViewById(R.id.tv_page_all_price)).setText(PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum)+"元");
                    // The server recomputes the package price for the new counts, and the response
                    // replaces orderInfos. The discount text then compares that price with the
                    // locally computed list total.
                    Api.get().getQuerPagePrice(prodType,storeName, String.valueOf(tFoilNum), String.valueOf(bJbNum), new SimpleObserver<OrderInfoEntity>() {
                        @Override
                        protected void onSucceed(BaseResult b) {
                            OrderInfoEntity infoEntity= (OrderInfoEntity) b.data;
                            // Replacing orderInfos also changes what the single-item pricing
                            // reads, since both modes share this field.
                            orderInfos = infoEntity;
                            ((TextView)findViewById(R.id.total_money_tv_page)).
                                    setText(infoEntity.getPackageList().get(1).getPackagePrice());
                            ((TextView)findViewById(R.id.tv_page_dis_price)).setText(pageDisPrice(infoEntity.getPackageList().get(1).getPackagePrice(), PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum))+"元");
                        }


                    });
                }
                else
                {
                    Logger.i("Foil最小个数" + tFoilNum);
                }
            }
        });

        // Increases the foil count up to maxFoilNum, then refreshes the same texts and the server
        // price as the remove button.
        findViewById(R.id.iv_add_foil).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                if (tFoilNum < Integer.parseInt(maxFoilNum))
                {
                    tFoilNum = tFoilNum + 1;
                    if (orderInfos !=null){
                        ((TextView)findViewById(R.id.tv_until_foil)).setText(tFoilNum + orderInfos.getPackageList().get(1).getProList().get(0).getPkgProNumUnit());
                    }
                    int num =tFoilNum+bJbNum;
                    ((TextView)findViewById(R.id.tv_min_page)).setText(pageMin(pageMaxTime,String.valueOf(num)));
                    ((TextView)findViewById(R.id.tv_page_all_price)).setText(PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum)+"元");
                    Api.get().getQuerPagePrice(prodType,storeName, String.valueOf(tFoilNum), String.valueOf(bJbNum), new SimpleObserver<OrderInfoEntity>() {
                        @Override
                        protected void onSucceed(BaseResult b) {
                            OrderInfoEntity infoEntity= (OrderInfoEntity) b.data;
                            orderInfos = infoEntity;
                            ((TextView)findViewById(R.id.total_money_tv_page)).
                                    setText(infoEntity.getPackageList().get(1).getPackagePrice());
                            ((TextView)findViewById(R.id.tv_page_dis_price)).setText(pageDisPrice(infoEntity.getPackageList().get(1).getPackagePrice(), PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum))+"元");
                        }


                    });
                }
                else
                {
                    Logger.i("Foil最大个数" + tFoilNum);
                }
            }
        });

        // Increases the jb count up to maxJbNum, using the second product of entry 1 for its unit
        // label.
        findViewById(R.id.iv_add_jb).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                if (bJbNum < Integer.parseInt(maxJbNum))
                {
                    bJbNum = bJbNum + 1;
                    if (orderInfos !=null){
                        ((TextView)findViewById(R.id.tv_until_jb)).setText(bJbNum + orderInfos.getPackageList().get(1).getProList().get(1).getPkgProNumUnit());
                    }
                    int num =tFoilNum+bJbNum;
                    ((TextView)findViewById(R.id.tv_min_page)).setText(pageMin(pageMaxTime,String.valueOf(num)));
                    ((TextView)findViewById(R.id.tv_page_all_price)).setText(PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum)+"元");
                    Api.get().getQuerPagePrice(prodType,storeName, String.valueOf(tFoilNum), String.valueOf(bJbNum), new SimpleObserver<OrderInfoEntity>() {
                        @Override
                        protected void onSucceed(BaseResult b) {
                            OrderInfoEntity infoEntity= (OrderInfoEntity) b.data;
                            orderInfos = infoEntity;
                            ((TextView)findViewById(R.id.total_money_tv_page)).
                                    setText(infoEntity.getPackageList().get(1).getPackagePrice());
                            ((TextView)findViewById(R.id.tv_page_dis_price)).setText(pageDisPrice(infoEntity.getPackageList().get(1).getPackagePrice(), PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum))+"元");
                        }


                    });
                }
                else
                {
                    Logger.i("Jb最大个数" + bJbNum);
                }
            }
        });

        // Decreases the jb count down to MinNumJb, the mirror of the foil remove button.
        findViewById(R.id.iv_remove_jb).setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void OnSingleClick(View v)
            {
                if (bJbNum > Integer.parseInt(MinNumJb))
                {
                    bJbNum = bJbNum - 1;
                    if (orderInfos !=null){
                        ((TextView)findViewById(R.id.tv_until_jb)).setText(bJbNum + orderInfos.getPackageList().get(1).getProList().get(1).getPkgProNumUnit());
                    }
                    int num =tFoilNum+bJbNum;
                    ((TextView)findViewById(R.id.tv_min_page)).setText(pageMin(pageMaxTime,String.valueOf(num)));
                    ((TextView)findViewById(R.id.tv_page_all_price)).setText(PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum)+"元");
                    Api.get().getQuerPagePrice(prodType,storeName, String.valueOf(tFoilNum), String.valueOf(bJbNum), new SimpleObserver<OrderInfoEntity>() {
                        @Override
                        protected void onSucceed(BaseResult b) {
                            OrderInfoEntity infoEntity= (OrderInfoEntity) b.data;
                            orderInfos = infoEntity;
                            ((TextView)findViewById(R.id.total_money_tv_page)).
                                    setText(infoEntity.getPackageList().get(1).getPackagePrice());
                            ((TextView)findViewById(R.id.tv_page_dis_price)).setText(pageDisPrice(infoEntity.getPackageList().get(1).getPackagePrice(), PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),tFoilNum,bJbNum))+"元");
                        }


                    });
                }
                else
                {
                    Logger.i("Jb最小个数" + bJbNum);
                }
            }
        });


    }

    public void onBack(View view) {
        finish();
    }


    /**
     * Handles the single-item hour stepper. After each change it refreshes the hour label, the pay
     * total, and the list-price and discount texts for the current payType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                // The bound is checked before adding the step. With min 1, max 3 and step 0.5 the
                // clicks go 1, 1.5 … 3, and the next click is refused.
                if (dUserTime < Double.parseDouble(maxTime)) {
                    dUserTime = dUserTime + Double.parseDouble(stepsTime);
                    if (orderInfos != null) {
                        // The label uses the server's time unit here, whereas queryOrder writes
                        // its first label with a fixed hour suffix.
                        userTimeTV.setText(dUserTime + orderInfos.getPackageList().get(0).getTimeUnit());
                    }
                    totalMoney.setText(calculateAmount(dUserTime));


                    if (payType.equals("2")) {
                        ((TextView)findViewById(R.id.tv_total_price))
                                .setText(TotalPrice(dUserTime) +
                                         orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                        ((TextView)findViewById(R.id.tv_discount))
                                .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                         orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                    } else {
                        ((TextView)findViewById(R.id.tv_total_price))
                                .setText(TotalPrice(dUserTime) +
                                         orderInfos.getPackageList().get(0).getCurrencyUnit());
                        ((TextView)findViewById(R.id.tv_discount))
                                .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                         orderInfos.getPackageList().get(0).getCurrencyUnit());
                    }

                } else {
                    Logger.i("超过最大小时");
                }
                break;
            case R.id.min_iv:
                // Decreases by stepsTime while the current value is still above minTime.
                if (dUserTime > Double.parseDouble(minTime)) {
                    dUserTime = dUserTime - Double.parseDouble(stepsTime);
                    if (orderInfos != null) {
                        userTimeTV.setText(dUserTime + orderInfos.getPackageList().get(0).getTimeUnit());
                    }
                    totalMoney.setText(calculateAmount(dUserTime));
                    if (payType.equals("2")) {
                        ((TextView)findViewById(R.id.tv_total_price))
                                .setText(TotalPrice(dUserTime) +
                                         orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                        ((TextView)findViewById(R.id.tv_discount))
                                .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                         orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                    } else {
                        ((TextView)findViewById(R.id.tv_total_price))
                                .setText( TotalPrice(dUserTime) +
                                         orderInfos.getPackageList().get(0).getCurrencyUnit());
                        ((TextView)findViewById(R.id.tv_discount))
                                .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                         orderInfos.getPackageList().get(0).getCurrencyUnit());
                    }

                } else {
                    Logger.i("最小为minTime小时");
                }
                break;
        }
    }


    /**
     * 计算支付金额
     */
    private String calculateAmount(Double dHour) {
        // Returns "0" when orderInfos is null. Otherwise it multiplies the hours by a unit price
        // picked by payType and by the product's rank.
        String sAmount="0";
        if (orderInfos != null) {
            if(payType.equals("2")) {
                String unuserPrice ;
                // Rank "0" uses the regular price and any other rank uses the member price, in
                // balance or currency terms depending on payType.
                if (orderInfos.getPackageList().get(0).getProList().get(0).getRank().equals("0")) {
                    unuserPrice = orderInfos.getPackageList().get(0).getProList().get(0).getProLHPrice();
                } else{
                    unuserPrice = orderInfos.getPackageList().get(0).getProList().get(0).getSuperLHPrice();
                }
                double dProPrice = Double.parseDouble(unuserPrice);
                // For example, 1.5 hours at "4" gives 6.0, and that string is passed to
                // StringUtils.roundDown.
                Double dTotal = dHour * dProPrice;
                sAmount = StringUtils.roundDown(dTotal.toString());
                Logger.i("总金额"+sAmount+"积分");
            }else{
                String proPrice ;
                if (orderInfos.getPackageList().get(0).getProList().get(0).getRank().equals("0")) {
                    proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getProPrice();
                } else{
                    proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getSuperPrice();//价格
                }
                double dProPrice = Double.parseDouble(proPrice);
                Double dTotal = dHour * dProPrice;
                sAmount = StringUtils.roundDown(dTotal.toString());
                Logger.i("总金额"+ sAmount +"元");
            }

        }
        return sAmount;
    }

    /**
     * Computes the list price shown before any member discount. Unlike calculateAmount it always
     * uses the regular price for the current payType, whatever the rank, and returns "0" when
     * orderInfos is null.
     */
    private String TotalPrice(Double mHour){
        String sAmount="0";
        if (orderInfos!=null) {
            if (payType.equals("2")) {
                String proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getProLHPrice();
                double dProPrice = Double.parseDouble(proPrice);
                Double dTotal = mHour * dProPrice;
                sAmount = StringUtils.roundDown(dTotal.toString());
                Log.i(TAG, "TotalPrice: 总价" + sAmount + "浪花");


            } else {
                String proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getProPrice();
                double dProPrice = Double.parseDouble(proPrice);
                Double dTotal = mHour * dProPrice;
                sAmount = StringUtils.roundDown(dTotal.toString());
                Log.i(TAG, "TotalPrice: 总价" + sAmount + "元");

            }

        }
        return sAmount;
    }
    /**
     * Computes the bundle's list price from per-product hourly prices of entry 1. time is in
     * minutes and is divided by 60 before use.
     */
    private String PageTotalPrice(String time,int FoliNum,int JbNum){
        String sAmount="0";
        if (orderInfos!=null){
                String FoilProPrice = orderInfos.getPackageList().get(1).getProList().get(0).getProPrice();
                String JbProPrice=orderInfos.getPackageList().get(1).getProList().get(1).getProPrice();
                // For example, time "60", a foil price of 3 with 1 foil and a jb price of 2 with 2
                // jb give 1*3*1 + 1*2*2 = 7.0.
                Double dTime=Double.parseDouble(time)/60;
                double foil = Double.parseDouble(FoilProPrice);
                Double foilp=dTime*foil*FoliNum;
                double Jb=Double.parseDouble(JbProPrice);
                Double Jbp=dTime*Jb*JbNum;
                Double dTotal = foilp+Jbp;
                sAmount = StringUtils.roundDown(dTotal.toString());
                return sAmount;

        }
        return sAmount;
    }

    /**
     * Returns how much the member price saves against TotalPrice for mHour hours. Rank "0" returns
     * the fixed text "-0.00".
     */
    private  String DiscountPrice(String TotalPrice,Double mHour){
        String sAmount="0";
        if (orderInfos!=null){

            if (payType.equals("2"))
            {
                String rank = orderInfos.getPackageList().get(0).getProList().get(0).getRank();
                if (rank.equals("0")){
                    sAmount="-0.00";

                }else {
                    String proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getSuperLHPrice();
                    double dProPrice = Double.parseDouble(proPrice);
                    Double dTotal = mHour * dProPrice;
                    double total=Double.parseDouble(TotalPrice);
                    // For example, a list total of "10" against a member price of 4 for 2 hours
                    // leaves 10 - 8 = 2.0.
                    Double roud=total-dTotal;
                    sAmount = StringUtils.roundDown(roud.toString());

                    Log.i(TAG,"TotalPrice: 优惠"+ sAmount+"浪花");

                }


            } else {
                String rank = orderInfos.getPackageList().get(0).getProList().get(0).getRank();
                if (rank.equals("0")){
                    sAmount="-0.00";

                }else {
                    String proPrice = orderInfos.getPackageList().get(0).getProList().get(0).getSuperPrice();//会员价
                    double dProPrice = Double.parseDouble(proPrice);
                    Double dTotal = mHour * dProPrice;
                    double total=Double.parseDouble(TotalPrice);
                    Double roud=total-dTotal;
                    sAmount = StringUtils.roundDown(roud.toString());
                    Log.i(TAG,"TotalPrice: 优惠"+ sAmount+"元");
                }


            }
        }
        return sAmount;
    }

    /**
     * Splits the bundle minutes evenly over the chosen number of items and returns a whole number
     * of minutes. A count of zero would throw ArithmeticException.
     */
    private String pageMin(String maxtime,String num) {
        int allTime = Integer.parseInt(maxtime);
        int allnum=Integer.parseInt(num);
        // Both operands are int, so the division already drops the fraction: 120 / 7 gives 17.
        double pagetime = allTime / allnum;
        Double doubles = new Double(Math.floor(pagetime));
        int value = doubles.intValue();

        return String.valueOf(value);

    }

    /**
     * Returns the list total minus the package price, which is shown as the bundle saving. For
     * example, "7" against a package of "5" gives 2.0.
     */
    private  String pageDisPrice(String packagePrice,String TotalPrice){
        String sAmount="0";
        if (orderInfos!=null){
            double pagePrice = Double.parseDouble(packagePrice);
            double total=Double.parseDouble(TotalPrice);
            Double dTotal = total-pagePrice;
            sAmount = StringUtils.roundDown(dTotal.toString());
        }
        return sAmount;
    }


    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    public void payAli(String orderID, String time, String money, String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The order
        // id and time travel with the result in the message bundle.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PaymentActivity.this);
            // The second argument asks the SDK to show its loading UI while it works.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());
            Bundle bundle = new Bundle();
            Message msg = new Message();
            bundle.putString("id", orderID);
            bundle.putString("time", time);
            msg.setData(bundle);
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Hands the result map to MyHandler, so the PayState is built and posted from the
            // handler's thread.
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Turns an Alipay result message into a PayState on PAY_RESULT_SUS, which the observer in
     * initView picks up. It reads nothing through weakReference.
     */
    static class MyHandler extends Handler {

        /**
         * Holds the activity given at construction.
         */
        WeakReference weakReference;

        public MyHandler(PaymentActivity activity) {
            weakReference = new WeakReference(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String id = msg.getData().getString("id");
                    String time = msg.getData().getString("time");
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        Logger.i("支付成功" + payResult);
                        // A success state "0" carries the order id and time that the observer
                        // passes to updateOrder.
                        LiveEventBus.get(PAY_RESULT_SUS).post(new PayState(id, "0", time));
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        LiveEventBus.get(PAY_RESULT_SUS).post(new PayState(id, "-1", ""));
                        Logger.e("支付失败" + payResult);
                    }
                }
                // The SDK_PAY_FLAG case has no break and falls into this default, which only
                // breaks.
                default:
                    break;
            }
        }


    }


    /**
     * Created in a field initializer on the thread that constructs the activity, so handleMessage
     * runs on that thread's looper.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public void createOrderErr(ApiException e) {
        closeLoading();
        // Status 803 shows the server's message in a dialog where both buttons only dismiss it.
        if (e.getStatus() == 803) {
            dialog = new CustomDialog(this, false, false, "取消", "确认", e.getMessage(), new DialogCallback() {
                @Override
                public void onSure() {
                    dialog.dismiss();
                }


                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (e.getStatus() == 800) {
            // Status 800 shows a dialog whose confirm button opens PayPasswordActivity without
            // dismissing; cancel only dismisses. Any other status just shows a toast.
            dialog = new CustomDialog(this, false, true, "取消", "确认", e.getMessage(), new DialogCallback() {
                @Override
                public void onSure() {
                    startActivity(new Intent(PaymentActivity.this, PayPasswordActivity.class));
                }


                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showToast(e.getMessage());
        }


        Logger.i("创建订单状态失败");

    }

    /**
     * Holds the latest error dialog so its callbacks can dismiss it.
     */
    private CustomDialog dialog;

    @Override
    public void createOrderSus(String orderId, String time, String amount, String orderInfo) {
        // Both "already paid" buttons receive the same order id, so a later status check works
        // from either panel.
        payAlreadyPay.setTag(orderId);
        payAlreadyPayPage.setTag(orderId);
        // Dispatches on payType as it stands when the order is created. A value outside "0", "1"
        // and "2" leaves the loading indicator up.
        switch (payType) {
            case "1":
                closeLoading();
                payAli(orderId, time, amount, orderInfo);
                break;
            case "0":
                closeLoading();
                payWeChat(orderInfo, time, orderId);
                break;
            case "2":
                closeLoading();
                // Balance payments move to BalancePayPasswordActivity with the order id, time and
                // amount, plus entry 0's product details even for a bundle order.
                Intent intent = new Intent(this, BalancePayPasswordActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("orderId", orderId);
                intent.putExtra("amount", amount);
                intent.putExtra("img", orderInfos.getPackageList().get(0).getProList().get(0).getProImg());
                intent.putExtra("name", orderInfos.getPackageList().get(0).getProList().get(0).getProName());
                intent.putExtra("proid", orderInfos.getPackageList().get(0).getProList().get(0).getProId());

                startActivity(intent);
                break;
        }
    }

    /**
     * 微信支付
     *
     * @param orderInfo
     */
    private void payWeChat(String orderInfo, String time, String orderID) {

        // orderInfo must be the JSON returned by the server; a null value only logs and returns.
        PayReq req = new PayReq();
        if (orderInfo == null) {
            Logger.e("支付异常 orderInfo  is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(orderInfo);
            // appid is read with optString and becomes empty when it is missing, while every other
            // field uses getString and throws JSONException, which ends in the error toast.
            req.appId = json.optString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // extData packs the order id and time as id&&time so they return with the WeChat
            // response.
            req.extData = orderID + "&&" + time;
            // sendReq only hands the request to the WeChat app; the payment result does not come
            // back through this method.
            wechatApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(R.string.toast_pay_err));
        }
    }

    /**
     * Opens SettingRemoteActivity after the order is marked paid. It uses the id and time from the
     * PayState and entry 0's product details. With orderInfos null the intent carries no extras.
     */
    @Override
    public void updateOrderSus(PayState payState) {
        closeLoading();
        Intent intent = new Intent(PaymentActivity.this, SettingRemoteActivity.class);
        if (orderInfos != null) {
            PayParam payParam = new PayParam();
            payParam.setProName(orderInfos.getPackageList().get(0).getProList().get(0).getProName());
            payParam.setHour(payState.time.toString());
            payParam.setOrderInfo(payState.id);
            payParam.setUrl(orderInfos.getPackageList().get(0).getProList().get(0).getProImg());
            // mNum is the total bundle count and is sent for single-item orders too; there it is
            // whatever the bundle counters last held.
            int mNum = tFoilNum + bJbNum;
            intent.putExtra("data", payParam);
            intent.putExtra("mSelectPage",mSelectPage);
            intent.putExtra("mNum", mNum);
            intent.putExtra("proid", orderInfos.getPackageList().get(0).getProList().get(0).getProId());
            intent.putExtra("proname", orderInfos.getPackageList().get(0).getProList().get(0).getProName());
        }

        startActivity(intent);
        Logger.i("修改订单状态成功");

    }

    @Override
    public void updateOrderErr() {
        closeLoading();
        Logger.i("修改订单状态失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
        // Clears the static pointer only if it still refers to this activity, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void updateUnlockStatus() {

    }

    @Override
    public void updateUnlockStatusErr(ApiException e) {

    }

    /**
     * Handles a manual paid-check. Only payStatus 1 moves on to SettingRemoteActivity, using
     * payAlreadyPay's tag as the order id. Any other status shows the pay-error toast, and a null
     * orderInfos does nothing.
     */
    @Override
    public void selectOrderSus(OrderEntity entity) {
        closeLoading();

        if (entity.payStatus == 1) {
            if (orderInfos != null) {
                Intent intent = new Intent(this, SettingRemoteActivity.class);
                PayParam payParam = new PayParam();
                payParam.setProName(entity.proName);
                payParam.setHour(entity.hour.toString());
                payParam.setOrderInfo(payAlreadyPay.getTag().toString());
                payParam.setUrl(orderInfos.getPackageList().get(0).getProList().get(0).getProImg());
                int mNum = tFoilNum + bJbNum;
                intent.putExtra("data", payParam);
                intent.putExtra("mSelectPage",mSelectPage);
                intent.putExtra("mNum", mNum);
                intent.putExtra("proid", orderInfos.getPackageList().get(0).getProList().get(0).getProId());
                intent.putExtra("proname", orderInfos.getPackageList().get(0).getProList().get(0).getProName());
                startActivity(intent);
            }
        } else {
            showToast(getString(R.string.toast_pay_err));
        }


    }

    @Override
    public void selectOrderErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());
    }

    /**
     * Loads the order info once and sets up both panels from it. The single-item hour range and
     * prices come from entry 0, and the bundle products, limits and prices from entry 1. A null
     * entity only closes the loading indicator.
     */
    @Override
    public void queryOrder(OrderInfoEntity orderInfoEntity) {
        closeLoading();
        if (orderInfoEntity != null) {
            orderInfos = orderInfoEntity;
            maxTime = orderInfoEntity.getPackageList().get(0).getMaxTime();
            minTime = orderInfoEntity.getPackageList().get(0).getMinTime();
            stepsTime = orderInfoEntity.getPackageList().get(0).getStepsTime();
            // The chosen hours start at the server minimum, so every total below is computed for
            // minTime.
            dUserTime = Double.parseDouble(minTime);
            userTimeTV.setText(dUserTime + "小时");
            GlideLoadUtils.loadImg(this, proIV, orderInfoEntity.getPackageList().get(0).getProList().get(0).getProImg());


            // The same labelling as the payment-method listener, run once here for the starting
            // payType, which is "2" unless changed.
            if (payType.equals("2")) {
                ((TextView)findViewById(R.id.tv_price_unit))
                        .setText(String.valueOf(orderInfos.getPackageList().get(0).getLhRentFeeUnit()));
                ((TextView)findViewById(R.id.tv_total_price))
                        .setText(TotalPrice(dUserTime) +
                                 orderInfos.getPackageList().get(0).getLhRentFeeUnit());
                ((TextView)findViewById(R.id.tv_discount))
                        .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                 orderInfos.getPackageList().get(0).getLhRentFeeUnit());
            } else {
                ((TextView)findViewById(R.id.tv_price_unit))
                        .setText(String.valueOf(orderInfos.getPackageList().get(0).getCurrencyUnit()));
                ((TextView)findViewById(R.id.tv_total_price))
                        .setText( TotalPrice(dUserTime) +
                                 orderInfos.getPackageList().get(0).getCurrencyUnit());
                ((TextView)findViewById(R.id.tv_discount))
                        .setText(DiscountPrice(TotalPrice(dUserTime), dUserTime) +
                                 orderInfos.getPackageList().get(0).getCurrencyUnit());
            }
            ((TextView)findViewById(R.id.pro_name)).
                    setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getProName()));
            totalMoney.setText(calculateAmount(dUserTime));

            // isV is true for rank "0". In that case the member tag and the crossed-out original
            // prices are hidden, and the plain prices are shown.
            boolean isV =true;
            String vip = orderInfoEntity.getPackageList().get(0).getProList().get(0).getRank();
            if (vip.equals("0")){
                isV = true;
            }else {
                isV=false;
            }
            findViewById(R.id.member_tag_tv).setVisibility(isV==false?View.VISIBLE:View.INVISIBLE);
            findViewById(R.id.tv_pro_balance_price).setVisibility(isV==false?View.VISIBLE:View.INVISIBLE);
            findViewById(R.id.tv_pro_price).setVisibility(isV==false?View.VISIBLE:View.INVISIBLE);
            if (!isV){
                ((TextView)findViewById(R.id.tv_balance_price)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getSuperLHPrice()));
                ((TextView)findViewById(R.id.tv_balance_unit)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getLhRentFeeUnit()+"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));
                ((TextView)findViewById(R.id.tv_price_rmb)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getSuperPrice()));
                ((TextView)findViewById(R.id.tv_pmb_unit)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getCurrencyUnit()+"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));
                ((TextView)findViewById(R.id.tv_pro_balance_price)).
                        setText(String.valueOf("原价"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getProLHPrice()+orderInfoEntity.getPackageList().get(0).getProList().get(0).getLhRentFeeUnit()
                                +"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));
                ((TextView)findViewById(R.id.tv_pro_price)).
                        setText(String.valueOf("原价"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getProPrice()+orderInfoEntity.getPackageList().get(0).getProList().get(0).getCurrencyUnit()
                                +"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));
            }else {
                ((TextView)findViewById(R.id.tv_balance_price)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getProLHPrice()));
                ((TextView)findViewById(R.id.tv_balance_unit)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getLhRentFeeUnit()+"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));
                ((TextView)findViewById(R.id.tv_price_rmb)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getProPrice()));
                ((TextView)findViewById(R.id.tv_pmb_unit)).
                        setText(String.valueOf(orderInfoEntity.getPackageList().get(0).getProList().get(0).getCurrencyUnit()+"/"+orderInfoEntity.getPackageList().get(0).getProList().get(0).getRentTimeUnit()));

            }

            // Bundle payment options: each radio stays as the layout set it unless entry 1 lists
            // that source, and WeChat is hidden again when the app is missing.
            String          wechat   = orderInfoEntity.getPackageList().get(1).getSourceType().getWechat();//微信
            String          baLance  = orderInfoEntity.getPackageList().get(1).getSourceType().getBalance();//浪花积分
            String          aili     = orderInfoEntity.getPackageList().get(1).getSourceType().getAlipay();//支付宝
            if (wechat != null) {
                if (wechat.equals("微信")) {
                    wechatRadioPage.setVisibility(View.VISIBLE);
                    if ((wechatApi != null) && wechatApi.isWXAppInstalled()) {
                        wechatRadioPage.setVisibility(View.VISIBLE);
                    } else {
                        wechatRadioPage.setVisibility(View.GONE);
                    }

                }
            }

            if (baLance != null) {
                if (baLance.equals("浪花支付")) {
                    balanceRadioPage.setVisibility(View.VISIBLE);
                }
            }

            if (aili != null) {
                if (aili.equals("支付宝")) {
                    aliRadioPage.setVisibility(View.VISIBLE);
                }
            }

            // Single-item payment options follow the same rule from entry 0's sources.
            String          wechats   = orderInfoEntity.getPackageList().get(0).getSourceType().getWechat();//微信
            String          balances  = orderInfoEntity.getPackageList().get(0).getSourceType().getBalance();//浪花积分
            String          ailis     = orderInfoEntity.getPackageList().get(0).getSourceType().getAlipay();//支付宝
            if(wechats != null) {
                if (wechats.equals("微信")) {
                    wechatRadio.setVisibility(View.VISIBLE);
                    if ((wechatApi != null) && wechatApi.isWXAppInstalled()) {
                        wechatRadio.setVisibility(View.VISIBLE);
                    } else {
                        wechatRadio.setVisibility(View.GONE);
                    }

                }
            }

            if(ailis != null) {
                if (ailis.equals("支付宝")) {
                    aliRadio.setVisibility(View.VISIBLE);
                }
            }

            if (balances != null) {
                if (balances.equals("浪花支付")) {
                    balanceRadio.setVisibility(View.VISIBLE);
                }
            }




            // Both bundle product rows read getProList() entries 0 and 1, so the bundle must list
            // at least two products.
            Glide.with(this).load(orderInfoEntity.getPackageList().get(1).getProList().get(0).getProImg()).into((ImageView) findViewById(R.id.iv_foil));
            Glide.with(this).load(orderInfoEntity.getPackageList().get(1).getProList().get(1).getProImg()).into((ImageView) findViewById(R.id.iv_jb));
            ((TextView)findViewById(R.id.tv_foil_name)).
                    setText(orderInfoEntity.getPackageList().get(1).getProList().get(0).getProName());
            ((TextView)findViewById(R.id.tv_jb_name)).
                    setText(orderInfoEntity.getPackageList().get(1).getProList().get(1).getProName());
            ((TextView)findViewById(R.id.tv_foil_tx)).
                    setText("原价"+orderInfoEntity.getPackageList().get(1).getProList().get(0).getProPrice()+orderInfoEntity.getPackageList().get(1).getProList().get(0).getCurrencyUnit()+"/"+orderInfoEntity.getPackageList().get(1).getProList().get(0).getRentTimeUnit());
            ((TextView)findViewById(R.id.tv_jb_tx)).
                    setText("原价"+orderInfoEntity.getPackageList().get(1).getProList().get(1).getProPrice()+orderInfoEntity.getPackageList().get(1).getProList().get(1).getCurrencyUnit()+"/"+orderInfoEntity.getPackageList().get(1).getProList().get(1).getRentTimeUnit());
            ((TextView)findViewById(R.id.tv_until_foil)).
                    setText(orderInfoEntity.getPackageList().get(1).getProList().get(0).getPkgProMinNum()+orderInfoEntity.getPackageList().get(1).getProList().get(0).getPkgProNumUnit());
            ((TextView)findViewById(R.id.tv_until_jb)).
                    setText(orderInfoEntity.getPackageList().get(1).getProList().get(1).getPkgProMinNum()+orderInfoEntity.getPackageList().get(1).getProList().get(1).getPkgProNumUnit());


            // The minimum counts are stored as strings for the steppers and also become the
            // starting counts below.
            MinNumFoil=orderInfoEntity.getPackageList().get(1).getProList().get(0).getPkgProMinNum();//最小须选个数
            MinNumJb=orderInfoEntity.getPackageList().get(1).getProList().get(1).getPkgProMinNum();//最小须选个数

            int minFoilNum = Integer.parseInt(MinNumFoil);
            int minJbNum = Integer.parseInt(MinNumJb);
            // The first per-item minutes and bundle totals are computed from the minimum counts,
            // for example 1 + 1 items over 120 minutes gives 60.
            int num =minFoilNum+minJbNum;
            pageMaxTime= orderInfoEntity.getPackageList().get(1).getMaxTime();
            ((TextView)findViewById(R.id.tv_min_page)).
                    setText(pageMin(pageMaxTime,String.valueOf(num)));
            // Resetting the counters here keeps them equal to the minimums that the texts above
            // were computed with.
            tFoilNum=minFoilNum;
            bJbNum=minJbNum;
            // The upper limits the add buttons compare against are read only here.
            maxFoilNum = orderInfoEntity.getPackageList().get(1).getProList().get(0).getPkgProMaxNum();//Foil最多须选个数
            maxJbNum=orderInfoEntity.getPackageList().get(1).getProList().get(1).getPkgProMaxNum();//Jb最多须选个数

            ((TextView)findViewById(R.id.tv_page_all_price)).
                    setText(PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),minFoilNum,minJbNum)+"元");
            ((TextView)findViewById(R.id.tv_page_dis_price)).
                    setText(pageDisPrice(orderInfoEntity.getPackageList().get(1).getPackagePrice(),
                    PageTotalPrice(pageMin(pageMaxTime,String.valueOf(num)),minFoilNum,minJbNum))+"元");
            ((TextView)findViewById(R.id.total_money_tv_page)).
                    setText(orderInfoEntity.getPackageList().get(1).getPackagePrice());
        }

    }

    /**
     * Closes the loading indicator and shows the server's message; the shared state keeps whatever
     * it held before.
     */
    @Override
    public void queryOrderErr(ApiException e) {
        closeLoading();
        showToast(e.getMessage());


    }


}
