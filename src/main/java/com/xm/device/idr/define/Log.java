package com.xm.device.idr.define;

/**
 * Log lines of the door bell flows, one tag per flow.
 */
public class Log {
    private static final String TAG_CALL = "IDR_CALL";
    private static final String TAG_QUICK_CONFIG = "IDR_QUICK_CONFIG";
    private static final String TAG_PRELOAD = "IDR_PRELOAD";

    /** Push links and door bell alarms. */
    public static void callLog(String msg) {
        android.util.Log.d(TAG_CALL, String.valueOf(msg));
    }

    /** Steps of adding a device after network configuration. */
    public static void quickConfig(String msg) {
        android.util.Log.d(TAG_QUICK_CONFIG, String.valueOf(msg));
    }

    /** Preloaded live views, wake-ups and sleeps. */
    public static void preloadLog(String msg) {
        android.util.Log.d(TAG_PRELOAD, String.valueOf(msg));
    }
}
