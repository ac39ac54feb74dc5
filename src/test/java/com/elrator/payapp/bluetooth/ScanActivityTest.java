/*
 * Drives ScanActivity from a scanned code to the next screen. A code's last twelve hex digits give
 * the board's MAC. The app opens a GATT link, asks the board for its SN and checks the device with
 * the server; then it opens payment, or the unlock screen when a paid order still has uses. Board
 * instances answer over Robolectric's Bluetooth shadows. Answers, timeouts and server replies
 * arrive on the main looper, so tests either idle it by a set time or poll with await. Every
 * screen a test builds is destroyed afterwards, and MyBluetoothGatt.gatt is the one shared link
 * that the tests inspect.
 */
package com.elrator.payapp.bluetooth;

import static com.elrator.payapp.TestSupport.await;
import static com.elrator.payapp.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.bluetooth.entity.BlueMessageEntity;
import com.elrator.payapp.module.main.PaymentActivity;
import com.elrator.payapp.module.main.SettingRemoteActivity;
import com.elrator.payapp.module.main.entity.ProductEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.view.CustomDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A scanned board: Bluetooth to the board, device check, then the payment or unlock screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private static final String FOIL = "ABCD112233445566";
    private static final String FOIL_MAC = "11:22:33:44:55:66";
    /**
     * Controllers of every screen built through start(), kept so tearDown can destroy them in
     * order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so the product list is fetched at most once per
     * test and reused by later scanner() calls.
     */
    private ProductEntity product;

    @Before
    public void setUp() {
        TestSupport.server();
        // The static link is cleared so a link from an earlier test is not taken as the open one.
        MyBluetoothGatt.gatt = null;
    }

    /** Screens left alive would still observe the Bluetooth events of later tests. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Destroying each scanner lets it release its Bluetooth link and stop observing the
            // event bus.
            screen.pause().stop().destroy();
        }
    }

    /** Started as SurfingFragment starts it, with the selected product under "data". */
    private ScanActivity scanner() {
        if (product == null) {
            Api.get().getProductList("zh", new SimpleObserver<ArrayList<ProductEntity>>() {
                @Override
                protected void onSucceed(BaseResult<ArrayList<ProductEntity>> t) {
                    product = t.data.get(1); // the second product's tab is selected
                }
            });
            await(() -> product != null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        intent.putExtra("data", product);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScanActivity scan = start(ScanActivity.class, intent);
        // The started-activity queue is shared across screens, so it is drained here; afterwards
        // started(scan) sees only what this scan starts.
        while (shadowOf(scan).getNextStartedActivity() != null) {
            // screens started before the scan, such as MainActivity after login
        }
        return scan;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static Intent opened(ScanActivity scan, Class<?> screen) {
        // The device check goes through the server, so the start is polled for and not expected at
        // once.
        await(() -> started(scan) != null);
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the app's CustomDialog counts; other dialogs, or none at all, give false.
        return dialog instanceof CustomDialog && dialog.isShowing();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogShown());
        return ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
    }

    private static List<BluetoothGatt> gatts(String mac) {
        // Every GATT object made for this MAC, in order of creation, so the count shows how many
        // times the app connected.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
    }

    @Test
    public void noOrderInUseOpensPaymentAndRescanAsksSnOnOpenLink() {
        // Each test logs in with its own number, because the one server keeps orders and codes
        // across all tests.
        TestSupport.login("13900000801");
        new Board(FOIL_MAC, "PVL2024000001");
        ScanActivity scan = scanner();
        // The last twelve hex digits of the code, 112233445566, are read as the MAC
        // 11:22:33:44:55:66 where the board was placed.
        scan.onScanQRCodeSuccess(FOIL);
        Intent pay = opened(scan, PaymentActivity.class);
        assertEquals(product.getProImg(), pay.getStringExtra("url"));
        assertEquals("EFOIL", pay.getStringExtra("prodType"));
        assertEquals("三亚湾店", pay.getStringExtra("storeName"));

        // Scanned again from a new scanner: the open link is asked for the SN, no new connection.
        ScanActivity again = scanner();
        again.onScanQRCodeSuccess(FOIL);
        opened(again, PaymentActivity.class);
        // Still one GATT object: the second scan reused the open link instead of connecting again.
        assertEquals(1, gatts(FOIL_MAC).size());

        // Another board: the open link is closed as the new one is made.
        new Board("AA:BB:CC:DD:EE:FF", "PVL2024000002");
        ScanActivity other = scanner();
        other.onScanQRCodeSuccess("BCDEAABBCCDDEEFF");
        // Checked right after the scan, without waiting: the old link is closed as soon as the new
        // board's code is handled.
        assertTrue(shadowOf(gatts(FOIL_MAC).get(0)).isClosed());
        assertEquals("JETBOARD", opened(other, PaymentActivity.class).getStringExtra("prodType"));

        LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE)
                .post(new BlueMessageEntity(MyBluetoothGatt.STATE_ON_DESTROY, ""));
        ShadowLooper.idleMainLooper();
        assertNull(MyBluetoothGatt.gatt);
        assertTrue(shadowOf(gatts("AA:BB:CC:DD:EE:FF").get(0)).isClosed());
    }

    @Test
    public void invalidCodeRescansAndSilentBoardTimesOut() {
        TestSupport.login("13900000802");
        ScanActivity scan = scanner();
        View box = ((ZXingView) scan.findViewById(R.id.zxingview)).getScanBoxView();
        // Fifteen characters, one hex digit short of a four-letter prefix plus twelve, so the code
        // is refused before any Bluetooth work.
        scan.onScanQRCodeSuccess("ABCD11223344556");
        assertEquals(scan.getString(R.string.tx_qrcode_is_invalid), dialogText());
        // The scan box is hidden while the error dialog shows, and confirming the dialog brings it
        // back for another scan.
        assertEquals(View.GONE, box.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());

        // No board answers at 10:20:30:40:50:60.
        scan.onScanQRCodeSuccess("QRST102030405060");
        // A link is made even though no Board was placed at this address; it simply never connects
        // or answers.
        assertEquals("10:20:30:40:50:60", MyBluetoothGatt.gatt.getDevice().getAddress());
        // 5900 ms pass with no dialog, and another 100 ms bring the timeout dialog, so the timeout
        // fires exactly 6 seconds after the scan.
        ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
        assertFalse(dialogShown());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(scan.getString(R.string.tx_find_time_out), dialogText());
        // The timeout also drops the shared link.
        assertNull(MyBluetoothGatt.gatt);
    }

    @Test
    public void unknownBoardAndNetworkFailureShowTheirDialogs() throws Exception {
        TestSupport.login("13900000803");
        new Board("0A:0B:0C:0D:0E:0F", "PVL2024999999");
        ScanActivity scan = scanner();
        scan.onScanQRCodeSuccess("WXYZ0A0B0C0D0E0F");
        await(ScanActivityTest::dialogShown);
        // The board answers its SN, but the server does not recognise it, so the dialog shows the
        // no-device text followed by the code 1001.
        assertEquals(scan.getString(R.string.tx_find_no_dev) + " 1001", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();

        // The server cannot be reached: the app's Api pointed at a closed port.
        Field api = Api.class.getDeclaredField("mInstance");
        api.setAccessible(true);
        Object real = api.get(null);
        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        try {
            api.set(null, new Api());
            scan.onScanQRCodeSuccess("WXYZ0A0B0C0D0E0F");
            await(ScanActivityTest::dialogShown);
        } finally {
            System.setProperty("api.host", host);
            api.set(null, real);
        }
        assertEquals(scan.getString(R.string.tx_find_net_err), dialogText());

        // After a check, a code whose board never answers still times out.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // After a check has failed, a fresh code for a silent address must still reach the
        // 6-second timeout.
        scan.onScanQRCodeSuccess("QRST102030405060");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(scan.getString(R.string.tx_find_time_out), dialogText());
    }

    @Test
    public void rescanBeforeTheBoardAnswersReplacesTheLinkOnce() {
        TestSupport.login("13900000805");
        String mac = "10:20:30:40:50:60"; // no board answers here
        // No Board is placed at this address, so the first link never finds services.
        scanner().onScanQRCodeSuccess("QRST102030405060");
        // From a second scanner, before any service was found: the SN request finds nowhere to
        // go, and the unanswered link is closed and made again.
        scanner().onScanQRCodeSuccess("QRST102030405060");
        // The replacement link is made asynchronously, so the test waits both for a second GATT
        // object and for the shared field to point at it.
        await(() -> gatts(mac).size() == 2 && MyBluetoothGatt.gatt == gatts(mac).get(1));
        // Exactly two objects, with the first closed, shows the stale link was replaced once and
        // not left open beside the new one.
        assertTrue(shadowOf(gatts(mac).get(0)).isClosed());
    }

    @Test
    public void comboInUseUnlocksUntilUsesRunOut() {
        TestSupport.login("13900000804");
        // A paid combo of 2 foil and 1 jet board uses, 40 minutes each.
        String order = TestSupport.paidOrder("2", "EFOIL", "2.0", "293.33", "2", "1");

        new Board(FOIL_MAC, "PVL2024000001");
        ScanActivity scan = scanner();
        scan.onScanQRCodeSuccess(FOIL);
        // A paid order with uses left opens the unlock screen instead of payment.
        Intent unlock = opened(scan, SettingRemoteActivity.class);
        PayParam data = unlock.getParcelableExtra("data");
        assertEquals("0.6666666666666666", data.getHour()); // (80 minutes / 2 uses) / 60
        assertEquals(order, data.getOrderInfo());
        assertEquals("1", unlock.getStringExtra("proid"));
        assertEquals("EFOIL", unlock.getStringExtra("proname"));
        // The scanner is left (as the unlock screen's buttons close it), closing the link.
        screens.remove(screens.size() - 1).pause().stop().destroy();

        // The jet board's one use: the unlock screen sends 40 minutes, the board confirms.
        new Board("AA:BB:CC:DD:EE:FF", "PVL2024000002");
        ScanActivity jet = scanner();
        jet.onScanQRCodeSuccess("BCDEAABBCCDDEEFF");
        unlock = opened(jet, SettingRemoteActivity.class);
        // Building the unlock screen makes it write the lease time to the open link at once.
        start(SettingRemoteActivity.class, unlock);
        BluetoothGatt link = gatts("AA:BB:CC:DD:EE:FF").get(0);
        // The checksum byte is the low byte of the sum of the others: 0xAA + 0x55 + 0xAF + 0x01 +
        // 40 = 471, and 471 − 256 = 215 = 0xD7.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, (byte) 0xAF, 0x01, 40, (byte) 0xD7},
                shadowOf(link).getLatestWrittenBytes());
        // The board's confirmation is posted to the main looper, and idling it delivers that
        // answer to the app.
        ShadowLooper.idleMainLooper();
        // Confirmed: the app disconnects, and the disconnect makes the scanner close the link.
        assertFalse(shadowOf(link).isConnected());
        assertTrue(shadowOf(link).isClosed());
        assertNull(MyBluetoothGatt.gatt);
        // Work on RxJava's io scheduler runs on the calling thread instead, so reporting the
        // unlock completes while the looper is idled. The hook is global, hence the reset in
        // finally.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // success shown, unlock reported
        } finally {
            RxJavaPlugins.reset();
        }

        ScanActivity last = scanner();
        last.onScanQRCodeSuccess("BCDEAABBCCDDEEFF");
        await(ScanActivityTest::dialogShown);
        // The jet board's only use was reported, so a third scan shows the uses-exhausted message.
        assertEquals("此设备解锁次数已用尽，请更换解锁设备的类型", dialogText());
        // With that message shown, no further screen is started.
        assertNull(started(last));
    }
}
