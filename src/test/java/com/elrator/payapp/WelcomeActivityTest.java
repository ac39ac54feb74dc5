/*
 * Launches the app as the launcher would and checks its first screen. On a first start a privacy
 * dialog appears; agreeing records consent, turns push on and routes to login after one second.
 * Declining closes the screen with nothing started. The dialog's links open agreement pages. Later
 * starts skip the dialog and route by the stored token, to the main screen or to login. Every test
 * starts the shared API server first, so the app's requests reach it.
 */
package com.elrator.payapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.module.login.LoginActivity;
import com.elrator.payapp.module.main.MainActivity;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.UserAgentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app as started from its launcher: privacy agreement, routing, agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before any screen calls Api.get(), because server() is what sets the api.host
        // property the app reads.
        TestSupport.server();
    }

    /** Builds the activity that the launcher's MAIN/LAUNCHER intent resolves to. */
    private Activity launch() throws Exception {
        // Resolving the launcher intent through the package manager checks which activity the
        // manifest makes the entry point, rather than naming WelcomeActivity directly.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Nothing may be started before time passes. After one second of main-looper time the welcome
     * screen must be finishing, and the intent it started is taken off the queue and returned.
     */
    private static Intent routedAfterOneSecond(Activity welcome) {
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static String pushStatus() {
        String[] status = new String[1];
        // The result is read right after this call returns, so a value comes back only if the push
        // service calls back inside the call; otherwise null is returned.
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                status[0] = response;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure the error code is stored, so the string comparisons in the tests show
                // what failed.
                status[0] = errorCode;
            }
        });
        return status[0];
    }

    @Test
    public void agreeRecordsAndRoutesToLoginAndLaterStartSkipsDialog() throws Exception {
        assertTrue(app instanceof MyApplication);
        PushServiceFactory.init(app); // the push SDK as before any registration
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(UserAgentManager.getIsAgree());
        // Before consent the push channel is expected to be off, as the init on the line above
        // leaves it.
        assertEquals("off", pushStatus());

        dialog.findViewById(R.id.user_privacy_agree_tv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserAgentManager.getIsAgree());
        assertEquals("on", pushStatus()); // initThirdSdkAfterAgree ran
        // Routing happens only after consent, one second later, and goes to login because no token
        // is stored yet.
        assertEquals(LoginActivity.class.getName(), routedAfterOneSecond(welcome).getComponent().getClassName());

        Activity again = launch();
        // ShadowDialog keeps every dialog shown during the test, so a count still at 1 means the
        // second launch showed no privacy dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(LoginActivity.class.getName(), routedAfterOneSecond(again).getComponent().getClassName());
    }

    @Test
    public void storedLoginRoutesToMainAndMissingTokenToLogin() throws Exception {
        // Logging in stores consent and a token. The MainActivity start it causes is taken off the
        // shared queue of started activities, so routedAfterOneSecond finds nothing queued before
        // its wait.
        shadowOf(TestSupport.login("13900060001")).getNextStartedActivity();
        Activity welcome = launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(MainActivity.class.getName(), routedAfterOneSecond(welcome).getComponent().getClassName());

        // Only the token is removed, and that alone sends the next launch to login.
        SpUtils.getSingleton().get().remove("token");
        assertEquals(LoginActivity.class.getName(), routedAfterOneSecond(launch()).getComponent().getClassName());
    }

    @Test
    public void declineClosesWithoutAgreeing() throws Exception {
        Activity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_privacy_cancel_tv).performClick();
        // Declining finishes the screen at once, without the one-second delay, and consent stays
        // unrecorded.
        assertTrue(welcome.isFinishing());
        assertFalse(UserAgentManager.getIsAgree());
        // Two seconds is longer than the routing delay, so any pending route would have started by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void dialogLinksOpenTheirPagesAndBackReturns() throws Exception {
        Activity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.flash_user_policy).performClick();
        // The privacy link starts a screen carrying the privacy page's url under the "url" extra.
        assertEquals(app.getString(R.string.h5_privacy_protocol), shadowOf(welcome).getNextStartedActivity().getStringExtra("url"));
        dialog.findViewById(R.id.flash_user_protocol).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        // The WebActivity is built from the intent the dialog link started, so the url passes
        // through the screen's own loading.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(app.getString(R.string.h5_user_protocol), shadowOf(view).getLastLoadedUrl());
        assertTrue(TestSupport.page(web).contains("<h1>用户协议</h1>"));
        // Back closes the page only; the privacy dialog behind it must still be showing.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertTrue(dialog.isShowing());
    }
}
