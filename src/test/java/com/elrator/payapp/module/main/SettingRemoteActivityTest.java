/*
 * Robolectric tests of the unlock screen after a paid combo. payCombo() connects to a board
 * through MyBluetoothGatt, pays a one-foil, one-jetboard combo by Alipay for 2 hours and returns
 * the intent that opens SettingRemoteActivity. The tests check the minutes frame written to the
 * board and the outcome after a 10-second countdown, read back through the order status query.
 * They also check that the error state's button reconnects to the stored board and resends the
 * time.
 */
package com.elrator.payapp.module.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.bluetooth.Board;
import com.elrator.payapp.bluetooth.MyBluetoothGatt;
import com.elrator.payapp.bluetooth.entity.BlueMessageEntity;
import com.elrator.payapp.module.main.entity.OrderStatusEntity;
import com.elrator.payapp.module.my.OrderListActivity;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.utils.SpUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Unlocking after payment: the minutes frame goes to the board, which confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRemoteActivityTest {
    /**
     * The same address is used for the Board, the stored "mac" key and the connection, so a
     * reconnect from storage reaches this board.
     */
    private static final String MAC = "11:22:33:44:55:66";

    /**
     * Links to the board as ScanActivity does, pays a combo of one foil and one jetboard and
     * returns the intent with which the payment opens the unlock screen.
     */
    private static Intent payCombo(String phone) {
        // gatt is static, so it is cleared first to keep a connection from an earlier test out of
        // this one.
        MyBluetoothGatt.gatt = null;
        new Board(MAC, "PVL2024000001");
        PaymentActivity a = PaymentActivityTest.open(phone, "EFOIL").get();
        // The unlock screen reconnects from this stored address when its button is pressed.
        SpUtils.getSingleton().get().encode("mac", MAC);
        MyBluetoothGatt.getInstance(a, MAC);
        // Runs the connection callbacks before paying, so the link is up when the unlock screen
        // opens.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_package).performClick();
        String id = PaymentActivityTest.payAliUnpaid(a, R.id.pay_bt_page);
        // The hours "2.0" are shared by the two combo units.
        PaymentActivityTest.alipayPaid(a, id, "2.0");
        return PaymentActivityTest.next(a, SettingRemoteActivity.class);
    }

    private static void countDown() {
        // Ten seconds of idle time covers the unlock screen's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static int foilUsesLeft() {
        // -1 marks "no answer yet"; the first current package's count is the remaining foil uses.
        int[] left = {-1};
        Api.get().queryMyOrderStatus(new SimpleObserver<OrderStatusEntity>() {
            @Override
            protected void onSucceed(BaseResult<OrderStatusEntity> t) {
                left[0] = t.data.getCurrPkglist().get(0).getProNum();
            }
        });
        TestSupport.await(() -> left[0] >= 0);
        return left[0];
    }

    @Test
    public void unlocksWhenBoardConfirms() {
        SettingRemoteActivity s = Robolectric.buildActivity(SettingRemoteActivity.class, payCombo("13900000921")).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.loading_view).getVisibility());
        ShadowLooper.idleMainLooper();
        // 2 h shared by 2 units: 60 minutes, then the checksum
        byte[] frame = {(byte) 0xAA, 0x55, (byte) 0xAF, 0x01, 60, (byte) (0xAA + 0x55 + 0xAF + 0x01 + 60)};
        assertArrayEquals(frame, shadowOf(MyBluetoothGatt.gatt).getLatestWrittenBytes());
        s.onBackPressed();
        // Back is ignored while the unlock is pending.
        assertFalse(s.isFinishing());

        countDown();
        assertEquals(View.VISIBLE, s.findViewById(R.id.content_sus_layout).getVisibility());
        assertEquals(s.getString(R.string.find_order), PaymentActivityTest.text(s, R.id.again_bt));
        // The single foil use of the combo is used up once the board confirms.
        TestSupport.await(() -> foilUsesLeft() == 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.back_main).performClick();
        PaymentActivityTest.next(s, MainActivity.class);
        assertTrue(s.isFinishing());
        // PaymentActivity.instance is static, and going home also finishes that payment screen.
        assertTrue(PaymentActivity.instance.isFinishing());
        // After success the button reads find_order and opens the order list.
        s.findViewById(R.id.again_bt).performClick();
        PaymentActivityTest.next(s, OrderListActivity.class);
    }

    @Test
    public void useAgainReconnectsToTheStoredBoard() {
        Intent intent = payCombo("13900000922");
        // the link is dropped before the unlock screen opens
        LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE)
                .post(new BlueMessageEntity(MyBluetoothGatt.STATE_ON_DESTROY, ""));
        ShadowLooper.idleMainLooper();
        // The destroy-state event on the Bluetooth refresh key drops the static connection.
        assertNull(MyBluetoothGatt.gatt);
        SettingRemoteActivity s = Robolectric.buildActivity(SettingRemoteActivity.class, intent).setup().get();
        countDown();
        // With no link, the countdown ends in the error layout, whose button reads use_again.
        assertEquals(View.VISIBLE, s.findViewById(R.id.content_err_layout).getVisibility());
        assertEquals(s.getString(R.string.use_again), PaymentActivityTest.text(s, R.id.again_bt));

        // One press: the new link comes up, and the time goes out once the board gives its SN.
        s.findViewById(R.id.again_bt).performClick();
        // The new connection uses the address stored under "mac".
        assertEquals(MAC, MyBluetoothGatt.gatt.getDevice().getAddress());
        assertEquals(View.VISIBLE, s.findViewById(R.id.loading_view).getVisibility());
        countDown();
        assertEquals(View.VISIBLE, s.findViewById(R.id.content_sus_layout).getVisibility());
        TestSupport.await(() -> foilUsesLeft() == 0);
    }
}
