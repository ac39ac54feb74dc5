package com.elrator.payapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every activity that the manifest names can be created and shown without a missing view or
 * resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityStarts() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                assertNotNull(info.name, Robolectric.buildActivity(type).setup().get());
            } catch (Throwable e) {
                throw new AssertionError(info.name, e);
            }
        }
    }
}
