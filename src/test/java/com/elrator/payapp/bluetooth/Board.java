package com.elrator.payapp.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Test helper: plays a board over Robolectric's Bluetooth shadows. A GATT connection to its MAC
 * comes up connected and offers three services; the third holds a notify characteristic (with
 * its notification descriptor) and a write-without-response one. Once the app has enabled
 * notifications, the board answers well-formed frames (last byte = sum of the others) that the
 * app writes: the SN request AA55AE00 with AA55AE14 + the SN's bytes, the lease time AA55AF01 +
 * minutes with AA55AF01 + minutes, each followed by its checksum byte. What the board reports
 * (connection changes, answers) arrives later on the main looper, as a device's reports do.
 */
public class Board {
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final String mac;
    private final String sn;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Board(String mac, String sn) {
        this.mac = mac;
        this.sn = sn;
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
                .setGattConnectionInterceptor(this::attach);
    }

    private void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService third = service(2);
        third.addCharacteristic(notify);
        third.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service(0));
        shadow.addDiscoverableService(service(1));
        shadow.addDiscoverableService(third);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        boolean[] notifying = {false};
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // The shadow reports a disconnect at once; a device reports it later, and not
                // after the app closed the link.
                main.post(() -> {
                    if (!shadow.isClosed()) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying[0] |= d.getUuid().equals(CONFIG) && d.getCharacteristic() == notify
                        && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Copied first: the app may write again on the same characteristic from its callback.
                byte[] written = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                byte[] answer = answer(written);
                if (answer != null && notifying[0]) {
                    main.post(() -> {
                        notify.setValue(answer);
                        app.onCharacteristicChanged(g, notify);
                    });
                }
            }
        });
        shadow.notifyConnection(mac);
    }

    /** The shadow keeps services in a hash set: the hash code fixes where each one is listed. */
    private static BluetoothGattService service(int index) {
        return new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            @Override
            public int hashCode() {
                return index;
            }
        };
    }

    private byte[] answer(byte[] w) {
        if (w.length < 5 || w[w.length - 1] != sum(w, w.length - 1)
                || w[0] != (byte) 0xAA || w[1] != 0x55) {
            return null;
        }
        if (w.length == 5 && w[2] == (byte) 0xAE && w[3] == 0x00) {
            byte[] s = sn.getBytes(StandardCharsets.US_ASCII);
            byte[] f = new byte[s.length + 4];
            f[0] = (byte) 0xAA;
            f[1] = 0x55;
            f[2] = (byte) 0xAE;
            f[3] = 0x14;
            System.arraycopy(s, 0, f, 4, s.length);
            return withSum(f);
        }
        if (w.length == 6 && w[2] == (byte) 0xAF && w[3] == 0x01) {
            return withSum(Arrays.copyOf(w, 5));
        }
        return null;
    }

    private static byte[] withSum(byte[] f) {
        byte[] out = Arrays.copyOf(f, f.length + 1);
        out[f.length] = sum(f, f.length);
        return out;
    }

    private static byte sum(byte[] b, int n) {
        byte s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i];
        }
        return s;
    }
}
