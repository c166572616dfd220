package com.xm.device.idr.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.define.Log;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wake state of the device a screen works on. A door bell (type 21) sleeps to save its battery:
 * onCreate/onRestart wake it when it is asleep (a device login, answered by the device or with its
 * error, -11301 for a wrong password) and report on the CallBack; any other device is ready at once.
 * A woken door bell goes back to sleep through the sleep queue: SLEEP_DELAY after it was queued it
 * is logged out and reported asleep (EventBus IDRStateResult 10002), unless a screen using it is in
 * front again or, for the plain queue, the live view still plays it. States: 10000 waking,
 * 10001 awake, 10002 asleep, 10004 a wake-up failed.
 */
public class IDRModel implements IFunSDKResult {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_SLEEP = 10002;
    public static final int STATE_WAKE_FAILED = 10004;
    /** A door bell falls asleep this long after its last use (its shortest auto-sleep setting). */
    public static final long SLEEP_DELAY = 15000;

    private static final Set<String> sAwake = new HashSet<>();
    private static final Map<String, Runnable> sSleepQueue = new HashMap<>();
    private static final Map<String, Integer> sResumed = new HashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mSN;
    private final boolean mIsIDR;
    private int mUserId;
    private int mState;
    private CallBack mCallBack;
    private boolean mResumed;
    private boolean mHomeSendSleep = true;
    private Context mWaitContext;
    private DevBatteryManager mBatteryManager;

    /**
     * @param devType the device type if known (21 door bell); otherwise the type is read from the
     *                device list
     */
    public IDRModel(Context context, int devType, String sn) {
        mContext = context;
        mSN = sn;
        SDBDeviceInfo info = DataCenter.Instance().GetDBDeviceInfo(sn);
        mIsIDR = sn != null && (devType == 21 || info != null && info.st_7_nType == 21);
        mState = mIsIDR && isSleep(sn) ? STATE_SLEEP : STATE_AWAKE;
    }

    /** Sends the wake-up of a door bell: a device login, answered with 5128 and seq. */
    static void sendWakeUp(int userId, String sn, int seq) {
        Log.preloadLog(sn + "_wake_up");
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 10000, seq);
    }

    /** The device answered a wake-up: it is awake until the sleep queue puts it to sleep. */
    static void onWoken(String sn) {
        sAwake.add(sn);
    }

    public static boolean isSleep(String sn) {
        return !sAwake.contains(sn);
    }

    /** Puts the device to sleep after SLEEP_DELAY unless a screen or the live view uses it by then. */
    public static void addToSleepQueue(Context context, String sn) {
        scheduleSleep(sn, false);
    }

    public static void removeFromSleepQueue(Context context, String sn) {
        Runnable r = sSleepQueue.remove(sn);
        if (r != null) {
            sHandler.removeCallbacks(r);
        }
    }

    /** home: the app left the screens of the device; it sleeps even if the live view holds it. */
    private static void scheduleSleep(final String sn, final boolean home) {
        if (sn == null) {
            return;
        }
        removeFromSleepQueue(null, sn);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                sSleepQueue.remove(sn);
                Integer resumed = sResumed.get(sn);
                if (isSleep(sn) || resumed != null && resumed > 0 || !home && Define.playDevicesContains(sn)) {
                    return;
                }
                sAwake.remove(sn);
                FunSDK.DevLogout(-1, sn, 0);
                Log.preloadLog(sn + "_sleep");
                EventBus.getDefault().post(new IDRStateResult(sn, STATE_SLEEP));
            }
        };
        sSleepQueue.put(sn, r);
        sHandler.postDelayed(r, SLEEP_DELAY);
    }

    /**
     * Makes the device ready. Returns true when a wake-up was sent (the CallBack answers later, so a
     * wait view may be shown); otherwise the CallBack has had onSuccess(true) already.
     */
    public boolean onCreate(CallBack<Boolean> callBack) {
        return start(callBack);
    }

    /** As onCreate, when the screen comes back: a door bell that fell asleep meanwhile is woken. */
    public boolean onRestart(CallBack<Boolean> callBack) {
        return start(callBack);
    }

    @SuppressWarnings("unchecked")
    private boolean start(CallBack callBack) {
        mCallBack = callBack;
        if (!mIsIDR) {
            if (callBack != null) {
                callBack.onSuccess(Boolean.TRUE);
            }
            return false;
        }
        removeFromSleepQueue(mContext, mSN);
        if (mState == STATE_WAKING) {
            return true;
        }
        if (!isSleep(mSN)) {
            mState = STATE_AWAKE;
            if (callBack != null) {
                callBack.onSuccess(Boolean.TRUE);
            }
            return false;
        }
        mState = STATE_WAKING;
        mUserId = FunSDK.GetId(mUserId, this);
        sendWakeUp(mUserId, mSN, 0);
        return true;
    }

    /** The device was woken by the device list and its preloaded live view is taken over. */
    public void initWeakUp() {
        if (mIsIDR) {
            removeFromSleepQueue(mContext, mSN);
            onWoken(mSN);
            mState = STATE_AWAKE;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5128 || mState != STATE_WAKING) {
            return 0;
        }
        if (msg.arg1 >= 0) {
            onWoken(mSN);
            mState = STATE_AWAKE;
            if (mCallBack != null) {
                mCallBack.onSuccess(Boolean.TRUE);
            }
        } else {
            mState = STATE_WAKE_FAILED;
            if (mCallBack != null) {
                mCallBack.onError(msg, msgContent);
            }
        }
        return 0;
    }

    public int getWeakUpState() {
        return mState == STATE_AWAKE && mIsIDR && isSleep(mSN) ? STATE_SLEEP : mState;
    }

    public String getSN() {
        return mSN;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void onResume() {
        if (!mResumed) {
            mResumed = true;
            Integer n = sResumed.get(mSN);
            sResumed.put(mSN, n == null ? 1 : n + 1);
        }
    }

    /** The screen left the front: unless switched off, the door bell sleeps if no screen of it comes back. */
    public void onStop() {
        leave();
        if (mIsIDR && mHomeSendSleep) {
            scheduleSleep(mSN, true);
        }
    }

    private void leave() {
        if (mResumed) {
            mResumed = false;
            Integer n = sResumed.get(mSN);
            sResumed.put(mSN, n == null || n <= 1 ? 0 : n - 1);
        }
    }

    public void removeSleepDelay() {
        removeFromSleepQueue(mContext, mSN);
    }

    /** false while the device must stay awake (an upgrade is running). */
    public void setHomeSendSleep(boolean isHome) {
        mHomeSendSleep = isHome;
    }

    public void showWait(Context context) {
        mWaitContext = context;
        LoadingDialog.getInstance(context).show(FunSDK.TS("Wake_Up_DoorBell"));
    }

    public void dismissWait() {
        Context context = mWaitContext != null ? mWaitContext : mContext;
        if (LoadingDialog.IsSameDialog(context)) {
            LoadingDialog.getInstance(context).dismiss();
        }
    }

    private DevBatteryManager batteryManager() {
        if (mBatteryManager == null) {
            mBatteryManager = new DevBatteryManager(mContext, mSN);
        }
        return mBatteryManager;
    }

    /** Reports the door bell's SD card, charge state and battery level now and every half minute. */
    public void receiveBatteryInfo(DevBatteryManager.OnBatteryLevelListener listener) {
        if (mIsIDR) {
            batteryManager().start(listener);
        }
    }

    /** After a restart: the listener is replaced and the values are asked again at once. */
    public void reReceiveBatteryInfo(DevBatteryManager.OnBatteryLevelListener listener) {
        if (mIsIDR) {
            batteryManager().refresh(listener);
        }
    }

    public void cancelBatteryInfo() {
        if (mBatteryManager != null) {
            mBatteryManager.stop();
        }
    }

    /** The last SD card state read (see BatteryStorageResult), -2 before any. */
    public int getLastStorageStatus() {
        return mBatteryManager == null ? -2 : mBatteryManager.getLastStorageStatus();
    }

    /** Lets go of the screen's callbacks; the device keeps its state. */
    public void clear() {
        mCallBack = null;
        leave();
        dismissWait();
        if (mBatteryManager != null) {
            mBatteryManager.destroy();
            mBatteryManager = null;
        }
        FunSDK.UnRegUser(mUserId);
        if (mState == STATE_WAKING) {
            mState = isSleep(mSN) ? STATE_SLEEP : STATE_AWAKE;
        }
    }

    /** The screen no longer plays the device: it goes to the sleep queue. */
    public void onDestroy() {
        clear();
        if (mIsIDR) {
            Define.exitPlayDevices(mSN);
            addToSleepQueue(mContext, mSN);
        }
    }
}
