package com.elrator.payapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrator.payapp.base.BaseApplication;

/**
 * Whether the user agreed to the privacy agreement. Kept in its own file, so the clearAll of
 * login and logout leaves it.
 */
public class UserAgentManager {
    private static final String SP_NAME = "user_agent";
    private static final String KEY_IS_AGREE = "is_agree";

    private static SharedPreferences sp() {
        return BaseApplication.getInstanceApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsAgree() {
        return sp().getBoolean(KEY_IS_AGREE, false);
    }

    public static void setIsAgree(boolean isAgree) {
        sp().edit().putBoolean(KEY_IS_AGREE, isAgree).apply();
    }
}
