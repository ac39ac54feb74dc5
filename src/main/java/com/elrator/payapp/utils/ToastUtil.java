package com.elrator.payapp.utils;

import android.widget.Toast;

import com.elrator.payapp.base.BaseApplication;

/**
 * Short toast on the application context.
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(BaseApplication.getInstanceApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
