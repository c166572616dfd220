package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.define.Log;

/**
 * A live view of a woken door bell opened ahead of time, without a window, so the live screen can
 * take over its handle (MonitorPlayer with a review handle) and show video at once. onDestroy only
 * lets go of the entry: the stream then belongs to whoever took the handle; stop closes it.
 */
public class PreloadReview implements IFunSDKResult, Comparable<PreloadReview> {
    private static int sOrder;

    private final String mSN;
    private final int mOrder;
    private int mUserId;
    private int mPreviewHandle;

    public PreloadReview(String sn) {
        mSN = sn;
        mOrder = ++sOrder;
    }

    /** Opens the sub stream of channel 0. */
    public void preload() {
        mUserId = FunSDK.RegUser(this);
        mPreviewHandle = FunSDK.MediaRealPlay(mUserId, mSN, 0, 1, null, 0);
        Log.preloadLog(mSN + "_preload_" + mPreviewHandle);
    }

    public void stop() {
        if (mPreviewHandle != 0) {
            FunSDK.MediaStop(mPreviewHandle);
            Log.preloadLog(mSN + "_preload_stop");
            mPreviewHandle = 0;
        }
    }

    public void onDestroy() {
        FunSDK.UnRegUser(mUserId);
    }

    public String getSN() {
        return mSN;
    }

    /** The live handle, 0 when the preload did not open (or was stopped). */
    public int getPreviewHandle() {
        return mPreviewHandle;
    }

    /** 1 when this preload started later than the other, so the oldest one is given up first. */
    @Override
    public int compareTo(PreloadReview other) {
        return mOrder > other.mOrder ? 1 : mOrder < other.mOrder ? -1 : 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5501: the play result; a failed open leaves no handle to hand over.
        if (msg.what == 5501 && msg.arg1 < 0 && msgContent.sender == mPreviewHandle) {
            Log.preloadLog(mSN + "_preload_failed_" + msg.arg1);
            mPreviewHandle = 0;
        }
        return 0;
    }
}
