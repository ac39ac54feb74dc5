// Stand-in for the Aliyun push SDK's CloudPushService (outside library, no registry serves it).
// A push service is a server that commands devices; this one keeps a stable id for this install
// and reports its channel as on once registered and notifications are allowed.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class CloudPushService {
    private static final String PREFS = "cloud_push_service";
    private static final String KEY_DEVICE_ID = "device_id";

    private Context context;
    private boolean registered;

    public CloudPushService(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void register(Context context, CommonCallback callback) {
        registered = true;
        callback.onSuccess(getDeviceId());
    }

    /** The id made on first use and kept in SharedPreferences, or null before init. */
    public String getDeviceId() {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public void checkPushChannelStatus(CommonCallback callback) {
        if (context == null) {
            callback.onFailed("-1", "push service not initialized");
            return;
        }
        boolean on = registered && NotificationManagerCompat.from(context).areNotificationsEnabled();
        callback.onSuccess(on ? "on" : "off");
    }
}
