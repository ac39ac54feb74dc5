/*
 * Robolectric tests of the payment screen, reached the way the scan flow reaches it. open() logs
 * in, starts PaymentActivity with the scan extras, waits for the prices, then drops already
 * started screens and old toasts so each check only sees what the test causes. The helpers text,
 * next, awaitToast, payAliUnpaid and alipayPaid are also used by SettingRemoteActivityTest to pay
 * a combo. The tests trace price arithmetic for a single board and for a combo, the rounding
 * rules, and balance pay through the password and success screens. They also cover the prompt to
 * set a pay password, Alipay and WeChat answers, and the "already paid" check.
 */
package com.elrator.payapp.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.module.my.PayPasswordActivity;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.StringUtils;
import com.elrator.payapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;

/**
 * Paying for a board or a combo: prices, balance, Alipay, WeChat and "already paid".
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** Logs the phone in and opens the payment screen as ScanActivity does, prices loaded. */
    static ActivityController<PaymentActivity> open(String phone, String prodType) {
        TestSupport.login(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // The url extra is present but empty.
        intent.putExtra("url", "");
        intent.putExtra("prodType", prodType);
        intent.putExtra("storeName", "三亚湾店");
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        // Prices load asynchronously, and the combo total on the package page is filled in once
        // they arrive, so a non-empty text there marks the screen as ready.
        TestSupport.await(() -> text(c.get(), R.id.total_money_tv_page).length() > 0);
        // Empties the queue of started intents, because next() and TestSupport.started must not
        // see screens left over from login.
        while (shadowOf(c.get()).getNextStartedActivity() != null) {
            // drop the screens that login opened
        }
        // awaitToast compares against the latest toast, so a toast from the login would otherwise
        // be read.
        ShadowToast.reset();
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> type) {
        // First waits until some activity was started, then takes that intent and fails if it
        // targets another class.
        TestSupport.await(() -> TestSupport.started(a) != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void awaitToast(String text) {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means a later wait for the same text only passes on a newly shown toast.
        ShadowToast.reset();
    }

    /** Pays by Alipay; the real SDK answers unpaid here. Returns the order id. */
    static String payAliUnpaid(PaymentActivity a, int payButton) {
        // Chooses the Alipay option on the panel that owns the pay button: the single-board panel
        // for pay_bt, the combo page for any other button.
        a.findViewById(payButton == R.id.pay_bt ? R.id.ic_alipay_select : R.id.ic_alipay_select_page).performClick();
        a.findViewById(payButton).performClick();
        awaitToast("支付失败");
        // For both panels the created order id is read from the tag of pay_already_bt.
        return a.findViewById(R.id.pay_already_bt).getTag().toString();
    }

    /** Delivers Alipay's paid answer the way the SDK's pay thread does. */
    static void alipayPaid(PaymentActivity a, String orderId, String time) {
        // handler is a private field, so it is read reflectively and given the same message shape
        // the pay thread posts: what 1, the result map as obj, and the order id and hours in the
        // data bundle.
        Handler handler = ReflectionHelpers.getField(a, "handler");
        Message msg = handler.obtainMessage(1, Collections.singletonMap("resultStatus", "9000"));
        Bundle data = new Bundle();
        data.putString("id", orderId);
        data.putString("time", time);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Test
    public void pricesCountsAndPayTypes() {
        PaymentActivity a = open("13800000001", "EFOIL").get();
        // member of rank 7: member prices, balance pay checked
        assertEquals("电动水翼板", text(a, R.id.pro_name));
        // Phone 13800000001 is a rank-7 member, so the member tag shows and the member prices
        // apply.
        assertEquals(View.VISIBLE, a.findViewById(R.id.member_tag_tv).getVisibility());
        // The member price is 150 when paying from balance and 160 when paying by cash, against a
        // full price of 200. One hour from balance therefore shows a discount of 200 - 150 = 50.
        assertEquals("150.00", text(a, R.id.tv_balance_price));
        assertEquals("160.00", text(a, R.id.tv_price_rmb));
        assertEquals("原价200.00浪花币/小时", text(a, R.id.tv_pro_balance_price));
        assertEquals("1.0小时", text(a, R.id.hour_tv));
        assertEquals("浪花币", text(a, R.id.tv_price_unit));
        assertEquals("150.00", text(a, R.id.total_money_tv));
        assertEquals("200.00浪花币", text(a, R.id.tv_total_price));
        assertEquals("50.00浪花币", text(a, R.id.tv_discount));
        // 1.0 hour is the minimum, so lowering it does nothing.
        a.findViewById(R.id.min_iv).performClick();
        assertEquals("1.0小时", text(a, R.id.hour_tv));
        for (int i = 0; i < 7; i++) {
            a.findViewById(R.id.add_iv).performClick();
        }
        // Hours move in steps of 0.5, so seven additions from 1.0 would give 4.5, but the value
        // stops at 4.0. Five reductions then give 4.0 - 2.5 = 1.5.
        assertEquals("4.0小时", text(a, R.id.hour_tv));
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.min_iv).performClick();
        }
        assertEquals("1.5小时", text(a, R.id.hour_tv));
        // 1.5 h × 150 = 225 paid, 1.5 × 200 = 300 full price, 300 - 225 = 75 discount.
        assertEquals("225.00", text(a, R.id.total_money_tv));
        assertEquals("300.00浪花币", text(a, R.id.tv_total_price));
        assertEquals("75.00浪花币", text(a, R.id.tv_discount));

        // combo: one of each, 120 min shared, full price 350, package 280 (0.8)
        a.findViewById(R.id.tv_package).performClick();
        assertEquals("1次", text(a, R.id.tv_until_foil));
        assertEquals("60", text(a, R.id.tv_min_page));
        assertEquals("350.00元", text(a, R.id.tv_page_all_price));
        assertEquals("70.00元", text(a, R.id.tv_page_dis_price));
        assertEquals("280.00", text(a, R.id.total_money_tv_page));
        // A combo keeps at least one jetboard, so removing one at 1 leaves 1.
        a.findViewById(R.id.iv_remove_jb).performClick();
        assertEquals("1次", text(a, R.id.tv_until_jb));
        a.findViewById(R.id.iv_add_foil).performClick();
        assertEquals("2次", text(a, R.id.tv_until_foil));
        // Three units now share 120 minutes, 40 each. The full price is 2 × 200 × 40/60 + 150 ×
        // 40/60 = 366.666…, cut to 366.66. The package price is 0.8 of that, 293.333…, cut to
        // 293.33, and the discount is 73.33.
        assertEquals("40", text(a, R.id.tv_min_page));
        assertEquals("366.66元", text(a, R.id.tv_page_all_price));
        // The package total is updated asynchronously, so the test waits for it.
        TestSupport.await(() -> text(a, R.id.total_money_tv_page).equals("293.33"));
        assertEquals("73.33元", text(a, R.id.tv_page_dis_price));

        // back on the single board, balance pay is the pay type again
        a.findViewById(R.id.tv_veneer).performClick();
        // The single-board hours are still 1.5 from before, and one addition makes 2.0, so the
        // balance total is 300 against a full price of 400.
        a.findViewById(R.id.add_iv).performClick();
        assertEquals("400.00浪花币", text(a, R.id.tv_total_price));
        assertEquals("300.00", text(a, R.id.total_money_tv));
        // Choosing Alipay switches the unit to yuan and the price to the cash member price: 2 ×
        // 160 = 320, so the discount is 400 - 320 = 80.
        a.findViewById(R.id.ic_alipay_select).performClick();
        assertEquals("元", text(a, R.id.tv_price_unit));
        assertEquals("320.00", text(a, R.id.total_money_tv));
        assertEquals("400.00元", text(a, R.id.tv_total_price));
        assertEquals("80.00元", text(a, R.id.tv_discount));
    }

    @Test
    public void priceRules() {
        // rank 0: plain prices, no discount, no member line
        PaymentActivity a = open("13900000911", "JETBOARD").get();
        // Rank 0 gets no member tag and pays the plain 150 either way.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.member_tag_tv).getVisibility());
        assertEquals("150.00", text(a, R.id.tv_balance_price));
        assertEquals("150.00", text(a, R.id.total_money_tv));
        // The discount keeps its minus sign even when it is zero, in both units.
        assertEquals("-0.00浪花币", text(a, R.id.tv_discount));
        a.findViewById(R.id.ic_alipay_select).performClick();
        assertEquals("-0.00元", text(a, R.id.tv_discount));
        // minutes per unit are whole minutes, rounded down
        assertEquals("33", ReflectionHelpers.callInstanceMethod(a, "pageMin",
                ClassParameter.from(String.class, "100"), ClassParameter.from(String.class, "3")));
        // money is cut, never rounded up, also from double's exponent form
        assertEquals("2.99", StringUtils.roundDown("2.999"));
        // Double.toString gives "1.0E-4" here, so roundDown must read exponent notation; the
        // amount is below one cent and becomes 0.00.
        assertEquals("0.00", StringUtils.roundDown(Double.valueOf(0.0001).toString()));
        // "1.2E7" expands to 12000000.00, not to a value cut at the exponent.
        assertEquals("12000000.00", StringUtils.roundDown(Double.valueOf(1.2e7).toString()));
    }

    @Test
    public void payFromBalance() throws Exception {
        ActivityController<PaymentActivity> c = open("13800000001", "EFOIL");
        PaymentActivity a = c.get();
        a.findViewById(R.id.pay_bt).performClick();
        Intent intent = next(a, BalancePayPasswordActivity.class);
        // The amount handed to the password screen is the member balance price for one hour.
        assertEquals("150.00", intent.getStringExtra("amount"));
        BalancePayPasswordActivity pay = Robolectric.buildActivity(BalancePayPasswordActivity.class, intent).setup().get();
        TestSupport.await(() -> text(pay, R.id.tv_balance).length() > 0);
        assertEquals("500.00", text(pay, R.id.tv_balance));
        RecyclerView list = pay.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Lets posted main-thread work run before the row's checkbox is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CheckBox check = list.getChildAt(0).findViewById(R.id.iv_check);
        assertTrue(check.isChecked());
        // Tapping the selected row's box keeps it selected and checked.
        check.performClick();
        assertTrue(check.isChecked());

        TextView pwd = pay.findViewById(R.id.et_pwd);
        // This password is rejected: the status line shows, the field turns the error colour and
        // no screen opens.
        pwd.setText("111111");
        TestSupport.await(() -> {
            // Each poll advances the main looper by 100 ms, so delayed checks on the password can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pay.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE;
        });
        // checkedColor is a private field of the password view, read as a string and compared with
        // the colour int as a string.
        assertEquals(String.valueOf(pay.getResources().getColor(R.color.color_E02020)),
                StringUtils.getDeclaredField(pwd, "checkedColor"));
        assertNull(TestSupport.started(pay));

        pwd.setText("135790");
        Intent success = next(pay, PaySuccessActivity.class);
        // A successful balance payment also finishes the payment screen that started it.
        assertTrue(a.isFinishing());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        // Idling 800 ms lets the success screen go on to the unlock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        PayParam param = next(done, SettingRemoteActivity.class).getParcelableExtra("data");
        // The order id given to the password screen and the one hour both reach the unlock screen.
        assertEquals(intent.getStringExtra("orderId"), param.getOrderInfo());
        assertEquals("1.0", param.getHour());
        TestSupport.assertNoPasswordInUrls();
    }

    @Test
    public void balanceWithoutPayPasswordOffersToSetOne() {
        PaymentActivity a = open("13900000912", "EFOIL").get();
        a.findViewById(R.id.pay_bt).performClick();
        // A user without a pay password gets a CustomDialog instead of the password screen, and
        // the test waits until it is showing.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.elrator.payapp.view.CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        next(a, PayPasswordActivity.class);
    }

    @Test
    public void payByAlipayAndWeChat() {
        ActivityController<PaymentActivity> c = open("13900000913", "EFOIL");
        PaymentActivity a = c.get();
        String id = payAliUnpaid(a, R.id.pay_bt);
        // The unpaid Alipay answer opens nothing.
        assertNull(TestSupport.started(a));
        // Hours "1.0" travel in the message bundle and come out as the PayParam hour.
        alipayPaid(a, id, "1.0");
        PayParam param = next(a, SettingRemoteActivity.class).getParcelableExtra("data");
        assertEquals(id, param.getOrderInfo());
        assertEquals("1.0", param.getHour());
        c.pause().stop().destroy();

        PaymentActivity b = open("13900000914", "EFOIL").get();
        b.findViewById(R.id.ic_wechat_select).performClick();
        b.findViewById(R.id.pay_bt).performClick();
        // The WeChat order id is set as a tag once the order exists, so its presence marks the
        // request as done.
        TestSupport.await(() -> b.findViewById(R.id.pay_already_bt).getTag() != null);
        String wxId = b.findViewById(R.id.pay_already_bt).getTag().toString();
        // WXPayEntryActivity is built without an intent, and onResp is then called on it directly.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -2 leads to the failure toast, and errCode 0 below leads to the unlock screen.
        resp.errCode = -2;
        // extData carries the order id and the hours joined by "&&".
        resp.extData = wxId + "&&1.0";
        wx.onResp(resp);
        awaitToast("支付失败");
        resp.errCode = 0;
        wx.onResp(resp);
        assertEquals(wxId, next(b, SettingRemoteActivity.class).<PayParam>getParcelableExtra("data").getOrderInfo());
    }

    @Test
    public void alreadyPaid() {
        PaymentActivity a = open("13900000915", "EFOIL").get();
        a.findViewById(R.id.tv_package).performClick();
        // Before any order exists, the check on the combo page answers "not paid".
        a.findViewById(R.id.pay_already_bt_page).performClick();
        awaitToast(a.getString(R.string.tx_order_not_pay));
        String id = payAliUnpaid(a, R.id.pay_bt_page);
        a.findViewById(R.id.pay_already_bt).performClick();
        // After the unpaid Alipay answer, the single-panel check reports a pay error and starts
        // nothing.
        awaitToast(a.getString(R.string.toast_pay_err));
        assertNull(TestSupport.started(a));

        // the provider tells the server the order is paid; the app missed the answer
        boolean[] paid = {false};
        // updateOrder with status "1" marks the order as paid on the server, without passing
        // through the app's pay callbacks.
        Api.get().updateOrder(id, "1", new SimpleObserver<OrderEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderEntity> t) {
                paid[0] = true;
            }
        });
        TestSupport.await(() -> paid[0]);
        // Gives the server reply time to settle before the check is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        a.findViewById(R.id.pay_already_bt_page).performClick();
        Intent intent = next(a, SettingRemoteActivity.class);
        assertEquals(id, intent.<PayParam>getParcelableExtra("data").getOrderInfo());
        // mSelectPage 1 is the combo page, and mNum 2 is the default combo of one foil and one
        // jetboard.
        assertEquals(1, intent.getIntExtra("mSelectPage", 0));
        assertEquals(2, intent.getIntExtra("mNum", 0));
    }
}
