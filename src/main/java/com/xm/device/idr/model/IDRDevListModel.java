package com.xm.device.idr.model;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wake states of the door bells of the device list (10000 waking, 10001 awake, 10002 asleep,
 * 10003 online and decided by IDRModel.isSleep, 10004 a wake-up failed) and their wake-ups. A
 * device starts at 10003. One wake-up per device runs at a time; its reply gives 10001 and
 * onSuccess, or 10004 and onError with the message whose obj is the WeakUp.
 */
public class IDRDevListModel implements IFunSDKResult {
    private final Map<String, Integer> mStates = new HashMap<>();
    /** Running wake-ups by request seq. */
    private final Map<Integer, Object[]> mWeakUps = new HashMap<>();
    private int mUserId;
    private int mSeq;

    public IDRDevListModel(String[] listDevice) {
        mUserId = FunSDK.RegUser(this);
        if (listDevice != null) {
            for (String sn : listDevice) {
                addDevice(sn);
            }
        }
    }

    /** The device's state; a door bell not listed yet (added since) counts as 10003 too. */
    public int getIDRWeakState(String sn) {
        Integer state = mStates.get(sn);
        return state == null ? 10003 : state;
    }

    public void refreshState(String sn, int state) {
        if (sn != null) {
            mStates.put(sn, state);
        }
    }

    public void addDevice(String sn) {
        if (sn != null && !mStates.containsKey(sn)) {
            mStates.put(sn, 10003);
        }
    }

    public void delDevice(String sn) {
        cancelWeakUp(sn);
        mStates.remove(sn);
    }

    /** Returns false when a wake-up of the device is already running. */
    public boolean weakUp(String sn, CallBack<WeakUp> callBack) {
        if (find(sn) != null) {
            return false;
        }
        mStates.put(sn, IDRModel.STATE_WAKING);
        mWeakUps.put(++mSeq, new Object[]{sn, callBack});
        IDRModel.sendWakeUp(mUserId, sn, mSeq);
        return true;
    }

    /** Drops the running wake-up: the device counts as asleep and the CallBack gets onFail. */
    public boolean cancelWeakUp(String sn) {
        Integer seq = find(sn);
        if (seq == null) {
            return false;
        }
        mStates.put(sn, IDRModel.STATE_SLEEP);
        fail(mWeakUps.remove(seq));
        return true;
    }

    private Integer find(String sn) {
        for (Map.Entry<Integer, Object[]> e : mWeakUps.entrySet()) {
            if (e.getValue()[0].equals(sn)) {
                return e.getKey();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void fail(Object[] weakUp) {
        ((CallBack<WeakUp>) weakUp[1]).onFail(getIDRWeakState((String) weakUp[0]));
    }

    @SuppressWarnings("unchecked")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Object[] weakUp = msg.what == 5128 ? mWeakUps.remove(msgContent.seq) : null;
        if (weakUp == null) {
            return 0;
        }
        String sn = (String) weakUp[0];
        CallBack<WeakUp> callBack = (CallBack<WeakUp>) weakUp[1];
        if (msg.arg1 >= 0) {
            IDRModel.onWoken(sn);
            mStates.put(sn, IDRModel.STATE_AWAKE);
            callBack.onSuccess(new WeakUp(sn, IDRModel.STATE_AWAKE));
        } else {
            mStates.put(sn, IDRModel.STATE_WAKE_FAILED);
            msg.obj = new WeakUp(sn, IDRModel.STATE_WAKE_FAILED);
            callBack.onError(msg, msgContent);
        }
        return 0;
    }

    public void destroy() {
        FunSDK.UnRegUser(mUserId);
        for (Iterator<Object[]> it = mWeakUps.values().iterator(); it.hasNext(); ) {
            Object[] weakUp = it.next();
            it.remove();
            fail(weakUp);
        }
        mStates.clear();
    }
}
