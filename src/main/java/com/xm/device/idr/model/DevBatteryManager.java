/*
 * Each round is a chain of two config requests on the main looper: ask sends "StorageInfo", its
 * reply stores the card state in mStorageStatus and sends "Dev.Battery", and only that second
 * reply reports and schedules the next ask. mStarted gates every step, so stop cuts the chain even
 * with a reply in flight. Call destroy last, since it also drops the SDK registration.
 */
package com.xm.device.idr.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.BatteryStorageResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads a door bell's SD card ("StorageInfo") and battery ("Dev.Battery": Percent 0-100, Charging)
 * every PERIOD while started, and skips the rounds while the device sleeps. Each round goes to the
 * listener, to Define.putPower (for the device list) and to EventBus as a BatteryStorageResult.
 */
public class DevBatteryManager implements IFunSDKResult {
    /**
     * storageStatus: 1 card present, 0 no card, -1 unreadable, -2 not read yet. chargeState: 0 on
     * battery, 1 charging, 3 unknown (the device gives no battery reading). level: 0-6.
     */
    public interface OnBatteryLevelListener {
        void onBatteryLevel(int storageStatus, int chargeState, int level);
    }

    private static final long PERIOD = 30000;
    private static final String BATTERY = "Dev.Battery";

    private final Context mContext;
    private final String mSN;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnBatteryLevelListener mListener;
    private int mUserId;
    /**
     * -2 until the first StorageInfo reply arrives, kept across rounds so getLastStorageStatus and
     * every report carry the latest value.
     */
    private int mStorageStatus = -2;
    private boolean mStarted;
    private final Runnable mNextRound = new Runnable() {
        @Override
        public void run() {
            ask();
        }
    };

    public DevBatteryManager(Context context, String sn) {
        mContext = context.getApplicationContext();
        mSN = sn;
    }

    /**
     * A second start only swaps the listener; the running chain of rounds goes on without an extra
     * request.
     */
    void start(OnBatteryLevelListener listener) {
        mListener = listener;
        if (!mStarted) {
            mStarted = true;
            ask();
        }
    }

    /**
     * Unlike start, always asks at once, even when a round is already waiting on its delay.
     */
    void refresh(OnBatteryLevelListener listener) {
        mListener = listener;
        mStarted = true;
        ask();
    }

    void stop() {
        mStarted = false;
        mListener = null;
        // A reply still in flight is dropped by the mStarted check in OnFunSDKResult, so no new
        // round gets scheduled.
        mHandler.removeCallbacks(mNextRound);
    }

    void destroy() {
        stop();
        FunSDK.UnRegUser(mUserId);
    }

    int getLastStorageStatus() {
        return mStorageStatus;
    }

    private void ask() {
        // Clearing the pending round first keeps a refresh from leaving two timed rounds running
        // side by side.
        mHandler.removeCallbacks(mNextRound);
        if (!mStarted) {
            return;
        }
        // While asleep the device is not asked, so it is not contacted; the check repeats every
        // PERIOD until it is awake.
        if (IDRModel.isSleep(mSN)) {
            mHandler.postDelayed(mNextRound, PERIOD);
            return;
        }
        mUserId = FunSDK.GetId(mUserId, this);
        FunSDK.DevGetConfigByJson(mUserId, mSN, "StorageInfo", 1024, -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5128 || !mStarted) {
            return 0;
        }
        // A failed card read still goes on to the battery request, reporting -1 as its card state.
        if ("StorageInfo".equals(msgContent.str)) {
            mStorageStatus = msg.arg1 < 0 ? -1 : storageStatus(msgContent.pData);
            FunSDK.DevGetConfigByJson(mUserId, mSN, BATTERY, 1024, -1, 5000, 0);
        } else if (BATTERY.equals(msgContent.str)) {
            // The defaults stand for a failed or unparsable battery reply: charge state unknown at
            // level 0.
            int state = 3, level = 0;
            JSONObject battery = msg.arg1 < 0 ? null : payload(msgContent.pData);
            if (battery != null) {
                state = battery.getBooleanValue("Charging") ? 1 : 0;
                // Percent is clamped to 0-100 and scaled to 0-6, e.g. 55 gives 330 / 100 = 3.3,
                // rounded to 3; 100 gives 6 and 8 gives 0.
                level = Math.round(Math.max(0, Math.min(100, battery.getIntValue("Percent"))) * 6 / 100f);
            }
            // Charge state in bits 8 and up, level below: charging at level 4 stores 256 | 4 =
            // 260; an unknown state stores -1.
            Define.putPower(mContext, mSN, state == 3 ? -1 : state << 8 | level);
            EventBus.getDefault().post(new BatteryStorageResult(mStorageStatus));
            if (mListener != null) {
                mListener.onBatteryLevel(mStorageStatus, state, level);
            }
            mHandler.postDelayed(mNextRound, PERIOD);
        }
        return 0;
    }

    private static JSONObject payload(byte[] data) {
        try {
            JSONObject obj = JSON.parseObject(G.ToString(data));
            // The reply names its value object under "Name"; a missing object gives null, as a
            // parse error does.
            return obj == null ? null : obj.getJSONObject(obj.getString("Name"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 1 when some partition of the reply has space, else 0 (-1 for an unreadable reply). */
    private static int storageStatus(byte[] data) {
        try {
            JSONObject obj = JSON.parseObject(G.ToString(data));
            JSONArray disks = obj.getJSONArray(obj.getString("Name"));
            long space = 0;
            for (int i = 0; i < disks.size(); i++) {
                JSONArray parts = disks.getJSONObject(i).getJSONArray("Partition");
                // Only partitions both counted by PartNumber and present in the array are summed,
                // so a short array cannot overrun.
                int n = Math.min(disks.getJSONObject(i).getIntValue("PartNumber"), parts == null ? 0 : parts.size());
                for (int j = 0; j < n; j++) {
                    space += G.getLongFromHex(parts.getJSONObject(j).getString("TotalSpace"));
                }
            }
            return space > 0 ? 1 : 0;
        } catch (RuntimeException e) {
            // A null reply, missing "Name" array or bad entry throws at the first access and ends
            // up here.
            return -1;
        }
    }
}
