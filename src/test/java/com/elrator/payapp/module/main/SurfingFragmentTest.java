/*
 * Drives MainActivity's home screen to check two things: how an order in use changes the scan
 * control and the package panel, and how a tap on scan goes through the camera and Bluetooth
 * permissions before ScanActivity starts. Each test logs in its own phone number through
 * MainActivityTest.home or TestSupport and creates orders with TestSupport.paidOrder. It then
 * polls with await until the asynchronous loads have reached the views. Colours are read from the
 * scan text and from the centre pixel of images loaded into ImageViews. NATIVE graphics mode gives
 * those bitmaps real pixels for icon to read.
 */
package com.elrator.payapp.module.main;

import static com.elrator.payapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.bluetooth.ScanActivity;
import com.elrator.payapp.module.main.entity.ProductEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SurfingFragmentTest {
    /**
     * The text colour of tv_sur when scanning is available. When an order blocks scanning, the
     * tests expect a different value.
     */
    private static final int SCAN_ON = 0xff294176;

    /** Centre colour of the image Glide put in, or 0 before it has. */
    static int icon(View image) {
        // The cast assumes an ImageView. A null drawable, or any drawable that is not a
        // BitmapDrawable, yields 0 instead of throwing, so an await condition keeps polling until
        // Glide has set the real image.
        if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        // Only the middle pixel is sampled: a 40x40 bitmap is read at (20, 20). The packed ARGB
        // int is compared with literals such as 0xffe02020.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Joins the views' texts in the order given, one space after each, and trims the last space.
     * Views reading "a", "b" and "c" give "a b c", and no ids give "".
     */
    private static String text(MainActivity main, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) main.findViewById(id)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** The user allows what the screen asked for in the system's dialog. */
    private static void grant(MainActivity main, ShadowActivity.PermissionsRequest asked) {
        // The shadow package manager grants the permissions first, so later permission checks see
        // them. The callback is then replayed with the same request code and one GRANTED per
        // requested permission. Idling the looper runs whatever the callback posted before the
        // caller asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderInUseShowsPackageAndCountdown() {
        ActivityController<MainActivity> home = MainActivityTest.home("13900000073");
        MainActivity main = home.get();
        TextView scan = main.findViewById(R.id.tv_sur);
        View message = main.findViewById(R.id.iv_message);
        View panel = main.findViewById(R.id.rl_package);
        // No order in use: scanning on, no package panel; the new user's messages are unread.
        await(() -> scan.getCurrentTextColor() == SCAN_ON && icon(message) == 0xffe02020);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // The order is created after the screen has loaded. The pause and resume cycle is what the
        // test uses to make the screen fetch orders again before the panel is awaited.
        TestSupport.paidOrder("2", "EFOIL", "2.0", "280.00", "1", "1");
        home.pause().resume();
        await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(SCAN_ON, scan.getCurrentTextColor());
        // Each expected string joins a product's name, count and duration views, one product per
        // panel row.
        assertEquals("电动水翼板 1次 60分钟", text(main, R.id.tv_pro_show_noe, R.id.tv_pro_num_noe, R.id.tv_pro_times_noe));
        assertEquals("电动冲浪板 1次 60分钟", text(main, R.id.tv_pro_show_two, R.id.tv_pro_num_two, R.id.tv_pro_times_two));
        TextView countdown = main.findViewById(R.id.tv_pro_times_three);
        // The countdown is filled asynchronously. Its hour and minute must read 01:59.
        await(() -> countdown.length() > 0);
        String start = countdown.getText().toString();
        assertTrue(start, start.matches("01:59:[0-5]\\d"));
        // Idling for three seconds advances the shadow clock and runs the ticks, so 01:59:58
        // becomes about 01:59:55. Fixed-width digits make the string comparison order like the
        // numbers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String later = countdown.getText().toString();
        assertTrue(later, later.matches("01:59:[0-5]\\d") && later.compareTo(start) < 0);
    }

    @Test
    public void singleOrderInUseKeepsScanningOff() {
        Intent intent = TestSupport.started(TestSupport.login("13900000074"));
        // Here the order exists before the activity is built, so the first load already sees it. A
        // single-product order leaves the package panel hidden and gives tv_sur a colour other
        // than SCAN_ON.
        TestSupport.paidOrder("1", "电动水翼板", "1", "200.00", "0", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> main.findViewById(R.id.iv_show) != null && icon(main.findViewById(R.id.iv_show)) == 0xffe02020);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_package).getVisibility());
        assertEquals(0xffb6b6b6, ((TextView) main.findViewById(R.id.tv_sur)).getCurrentTextColor());

        // While this order runs, a tap only shows a toast and requests no permission.
        main.findViewById(R.id.scanLayout).performClick();
        await(() -> "订单尚未结束".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void scanAsksForCameraAndBluetoothThenOpensScannerWithSelectedProduct() {
        MainActivity main = MainActivityTest.home("13900000075").get();
        TextView scan = main.findViewById(R.id.tv_sur);
        await(() -> scan.getCurrentTextColor() == SCAN_ON);
        // Tapping the second title selects the second product, and the scanner intent must carry
        // that product at the end.
        MainActivityTest.titles(main).getChildAt(1).performClick();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so granting the permissions leads to switching it on rather than
        // to the scanner.
        shadowOf(bluetooth).setEnabled(false);

        View button = main.findViewById(R.id.scanLayout);
        button.performClick();
        // Only CAMERA is asserted among the requested permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // The system's permission screen, not the scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // Granted: Bluetooth is switched on rather than the scanner opened; the next tap opens it.
        grant(main, asked);
        assertTrue(bluetooth.isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        // The selected product travels as a ProductEntity parcelable under the "data" extra.
        assertEquals("电动冲浪板", ((ProductEntity) scanner.getParcelableExtra("data")).getProName());
    }

    @Test
    public void onePressOpensTheScannerOnceAfterTheGrantAndAtOnceWhenPermissionsAreHeld() {
        // Bluetooth is on from the start, so a grant goes straight on to the scanner, unlike the
        // previous test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The same user visits twice. On visit 0 nothing is granted yet, so the press goes through
        // the permission screen and grant. The shadow application keeps those grants, so on visit
        // 1 the press starts the scanner at once.
        for (int visit = 0; visit < 2; visit++) {
            MainActivity main = MainActivityTest.home("13900000077").get();
            TextView scan = main.findViewById(R.id.tv_sur);
            await(() -> scan.getCurrentTextColor() == SCAN_ON);
            if (visit == 1) {
                // Swiped to the second product's page rather than tapping its title.
                ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
            }
            main.findViewById(R.id.scanLayout).performClick();
            if (visit == 0) {
                // The system's permission screen first; allowing it goes on to the scanner.
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
                grant(main, shadowOf(main).getLastRequestedPermission());
            }
            Intent scanner = shadowOf(main).getNextStartedActivity();
            assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
            // Visit 0 keeps the default first page. Visit 1 swiped to the second product.
            assertEquals(visit == 0 ? "电动水翼板" : "电动冲浪板", ((ProductEntity) scanner.getParcelableExtra("data")).getProName());
            // Exactly one scanner start per press: nothing else may be queued after it.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
