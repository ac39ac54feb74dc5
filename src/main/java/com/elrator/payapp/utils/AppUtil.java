package com.elrator.payapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * versionName of this package; "" when it can't be read, as it goes into a request header.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
