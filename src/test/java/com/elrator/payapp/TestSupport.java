package com.elrator.payapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.module.login.LoginActivity;
import com.elrator.payapp.module.main.entity.OrderInfo;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.UserAgentManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import payserver.ApiServer;

/**
 * Shared by the app's tests: the stand-in API server (started once, before the app's first
 * Api.get()), waiting for answers on the main looper, and logging in through LoginActivity.
 */
public final class TestSupport {
    private static ApiServer server;

    private TestSupport() {
    }

    /** The running stand-in server; the app's api.host points at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Passwords go in request bodies: no request line in the server's access log holds one. */
    public static void assertNoPasswordInUrls() {
        for (String line : server().accessLog()) {
            assertFalse(line, line.toLowerCase().contains("password="));
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the bundled page that the WebActivity loaded (file:///android_asset/...). */
    public static String page(WebActivity web) throws IOException {
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = web.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Logs the phone in as a user does: privacy agreed, LoginActivity sends the code, the code
     * that the server "sent" is typed in and login is pressed. Returns the login screen.
     */
    public static LoginActivity login(String phone) {
        server();
        UserAgentManager.setIsAgree(true);
        ((MyApplication) org.robolectric.RuntimeEnvironment.getApplication()).initThirdSdkAfterAgree();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        String before = server().lastSmsCode(phone);
        login.findViewById(R.id.tx_get_code).performClick();
        await(() -> server().lastSmsCode(phone) != null && !server().lastSmsCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.code_et)).setText(server().lastSmsCode(phone));
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.login_bt).performClick();
        await(login::isFinishing);
        return login;
    }

    /** The logged-in user's order, made as PaymentActivity makes it and marked paid as Alipay's success does; its id. */
    public static String paidOrder(String packageId, String proName, String hour, String amount, String foil, String jet) {
        PayParam pay = new PayParam();
        pay.setProName(proName);
        pay.setStoreName("三亚湾店");
        pay.setHour(hour);
        pay.setPayAmount(amount);
        pay.setCurrencyUnit("元");
        pay.setSourceType("1");
        String[] id = new String[1];
        boolean[] paid = new boolean[1];
        Api.get().createOrder(pay, foil, jet, "1".equals(packageId) ? "单板" : "套餐", packageId, new SimpleObserver<OrderInfo>() {
            @Override
            protected void onSucceed(BaseResult<OrderInfo> t) {
                id[0] = t.data.getOrderId();
            }
        });
        await(() -> id[0] != null);
        Api.get().updateOrder(id[0], "1", new SimpleObserver<OrderEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderEntity> t) {
                paid[0] = true;
            }
        });
        await(() -> paid[0]);
        return id[0];
    }
}
