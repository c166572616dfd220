package com.xm.device.idr.entity;

/**
 * A wake-up result of the device list: the device and its new state (10001 awake, 10004 still
 * asleep). On an error it is the reply message's obj.
 */
public class WeakUp {
    private final String mSN;
    private final int mState;

    public WeakUp(String sn, int state) {
        mSN = sn;
        mState = state;
    }

    public String getSN() {
        return mSN;
    }

    public int getState() {
        return mState;
    }
}
