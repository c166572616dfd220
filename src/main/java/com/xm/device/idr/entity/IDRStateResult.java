package com.xm.device.idr.entity;

/**
 * EventBus event: a door bell's wake state changed (10001 awake, 10002 asleep, 10003 online and
 * decided by IDRModel.isSleep).
 */
public class IDRStateResult {
    private final String mSN;
    private final int mState;

    public IDRStateResult(String sn, int state) {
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
