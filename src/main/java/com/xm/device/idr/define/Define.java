package com.xm.device.idr.define;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Door bell (IDR) bookkeeping shared by the screens: the devices a screen is playing, the devices
 * whose visitor call must not pop up, and the per-device values kept on the phone (battery, call
 * vibration, known logins).
 */
public class Define {
    private static final String PREFS = "idr_define";
    private static final Set<String> sPlayDevices = new HashSet<>();
    private static final Set<String> sNotShowCall = new HashSet<>();

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Devices shown by the live view; the sleep queue and the list's wake-up leave them alone. */
    public static synchronized void addToPlayDevices(String[] sns) {
        if (sns == null) {
            return;
        }
        for (String sn : sns) {
            if (sn != null) {
                sPlayDevices.add(sn);
            }
        }
    }

    public static synchronized void exitPlayDevices(String sn) {
        sPlayDevices.remove(sn);
    }

    public static synchronized boolean playDevicesContains(String sn) {
        return sn != null && sPlayDevices.contains(sn);
    }

    /** A device being added rings while it is configured: its visitor call is not shown then. */
    public static synchronized void setNotShowCall(String sn) {
        if (sn != null) {
            sNotShowCall.add(sn);
        }
    }

    public static synchronized boolean isNotShowCall(String sn) {
        return sn != null && sNotShowCall.contains(sn);
    }

    public static synchronized void clearNotShowCall() {
        sNotShowCall.clear();
    }

    /** Last battery reading of the device: (charge state << 8) | level 0-6, or -1 when none is known. */
    public static int getPower(Context context, String sn) {
        return prefs(context).getInt("power_" + sn, -1);
    }

    public static void putPower(Context context, String sn, int power) {
        prefs(context).edit().putInt("power_" + sn, power).apply();
    }

    /** Whether an incoming visitor call vibrates; on until the user turns it off. */
    public static boolean getCallShock(Context context, String sn) {
        return prefs(context).getBoolean("call_shock_" + sn, true);
    }

    public static void putCallShock(Context context, String sn, boolean shock) {
        prefs(context).edit().putBoolean("call_shock_" + sn, shock).apply();
    }

    /** True until putName has been called for this account on this phone. */
    public static boolean isFirstLogin(Context context, String userName) {
        return !prefs(context).contains("login_" + userName);
    }

    public static void putName(Context context, String userName, String value) {
        prefs(context).edit().putString("login_" + userName, value == null ? "" : value).apply();
    }
}
