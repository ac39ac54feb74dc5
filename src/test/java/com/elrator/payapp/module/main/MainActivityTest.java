/*
 * Robolectric tests of the home screen that the login flow opens. home() builds MainActivity from
 * the login's started intent, waits until the product list has put a fragment into fl_container,
 * and empties the queue of started activities so that later checks only see activities the test
 * itself causes. PushActivityTest and others reuse home() and titles(). The three tests cover the
 * product tabs and pager, the notification prompt, switching the bottom tabs and the logout event.
 * They also cover a destroyed screen that ends its bound streams and ignores logout, and the
 * update dialog chosen by the installed versionName.
 */
package com.elrator.payapp.module.main;

import static com.elrator.payapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.base.BasePresenter;
import com.elrator.payapp.module.my.MyFragment;
import com.elrator.payapp.view.UpdateDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The home screen as the login leaves it, once the product list has put SurfingFragment in. */
    public static ActivityController<MainActivity> home(String phone) {
        // The login returns its intent, and TestSupport.started turns that into the intent the
        // login went on to start, so this builds the screen exactly as it would be opened after
        // signing in.
        Intent intent = TestSupport.started(TestSupport.login(phone));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() only runs the lifecycle, while the fragment arrives after an asynchronous
        // product load, so the container is still empty when setup() returns.
        await(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        // Without this, getNextStartedActivity would first return screens opened during startup
        // instead of the notification settings intent checked later.
        shadowOf(home.get()).clearNextStartedActivities();
        return home;
    }

    /** The tab titles of SurfingFragment's indicator. */
    static LinearLayout titles(MainActivity main) {
        MagicIndicator indicator = main.findViewById(R.id.magic_indicator);
        // The CommonNavigator is the indicator's first child, and its title container holds one
        // view per tab in pager order, so child i is tab i.
        return ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void productTabsRadioTabsPushStatusNotificationPromptAndLogout() {
        // Set before the screen is built, so the notification check that runs after startup sees
        // notifications off and shows the prompt.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = home("13900000071").get();

        LinearLayout titles = titles(main);
        assertEquals(2, titles.getChildCount());
        assertEquals("电动水翼板", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("电动冲浪板", ((TextView) titles.getChildAt(1)).getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the second title moves the pager to index 1, which shows that the indicator and
        // the ViewPager are linked.
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Notifications are off: the push stand-in says the channel is off, and the prompt
        // offers the notification settings.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // ShadowLog keeps the log lines of the MainActivity tag, and one of them must start with
        // this exact prefix.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("onSuccess:d")));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click handler start the settings activity before the
        // queue is read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The tabs switch on a user's tap, which presses the button before it clicks.
        Fragment surfing = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        RadioButton my = main.findViewById(R.id.my_tab);
        my.setPressed(true);
        my.performClick();
        // MyFragment is only added on the first switch to the second tab, so the fragment count
        // grows from 1 to 2 and the new fragment sits at index 1.
        await(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        Fragment mine = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(mine instanceof MyFragment);
        assertTrue(mine.isVisible());
        // Switching tabs hides SurfingFragment instead of removing it, so the same instance
        // becomes visible again below.
        assertTrue(surfing.isHidden());
        RadioButton home = main.findViewById(R.id.surfing_tab);
        home.setPressed(true);
        home.performClick();
        await(() -> surfing.isVisible());
        assertTrue(mine.isHidden());

        // Posting true on this LiveEventBus key is the logout signal, and the live home screen
        // answers by finishing.
        LiveEventBus.get("event_login_out").post(true);
        await(main::isFinishing);
    }

    @Test
    public void aDestroyedHomeScreenEndsItsStreamsAndIsLeftOutOfLogout() {
        ActivityController<MainActivity> old = home("13900000079");
        Fragment surfing = old.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // mPresenter is private, so it is read reflectively to reach the presenter's lifecycle
        // provider.
        BasePresenter<?, ?> presenter = ReflectionHelpers.getField(surfing, "mPresenter");
        // Observable.never() never completes on its own, so the only way this subscription can end
        // is the DESTROY binding.
        Disposable stream = Observable.never()
                .compose(presenter.getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
        // Driving the controller through pause, stop and destroy emits ActivityEvent.DESTROY to
        // the provider.
        old.pause().stop().destroy();
        assertTrue(stream.isDisposed());

        LiveEventBus.get("event_login_out").post(true);
        ShadowLooper.idleMainLooper();
        // The destroyed screen no longer observes the logout event, so nothing calls finish() on
        // it.
        assertFalse(old.get().isFinishing());
    }

    @Test
    public void updateOfferedForOlderVersionsOnly() {
        Context app = app();
        String pkg = app.getPackageName();
        // The activity reads versionName when it starts, so each build below sees the value set
        // just before it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.0.5";
        Intent intent = TestSupport.started(TestSupport.login("13900000072"));

        // 2.0.x: an optional update; confirming downloads the server's apk.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog optional = ShadowDialog.getLatestDialog();
        // An optional update can be dismissed, so the dialog is cancelable and its cancel button
        // is visible.
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.cancel_tv).getVisibility());
        optional.findViewById(R.id.sure_tv).performClick();
        assertFalse(optional.isShowing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, so confirming starts a single download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        // Any port on the loopback host is accepted, and the path names the 2.1.0 apk. Versions
        // 2.0.5 and 1.9.9 are therefore older than the offered one, while 2.1.0 gets no dialog.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/download/payapp-2\\.1\\.0\\.apk"));

        // Below 2.0.0: mandatory, no cancel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.9.9";
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The optional dialog can still be the latest dialog, so the wait needs a different
        // UpdateDialog instance.
        await(() -> ShadowDialog.getLatestDialog() != optional && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog mandatory = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(mandatory).isCancelable());
        assertEquals(View.GONE, mandatory.findViewById(R.id.cancel_tv).getVisibility());

        // The current version: nothing but the notification prompt that follows the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.1.0";
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // Only the two earlier UpdateDialogs were ever shown. The notification AlertDialog shows
        // that the version check for 2.1.0 finished without offering an update.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).count());
    }
}
