/*
 * Covers setting and changing the pay password from the "My" tab, plus PayPasswordActivity's
 * simple-password check. Each field reacts to its text being set, so the tests type by setText and
 * press no confirm button. The first password needs an SMS code and two matching entries. A change
 * needs the old password, and the result screen sends a retry back to the caller.
 */
package com.elrator.payapp.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.module.my.entity.PayPasswordEntity;
import com.elrator.payapp.utils.MdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Setting and changing the pay password from the "My" tab. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text is enough: the screen acts as soon as a full entry is typed.
     */
    private static void type(Activity activity, String digits) {
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(digits);
    }

    /** Types the new password twice and returns the result screen that opens. */
    private static SettingPayPasswordActivity setTwice(PayPasswordActivity pay, String digits) {
        // A first accepted entry switches the prompt to confirmation; a second identical one opens
        // the result screen.
        type(pay, digits);
        assertEquals("请再次输入支付密码", text(pay, R.id.tv_confirm_tx));
        type(pay, digits);
        return MyTab.next(pay, SettingPayPasswordActivity.class);
    }

    @Test
    public void simplePasswordRule() {
        PayPasswordActivity pay = new PayPasswordActivity();
        // The listed cases are rejected: six identical digits, ascending or descending runs, and
        // five digits. Mixed digits, a run broken at the end, and repeated pairs pass.
        for (String simple : new String[]{"000000", "777777", "123456", "456789", "987654", "12357"}) {
            assertFalse(simple, pay.check(simple));
        }
        for (String ok : new String[]{"135790", "123457", "908172", "112233"}) {
            assertTrue(ok, pay.check(ok));
        }
    }

    @Test
    public void firstPasswordIsSetAfterCodeAndTwoMatchingEntries() {
        String phone = "13911110020";
        MyTab tab = MyTab.open(phone);
        PayPasswordActivity pay = tab.click(R.id.rl_order_pwd, PayPasswordActivity.class);
        assertEquals(phone, text(pay, R.id.tv_phone));
        // The login code is read before the tap, so a different code afterwards shows a fresh SMS
        // was sent. The button shows a seconds countdown and is disabled meanwhile.
        String loginCode = TestSupport.server().lastSmsCode(phone);
        pay.findViewById(R.id.tx_get_code).performClick();
        TestSupport.await(() -> text(pay, R.id.tx_get_code).matches("\\d+s"));
        assertFalse(pay.findViewById(R.id.tx_get_code).isEnabled());
        String code = TestSupport.server().lastSmsCode(phone);
        assertFalse(code.equals(loginCode));
        ((EditText) pay.findViewById(R.id.code_et)).setText(code);
        pay.findViewById(R.id.login_bt).performClick();
        // Once the code is accepted, the phone section is hidden and the password section is
        // shown.
        TestSupport.await(() -> pay.findViewById(R.id.ll_pwd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.ll_phone).getVisibility());

        // A too-simple entry shows an error. An accepted entry clears the field for confirmation,
        // and a different confirmation shows a mismatch.
        type(pay, "222222");
        assertEquals("密码过于简单，请重新输入", text(pay, R.id.tv_other));
        type(pay, "135790");
        assertEquals("", text(pay, R.id.et_pwd));
        type(pay, "135791");
        assertEquals("两次输入的密码不一致", text(pay, R.id.tv_other));
        type(pay, "135790");
        SettingPayPasswordActivity done = MyTab.next(pay, SettingPayPasswordActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("设置成功", text(done, R.id.tv_status));
        // On success the retry button tv_again_setting is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.tv_again_setting).getVisibility());
    }

    @Test
    public void setPasswordIsChangedAfterOldOneAndFailureAsksAgain() {
        MyTab tab = MyTab.open("13911110021");
        // The code is requested, verified, and the first password set through the Api, so
        // rl_order_pwd now opens ResetPasswordActivity instead.
        PayPasswordEntity sent = MyTab.call(o -> Api.get().getPayPasswordCode("13911110021", o));
        MyTab.<EmptyModel>call(o -> Api.get().checkCode("13911110021", TestSupport.server().lastSmsCode("13911110021"), o));
        String old = MdUtils.getMD5String("135790");
        MyTab.<EmptyModel>call(o -> Api.get().setFirstPayPassword(old, old, sent.getvCode(), o));

        ResetPasswordActivity reset = tab.click(R.id.rl_order_pwd, ResetPasswordActivity.class);
        type(reset, "000000");
        TestSupport.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, "135790");
        // The intent is kept to start a second PayPasswordActivity later, before next consumes it.
        Intent change = TestSupport.started(reset);
        PayPasswordActivity pay = MyTab.next(reset, PayPasswordActivity.class);
        assertEquals(View.GONE, pay.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pwd).getVisibility());
        assertEquals("设置成功", text(setTwice(pay, "246802"), R.id.tv_status));
        // The server accepts the new hash as the old password, which shows the change took.
        MyTab.<EmptyModel>call(o -> Api.get().checkOldPassword(MdUtils.getMD5String("246802"), o));

        // Without a fresh check of the old password the server refuses the change.
        PayPasswordActivity again = Robolectric.buildActivity(PayPasswordActivity.class, change).setup().get();
        SettingPayPasswordActivity failed = setTwice(again, "975310");
        // The for-result request from again is kept so that failed's result can be delivered back
        // to it.
        ShadowActivity.IntentForResult request = shadowOf(again).peekNextStartedActivityForResult();
        assertEquals("设置失败，请重新输入", text(failed, R.id.tv_status));
        failed.findViewById(R.id.tv_again_setting).performClick();
        assertTrue(failed.isFinishing());
        // Delivering the retry result clears again's field and resets its prompt to the first
        // entry.
        shadowOf(again).receiveResult(request.intent, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        assertEquals("", text(again, R.id.et_pwd));
        assertEquals("请设置支付密码", text(again, R.id.tv_confirm_tx));
        TestSupport.assertNoPasswordInUrls();
    }
}
