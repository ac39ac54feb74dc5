// Stand-in for the Aliyun push SDK's PushServiceFactory (outside library, no registry serves it).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService(null);
        }
        return service;
    }
}
