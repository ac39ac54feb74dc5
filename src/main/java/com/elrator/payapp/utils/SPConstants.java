package com.elrator.payapp.utils;

/**
 * Keys of the store (SpUtils) and of the Bluetooth state event (LiveEventBus).
 */
public class SPConstants {
    public static final String SCREEN_HEIGHT = "screen_height";
    public static final String SCREEN_WIDTH = "screen_width";
    public static final String SP_BLUETOOTH_INFO = "sp_bluetooth_info";
    public static final String SP_BLUETOOTH_REFRESH_STATE = "sp_bluetooth_refresh_state";
}
