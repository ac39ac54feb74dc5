/*
 * Exercises SMS login on LoginActivity against the shared API server. Each test starts from a
 * fresh login screen, with privacy consent recorded and the app's SDKs initialised as after
 * agreeing. Codes are read back from what the server recorded for the number. Server answers come
 * back on the main looper, so the tests poll with TestSupport.await. Global hooks on OkHttp's
 * logger and on RxJava are installed only inside try blocks and removed in finally.
 */
package com.elrator.payapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elrator.payapp.MyApplication;
import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.module.main.MainActivity;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.UserAgentManager;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** SMS login on LoginActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;
    private EditText phone, code;
    private Button send, loginButton;

    @Before
    public void open() {
        TestSupport.server();
        // Consent and SDK setup come first, as after the welcome screen's agree button, so
        // LoginActivity starts as it would in use.
        UserAgentManager.setIsAgree(true);
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdSdkAfterAgree();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.phone_et);
        code = login.findViewById(R.id.code_et);
        send = login.findViewById(R.id.tx_get_code);
        loginButton = login.findViewById(R.id.login_bt);
    }

    /** Sends a code to the number and waits for the countdown that a sent code starts. */
    private String sendCode(String number) {
        phone.setText(number);
        assertTrue(send.isEnabled());
        send.performClick();
        assertFalse(send.isEnabled());
        TestSupport.await(() -> !send.getText().toString().equals(login.getString(R.string.tx_get_code)));
        return TestSupport.server().lastSmsCode(number);
    }

    @Test
    public void sendCodeAndLogInWithTheServersCode() {
        String sms = sendCode("13900060011");
        // Either 59s or 60s, since a tick may already have passed while the send was awaited.
        assertTrue(send.getText().toString().matches("(59|60)s"));
        // After the 60-second countdown, the label and the enabled state are restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.tx_get_code), send.getText().toString());
        assertTrue(send.isEnabled());

        code.setText(sms);
        assertTrue(loginButton.isEnabled());
        // What OkHttp logs while the login goes out and its answer (with the token) comes back.
        List<String> logged = new CopyOnWriteArrayList<>();
        // Collects the message of every record that reaches the OkHttpClient logger while login
        // runs.
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(log);
        try {
            loginButton.performClick();
            TestSupport.await(login::isFinishing);
        } finally {
            // Removed in finally, because the logger is global and a leftover handler would
            // collect records in other tests.
            okhttp.removeHandler(log);
        }
        // A successful login finishes the screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserEntity user = SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class);
        assertEquals("13900060011", user.getPhone());
        assertFalse(user.getToken().isEmpty());
        // The token is stored twice: inside the stored user info and on its own under "token". The
        // two must match.
        assertEquals(user.getToken(), SpUtils.getSingleton().decodeString("token"));
        // A release build writes no request or answer, and so no token, to the log.
        assertTrue(logged.stream().noneMatch(line -> line.contains(user.getToken())));
    }

    @Test
    public void wrongCodeIsRefused() {
        String sms = sendCode("13900060012");
        // Always a code different from the one the server sent, whichever of the two values it
        // chose.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        loginButton.performClick();
        // The button stays disabled while the request is in flight and is enabled again only after
        // the refusal comes back.
        assertFalse(loginButton.isEnabled());
        TestSupport.await(loginButton::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no token, and the screen stays open with nothing started.
        assertEquals("", SpUtils.getSingleton().decodeString("token"));
    }

    @Test
    public void sendIsEnabledOnlyForAValidMobile() {
        // Refused in turn: ten digits, a trailing space, a 12 prefix, a number starting with 2,
        // and a letter in place of a digit.
        for (String bad : new String[]{"1390006001", "1390006001 ", "12900060013", "23900060013", "1390006001a"}) {
            phone.setText(bad);
            assertFalse(bad, send.isEnabled());
        }
        // performClick runs the listener even on a disabled view, so this shows the handler's own
        // check, which toasts an error and sends nothing.
        send.performClick();
        assertEquals(login.getString(R.string.tx_phone_err), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.server().lastSmsCode("1390006001a"));
        phone.setText("13900060013");
        assertTrue(send.isEnabled());
        code.setText("123456");
        assertTrue(loginButton.isEnabled());
        // The login button also depends on the phone number, not only on a code being entered.
        phone.setText("12900060013");
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void failedSendReenablesTheButtonAtOnce() {
        // The request cannot reach the server: Retrofit's call fails as with a refused connection.
        RxJavaPlugins.setOnObservableAssembly(o -> o.getClass().getName().startsWith("retrofit2")
                ? Observable.error(new ConnectException("Failed to connect")) : o);
        try {
            phone.setText("13900060014");
            send.performClick();
            assertFalse(send.isEnabled());
            TestSupport.await(send::isEnabled);
        } finally {
            RxJavaPlugins.setOnObservableAssembly(null);
        }
        // The failure shows a network-error toast.
        assertEquals(login.getString(R.string.APP_Msg_5), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No countdown was started, so one second later the label is still the default text.
        assertEquals(login.getString(R.string.tx_get_code), send.getText().toString());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        login.findViewById(R.id.agreement_tv).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The agreement link opens WebActivity with the user-protocol url, and the privacy link
        // opens the privacy url.
        assertEquals(login.getString(R.string.h5_user_protocol), page.getStringExtra("url"));
        login.findViewById(R.id.privacy_policy_tv).performClick();
        assertEquals(login.getString(R.string.h5_privacy_protocol), shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
