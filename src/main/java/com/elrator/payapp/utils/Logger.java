/*
 * Writes info and error lines to the Android log under one fixed tag.
 */
package com.elrator.payapp.utils;

import android.util.Log;

/**
 * App log with one tag.
 */
public class Logger {
    private static final String TAG = "PayApp";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
