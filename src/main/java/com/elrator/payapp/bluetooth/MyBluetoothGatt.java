/*
 * Keeps one BLE GATT connection, found by MAC address, in static fields shared by all callers, and
 * reports progress as BlueMessageEntity events on LiveEventBus. getInstance connects, retries or
 * switches devices. The callback then runs a chain: connection leads to service discovery, a
 * three-service result leads to enabling notifications, the descriptor write leads to sending
 * POWER123, and that write's success leads to the SN request. Discovered service and TX UUIDs are
 * saved in SpUtils storage for sendMes. Notifications that match the markers post SN or time
 * results, and onDestroy or a STATE_ON_DESTROY event tears everything down.
 */
package com.elrator.payapp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elrator.payapp.bluetooth.entity.BlueMessageEntity;
import com.elrator.payapp.utils.HexUtil;
import com.elrator.payapp.utils.Logger;
import com.elrator.payapp.utils.SPConstants;
import com.elrator.payapp.utils.SpUtils;
import com.elrator.payapp.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 用于存放BluetoothGatt实例 便于断开连接
 */
public class MyBluetoothGatt {
    /**
     * Type codes carried by BlueMessageEntity events on the SP_BLUETOOTH_REFRESH_STATE channel,
     * which this class both posts to and listens on.
     */
    public static final int STATE_CHANGE_CONNECT = 1;//蓝牙连接状态改变-连接
    public static final int STATE_CHANGE_DISCONNECT = 2;//蓝牙连接状态改变-断开
    public static final int STATE_GET_SN_SUS = 4;//蓝牙返回SN
    public static final int STATE_SET_TIME_SUS = 5;//设置租赁时长成功

    /**
     * Posting an event with this type makes the observer registered in the constructor call
     * onDestroy.
     */
    public static final int STATE_ON_DESTROY = 8;//清除BLUETOOTH_GATT


    /**
     * Searched for in the hex form of each notification: a hit on AA55AE14 takes the SN branch,
     * and a hit on AA55AF01 takes the time branch.
     */
    private static final String AA55AE14 = "AA55AE14";
    private static final String AA55AF01 = "AA55AF01";

    /**
     * The single live connection, shared statically. connect results replace it and onDestroy
     * nulls it, which sends the next getInstance down the first-connect path.
     */
    public static  BluetoothGatt gatt;
    private Context mContext;

    private static MyBluetoothGatt bluetoothGatt;
    /**
     * These are storage keys, not UUIDs: the discovered service and TX characteristic UUID strings
     * are saved under them and read back by sendMes.
     */
    public static String TX_UUID = "TX_UUID";
    public static String SERVICE_UUID = "service_uuid";


    private static String POWER123 = "power123";
    /**
     * Overwritten by every getInstance call; the retry task reconnects to whatever address is
     * stored here when it runs.
     */
    private static String mac;

    /**
     * Pending reconnect for the same-device path. It is cancelled by a later same-device
     * getInstance, by an SN reply or by onDestroy.
     */
    private static Timer reTimer = null;
    private static final Long timeOut = 5000L;


    MyBluetoothGatt(Context mContext) {
        this.mContext = mContext;
        // observeForever needs no lifecycle owner, so this observer receives events for as long as
        // it stays registered.
        LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE, BlueMessageEntity.class).observeForever(new Observer<BlueMessageEntity>() {
            @Override
            public void onChanged(BlueMessageEntity blueMessageEntity) {
                if (blueMessageEntity.type == STATE_ON_DESTROY) {
                    onDestroy();
                }
            }
        });

    }

    /**
     * Returns the holder object, not the connection; the link is set up asynchronously through the
     * callback in connect. Returns null only when getRemoteDevice gives null.
     */
    public static MyBluetoothGatt getInstance(Context context, String macAddress) {
        mac = macAddress;
        if (bluetoothGatt == null) {
            bluetoothGatt = new MyBluetoothGatt(context);
        }
        if (gatt != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
//            获取对应Mac的蓝牙信息
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                return null;
            }
            // Addresses are compared case-insensitively, so lowercase and uppercase spellings of
            // one address count as the same device.
            if (gatt.getDevice().getAddress().toUpperCase()
                    .equals(device.getAddress().toUpperCase())) {
                //是同一设备
                Logger.i("同一设备 直接获取SN");
                // On the same device, an SN request is written at once; if no SN reply cancels
                // reTimer within 200 ms, the task closes the link and reconnects.
                sendMes(getSN());
                if (reTimer != null) {
                    reTimer.cancel();
                }
                // The local copy lets the task cancel its own timer even after reTimer has been
                // replaced or nulled.
                Timer timer = reTimer = new Timer();
                // First run comes after 200 ms. The task cancels its timer, so it reconnects at
                // most once and the timer's thread ends.
                reTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Logger.i("获取SN失败  蓝牙重连");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The unanswered link is closed before it is replaced.
                        gatt.close();
                        gatt = connect(context, mac);
                        timer.cancel();
                    }
                }, 200, 100);

            } else {
                //不是同一设备 断开后重连
                Logger.i("更换设备重连");
                // Another device: the old link is disconnected and closed before the new connect.
                gatt.disconnect();
                gatt.close();
                gatt = connect(context, mac);

            }
        } else {
            Logger.i("正常连接");
            //首次连接
            gatt = connect(context, mac);
        }
        return bluetoothGatt;
    }


    /**
     * 发送指令
     */
    public static void sendMes(byte[] b) {
        Logger.i("sendMes>" + Arrays.toString(b));
        // Needs a non-null gatt. Until onServicesDiscovered has stored the service UUID there is no
        // service to write to.
        String serviceUuid = SpUtils.getSingleton().get().decodeString(SERVICE_UUID, "");
        BluetoothGattService bluetoothGattService = serviceUuid.isEmpty() ? null : gatt.getService(UUID.fromString(serviceUuid));//写

        if (bluetoothGattService == null) {
            Logger.e("sendMes   null ");
            return;
        }

        // The write characteristic is looked up by the UUID that initNotifyCharacteristic saved
        // under TX_UUID; the outcome of the write arrives in onCharacteristicWrite.
        BluetoothGattCharacteristic tx = bluetoothGattService.getCharacteristic(UUID.fromString(SpUtils.getSingleton().get().getString(TX_UUID, "")));
                tx.setValue(b);

        gatt.writeCharacteristic(tx);
    }

    /**
     * 发送指令
     */
    public static void sendMes(String mes) {
        Logger.i("sendMes=" + mes + mes.getBytes().toString());
        BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(SpUtils.getSingleton().get().decodeString(SERVICE_UUID, "")));
        BluetoothGattCharacteristic tx = bluetoothGattService.getCharacteristic(UUID.fromString(SpUtils.getSingleton().get().getString(TX_UUID, "")));


        // setValue(String) stores the string's bytes, which onCharacteristicWrite compares back
        // against POWER123.
        tx.setValue(mes);

        gatt.writeCharacteristic(tx);
    }

    /**
     * 连接
     *
     * @param mac     设备mac
     */
    private static BluetoothGatt connect(Context context, String mac) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
//            获取对应Mac的蓝牙信息
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
        // connectGatt with autoConnect false makes a direct attempt and returns at once; every
        // later step happens in this callback.
        BluetoothGatt bluetoothGatt = bluetoothDevice.connectGatt(context, false, new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Only the connected and disconnected states are handled; connecting and
                // disconnecting transitions are ignored.
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED://连接成功
                        Logger.i("连接成功");
                        Boolean isDis = gatt.discoverServices();//搜索蓝牙服务
                        Logger.i("扫描状态" + isDis);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED://连接断开
                        Logger.i("连接断开");
                            // On disconnect, the stored SP_BLUETOOTH_INFO entry is removed and a
                            // STATE_CHANGE_DISCONNECT event with an empty payload is posted; the
                            // gatt field is left as it is.
                            SpUtils.getSingleton().get().remove(SPConstants.SP_BLUETOOTH_INFO);
                            LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE).post(new BlueMessageEntity(STATE_CHANGE_DISCONNECT, ""));
                        break;
                }

            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);

                // Each notification value is turned into a hex string before the markers are
                // searched for.
                String mes = HexUtil.encodeHexStr(characteristic.getValue(), false);

                Logger.i("心跳消息》" + mes);

                int indexAE = mes.indexOf(AA55AE14);
                int indexAF = mes.indexOf(AA55AF01);

                //截取中间字符
                String hexString = mes.substring(8, mes.length() - 2);
                // The SN marker is tested first, so a value containing both markers takes only the
                // SN branch.
                if (indexAE > -1) {
                    String sn = StringUtils.hexToString(hexString);
                    Logger.e("SN:" + sn);
                    LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE).post(new BlueMessageEntity(STATE_GET_SN_SUS, sn));

                    // An SN reply ends the pending same-device reconnect.
                    if (reTimer != null) {
                        reTimer.cancel();
                        reTimer = null;
                    }
                } else if (indexAF > -1) {

                    String time = StringUtils.hexToString(hexString);
                    Logger.e("租赁时长设置成功 主动断开连接:" + time);
                    LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE).post(new BlueMessageEntity(STATE_SET_TIME_SUS, time));
                    // Disconnecting here leads to the STATE_DISCONNECTED callback, which posts the
                    // disconnect event after STATE_SET_TIME_SUS.
                    gatt.disconnect();
                }

            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                Logger.i("onCharacteristicRead");

            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Logger.i("onCharacteristicWrite");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The written bytes are turned back into a String so the POWER123 write can be
                    // told apart from other writes. Only after it succeeds is the SN request sent
                    // and STATE_CHANGE_CONNECT posted, carrying that string.
                    String mes = new String(characteristic.getValue());
                    if (mes.equals(POWER123)) {
                        sendMes(getSN());
                        LiveEventBus.get(SPConstants.SP_BLUETOOTH_REFRESH_STATE).post(new BlueMessageEntity(STATE_CHANGE_CONNECT, mes));
                    }

                    Logger.i("发送成功" + mes + "   byte :" + Arrays.toString(characteristic.getValue()));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                //扫描完成
                Logger.i("蓝牙特征扫描完成");
                List<BluetoothGattService> servicesList = gatt.getServices();
                //只处理有3个服务的设备，使用第三个服务
                if (servicesList != null && servicesList.size() == 3) {
                    String address = servicesList.get(2).getUuid().toString();
                    SpUtils.getSingleton().get().encode(SERVICE_UUID,address);
                    //初始化Notify服务 主要监听数据改变
                    initNotifyCharacteristic(gatt, servicesList.get(2));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                //Descriptor 写 操作结束
                Logger.i("特征写入状态" + (status == BluetoothGatt.GATT_SUCCESS));
                // Each successful descriptor write sends POWER123, which starts the next step in
                // onCharacteristicWrite.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    sendMes(POWER123);
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
                //读 操作结束
                Logger.i("onDescriptorRead");

            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                super.onReliableWriteCompleted(gatt, status);
                //Reliable 写 操作结束
                Logger.i("onReliableWriteCompleted");
            }
        });
        return bluetoothGatt;
    }

    /**
     * 初始化 Notify类型的特征值
     * 添加Notify监听，通知
     */
    private static void initNotifyCharacteristic(BluetoothGatt gatt, BluetoothGattService service) {
        UUID notifyUUID = null;
        UUID txUUID = null;

        //获取这个服务下所有特征
        notifyUUID = getCharUuid(service, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        txUUID = getCharUuid(service, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        //获取uuid下的 write 特征
        BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(txUUID);
        Logger.i("tx uuid:" + writeCharacteristic.getUuid() + "" + writeCharacteristic.hashCode());
        // Saved so sendMes can find the write characteristic later without discovering services
        // again.
        SpUtils.getSingleton().get().encode(TX_UUID,txUUID.toString());
        //获取uuid下的 notify 特征
        BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(notifyUUID);
        gatt.setCharacteristicNotification(notifyCharacteristic, true);


        //写了notify之后，还要写入ENABLE_NOTIFICATION_VALUE: 01 00 打开通知
        for (BluetoothGattDescriptor dp : notifyCharacteristic.getDescriptors()) {
            // Each descriptor whose local value could be set is written, and each write is
            // answered in onDescriptorWrite.
            if ((dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))) {
                gatt.writeDescriptor(dp);
                Logger.i("写入特征 ENABLE_NOTIFICATION_VALUE");
            }
        }

    }

    /**
     * 根据不同的特征类型
     * 找到对应的特征uuid
     */
    private static UUID getCharUuid(BluetoothGattService service, int type) {
        //浏览services 下的 characteristic
        for (BluetoothGattCharacteristic Characteristic : service.getCharacteristics()) {
            // Returns the first characteristic, in service order, whose write type matches;
            // returns null if none does.
            if (Characteristic.getWriteType() == type) {
                return Characteristic.getUuid();
            }
        }
        return null;
    }

    /**
     * 得到拼接好校验码的SN
     */
    private static byte[] getSN() {
        // Sums the four header bytes in byte arithmetic, which wraps modulo 256, and joins the
        // resulting byte to the header with StringUtils.byteCopy; for example, bytes 0x80 and 0x90
        // would sum to 0x110 and leave 0x10.
        byte[] s = new byte[]{(byte) 0xAA, 0x55, (byte) 0xAE,0x00};
        byte b = 0;
        for (byte temp : s) {
            b += temp;
        }
        byte sumByte = (byte) (b & 0xff);
        return StringUtils.byteCopy(s, new byte[]{sumByte});
    }


    private static byte[] getSumByte() {
        // Same checksum scheme as getSN, over a different header.
        byte[] s = new byte[]{(byte) 0xAA, 0x55, (byte) 0xAF, 0x04};
        byte b = 0;
        for (byte temp : s) {
            b += temp;
        }
        byte sumByte = (byte) (b & 0xff);
        return StringUtils.byteCopy(s, new byte[]{sumByte});
    }

    /**
     * Disconnects before closing, nulls gatt so the next getInstance connects afresh, and cancels
     * any pending retry; the holder instance and its observer stay.
     */
    public void onDestroy() {
        Logger.i("onDestroy");
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        if (reTimer != null) {
            reTimer.cancel();
            reTimer = null;
        }

    }

}
