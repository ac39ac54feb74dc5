/*
 * Checks the "My" tab as different users: account fields, the sub-card entry, log out through a
 * confirmation dialog, the bundled web pages and the update check. Each test opens the tab through
 * MyTab, which logs in and waits until the masked phone is shown.
 */
package com.elrator.payapp.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.base.WebActivity;
import com.elrator.payapp.module.login.LoginActivity;
import com.elrator.payapp.module.login.modle.entity.UserEntity;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.view.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The "My" tab itself: account, log out and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private static String text(MyTab tab, int id) {
        return ((TextView) tab.view(id)).getText().toString();
    }

    @Test
    public void showsAccountAndSubCardEntryOnlyForLevelsSevenAndEight() {
        MyTab tab = MyTab.open("13911110001");
        // The phone keeps its first three and last four digits, and the middle four become
        // asterisks. A plain user sees tv_level_tx but no sub-card entry; the gold-card user
        // 13800000001 gets the reverse.
        assertEquals("139****0001", text(tab, R.id.mem_phone));
        assertEquals("普通用户", text(tab, R.id.mem_level));
        assertEquals("0.00", text(tab, R.id.tv_balance));
        assertEquals("V 2.1.0", text(tab, R.id.version_name));
        assertEquals(View.VISIBLE, tab.view(R.id.tv_level_tx).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.tv_second_card).getVisibility());

        MyTab gold = MyTab.open("13800000001");
        assertEquals("金卡会员", text(gold, R.id.mem_level));
        assertEquals(View.INVISIBLE, gold.view(R.id.tv_level_tx).getVisibility());
        assertEquals(View.VISIBLE, gold.view(R.id.tv_second_card).getVisibility());
    }

    /** Confirms log out; the stored login is gone, LoginActivity opens and MainActivity closes. */
    private static void logOut(MyTab tab) {
        // Confirming with sure_tv must finish MainActivity, clear the stored user and token, and
        // start LoginActivity.
        tab.view(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        TestSupport.await(tab.main::isFinishing);
        assertNull(SpUtils.getSingleton().get().decodeParcelable(SpUtils.USER_INFO, UserEntity.class));
        assertEquals("", SpUtils.getSingleton().decodeString("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(tab.main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsLoginAndOpensLoginAlsoWhenServerRefuses() {
        logOut(MyTab.open("13911110002"));
        // The success toast is asserted only on the first run. The second run expects the same
        // local log out without it.
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());

        MyTab refused = MyTab.open("13911110002");
        // The stored user is gone, so the server does not know who logs out.
        SpUtils.getSingleton().get().remove(SpUtils.USER_INFO);
        logOut(refused);
    }

    @Test
    public void termsAndAboutOpenTheirBundledPages() throws Exception {
        MyTab tab = MyTab.open("13911110004");
        // TestSupport.page returns the page WebActivity loaded, and only its heading is checked.
        assertTrue(TestSupport.page(tab.click(R.id.rl_terms_privacy_layout, WebActivity.class)).contains("<h1>条款与隐私</h1>"));
        assertTrue(TestSupport.page(tab.click(R.id.about_us_layout, WebActivity.class)).contains("<h1>关于我们</h1>"));
    }

    @Test
    public void updateCheckShowsServerMessageWhenCurrentElseOffersDownload() {
        MyTab tab = MyTab.open("13911110003");
        tab.view(R.id.rl_update_layout).performClick();
        // The installed version matches the server's latest, so only a toast appears.
        TestSupport.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Context app = RuntimeEnvironment.getApplication();
        // Lowering the shadow package's versionName to 2.0.0 makes the server's 2.1.0 newer, so an
        // UpdateDialog opens with its cancel button shown.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        tab.view(R.id.rl_update_layout).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_tv).getVisibility());
        // Confirming closes the dialog and enqueues a DownloadManager request. The newest
        // request's URI must name the 2.1.0 apk.
        dialog.findViewById(R.id.sure_tv).performClick();
        assertFalse(dialog.isShowing());
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString().endsWith("/download/payapp-2.1.0.apk"));
    }
}
