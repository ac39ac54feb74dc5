package com.elrator.payapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.elrator.payapp.base.BaseApplication;

/**
 * Key-value store of the app on SharedPreferences. get() gives the store; clearAll empties it on
 * login and logout. A Parcelable is kept as Base64 of its Parcel bytes.
 */
public class SpUtils {
    public static final String USER_INFO = "user_info";
    private static final String SP_NAME = "pay_app_store";

    private static final SpUtils singleton = new SpUtils();
    private final Store store = new Store();

    private SpUtils() {
    }

    public static SpUtils getSingleton() {
        return singleton;
    }

    public Store get() {
        return store;
    }

    /**
     * Gives "" for a missing key.
     */
    public String decodeString(String key) {
        return store.decodeString(key, "");
    }

    public void clearAll() {
        store.clearAll();
    }

    public static class Store {

        // Looked up on each call, so the store always belongs to the running application.
        private SharedPreferences sp() {
            return BaseApplication.getInstanceApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        public void encode(String key, String value) {
            sp().edit().putString(key, value).apply();
        }

        public void encode(String key, int value) {
            sp().edit().putInt(key, value).apply();
        }

        public void encode(String key, Parcelable value) {
            Parcel parcel = Parcel.obtain();
            try {
                value.writeToParcel(parcel, 0);
                encode(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
            } finally {
                parcel.recycle();
            }
        }

        /**
         * Reads a Parcelable back through the CREATOR of clazz; null when the key is missing.
         */
        @SuppressWarnings("unchecked")
        public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz) {
            String value = sp().getString(key, null);
            if (value == null) {
                return null;
            }
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
                return creator.createFromParcel(parcel);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName() + " has no CREATOR", e);
            } finally {
                parcel.recycle();
            }
        }

        public String decodeString(String key, String defaultValue) {
            return sp().getString(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return sp().getString(key, defaultValue);
        }

        public void remove(String key) {
            sp().edit().remove(key).apply();
        }

        public void clearAll() {
            sp().edit().clear().apply();
        }
    }
}
