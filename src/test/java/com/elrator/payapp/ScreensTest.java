package com.elrator.payapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.elrator.payapp.bluetooth.MyBluetoothGatt;
import com.elrator.payapp.pay.entity.PayParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity that the manifest names can be created and shown without a missing view or
 * resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityStarts() throws Exception {
        TestSupport.server();
        // No board is linked (an earlier test's link would make the unlock screen send at once).
        MyBluetoothGatt.gatt = null;
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // The unlock screen is only opened with the paid order that it unlocks.
            Intent intent = new Intent(context, type);
            if (type == com.elrator.payapp.module.main.SettingRemoteActivity.class) {
                intent.putExtra("data", new PayParam());
            }
            try {
                assertNotNull(Robolectric.buildActivity(type, intent).setup().get());
            } catch (Throwable e) {
                throw new AssertionError(info.name, e);
            }
        }
    }
}
