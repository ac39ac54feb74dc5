/*
 * Starts the third-party SDKs once the user has accepted the privacy terms. initThirdSdkAfterAgree
 * runs initBugly, then initializes the push SDK and registers the device with the cloud push
 * service. The outcome of that registration is only logged.
 */
package com.elrator.payapp;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elrator.payapp.base.BaseApplication;
import com.elrator.payapp.utils.Logger;

/**
 * The app's application. Third-party SDKs start only after the user agrees to the privacy terms.
 */
public class MyApplication extends BaseApplication {

    public static MyApplication getInstanceApp() {
        // Casts the instance held by BaseApplication, so it works only while that instance is this
        // subclass.
        return (MyApplication) BaseApplication.getInstanceApp();
    }

    public void initThirdSdkAfterAgree() {
        initBugly();
        // Must run before getCloudPushService, which uses the SDK state set up here.
        PushServiceFactory.init(this);
        // Registration reports back through the callback; success and failure are both just
        // logged, and nothing retries.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("push register " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("push register failed " + errorCode + " " + errorMessage);
            }
        });
    }
}
