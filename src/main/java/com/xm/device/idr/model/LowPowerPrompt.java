/*
 * Shows a long toast naming the device (its list name, else its serial) the first time a battery
 * report shows it on battery at level 0 or 1; mPrompted keeps it to one warning per instance.
 */
package com.xm.device.idr.model;

import android.content.Context;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/**
 * Battery listener that warns once when the door bell runs on battery at level 1 or lower.
 */
public class LowPowerPrompt implements DevBatteryManager.OnBatteryLevelListener {
    private final Context mContext;
    private final String mSN;
    private boolean mPrompted;

    public LowPowerPrompt(Context context, String sn) {
        mContext = context;
        mSN = sn;
    }

    @Override
    public void onBatteryLevel(int storageStatus, int chargeState, int level) {
        // Only chargeState 0 warns: charging (1) and unknown (3) never do, although unknown
        // arrives with level 0.
        if (mPrompted || chargeState != 0 || level > 1) {
            return;
        }
        mPrompted = true;
        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(mSN);
        String name = info == null ? mSN : G.ToString(info.st_1_Devname);
        Toast.makeText(mContext, name + ": " + FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
    }
}
