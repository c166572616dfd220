/*
 * Keeps a working copy of the device's PTZ tour and changes it copy-first. Each edit sends a
 * DevPTZControl preset command, builds an edited copy of the last confirmed tour, and writes that
 * copy with an operation code as its sequence number. OnFunSDKResult takes the read reply (5128)
 * as the new tour. It promotes a pending copy only when the write reply (5129) carries the same
 * code, then calls the matching view callback. getTour should run first; until its reply arrives,
 * edits start from an empty default tour.
 */
package com.sydevia.devset.tour.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.sydevia.devset.tour.listener.TourContract;
import com.sydevia.devset.tour.model.bean.PTZTourBean;
import com.sydevia.devset.tour.model.bean.TourBean;

import java.util.ArrayList;

/**
 * The PTZ tour of the current device. Points are presets the camera stores with DevPTZControl
 * (speed = preset number); the tour itself, its points in order and whether it runs, is the
 * device's config "PTZTour" (channel 0). Every change writes the whole tour and is reported to the
 * view only when the device confirmed it (5129).
 */
public class TourPresenter implements TourContract.ITourPresenter, IFunSDKResult {
    /** DevPTZControl commands with the preset number as speed. */
    public static final int PTZ_SET_PRESET = 10, PTZ_GOTO_PRESET = 11, PTZ_CLEAR_PRESET = 12;
    /**
     * Config name used for every read and write, and compared with msgContent.str to drop replies
     * about other configs.
     */
    private static final String CFG = "PTZTour";
    /**
     * Passed as the last argument of DevSetConfigByJson and read back as msgContent.seq, which
     * ties a write reply to the pending write and selects the view callback.
     */
    private static final int OP_ADD = 1, OP_RESET = 2, OP_DELETE = 3, OP_START = 4, OP_STOP = 5;

    private TourContract.ITourView mView;
    private final String mDevId;
    private int mUserId;
    /**
     * Last tour the device confirmed. It starts as a default bean (Id 1, not running, no points)
     * until a read reply replaces it.
     */
    private PTZTourBean mTour = new PTZTourBean();
    /** The tour being written, its operation and preset; it replaces mTour once confirmed. */
    private PTZTourBean mSaving;
    /**
     * Only one write is tracked at a time. A second save before the first reply overwrites these,
     * so the first reply no longer matches unless it used the same code.
     */
    private int mOp, mOpPreset;

    public TourPresenter(Context context, TourContract.ITourView view) {
        mView = view;
        mDevId = DataCenter.Instance().strOptDevID;
        // The returned id goes with every SDK call, so the replies come back to OnFunSDKResult.
        mUserId = FunSDK.RegUser(this);
    }

    private boolean viewActive() {
        return mView != null && mView.isActive();
    }

    /**
     * The list is new, so adding or removing points on the copy leaves mTour's list untouched. The
     * TourBean points are shared, and no edit here changes a point in place.
     */
    private static PTZTourBean copy(PTZTourBean src) {
        PTZTourBean c = new PTZTourBean();
        c.Id = src.Id;
        c.Running = src.Running;
        c.Tour = new ArrayList<>(src.Tour);
        return c;
    }

    @Override
    public void getTour() {
        if (viewActive()) {
            mView.showLoading(true, null);
        }
        // The reply comes back as 5128, where a parsed tour replaces mTour.
        FunSDK.DevGetConfigByJson(mUserId, mDevId, CFG, 4096, 0, 5000, 0);
    }

    private void ptz(int cmd, int presetId) {
        FunSDK.DevPTZControl(mUserId, mDevId, 0, cmd, 0, presetId, 0);
    }

    /**
     * Records the pending tour, operation and preset before sending, because the reply is matched
     * against them.
     */
    private void save(PTZTourBean tour, int op, int presetId) {
        mSaving = tour;
        mOp = op;
        mOpPreset = presetId;
        if (viewActive()) {
            // Writes show a loading dialog the user cannot cancel; the read in getTour shows a
            // cancelable one.
            mView.showLoading(false, null);
        }
        FunSDK.DevSetConfigByJson(mUserId, mDevId, CFG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CFG, 0), "0x1", tour), 0, 5000, op);
    }

    @Override
    public void addTour(int presetId, int tourId, int index) {
        // The preset is stored on the camera first; the tour write does not wait for that command
        // to finish.
        ptz(PTZ_SET_PRESET, presetId);
        PTZTourBean tour = copy(mTour);
        tour.Id = tourId;
        TourBean point = new TourBean();
        point.Id = presetId;
        // The index is clamped to 0..size. With 3 points, index 7 appends at 3 and index -2
        // inserts at 0.
        tour.Tour.add(Math.max(0, Math.min(index, tour.Tour.size())), point);
        save(tour, OP_ADD, presetId);
    }

    @Override
    public void turnPreset(int presetId) {
        ptz(PTZ_GOTO_PRESET, presetId);
    }

    @Override
    public void resetTour(int presetId, int tourId) {
        ptz(PTZ_SET_PRESET, presetId);
        // The tour's points stay as they are. Only the preset's stored position changed, and the
        // write's confirmation triggers onTourReseted.
        save(copy(mTour), OP_RESET, presetId);
    }

    @Override
    public void deleteTour(int presetId, int tourId) {
        ptz(PTZ_CLEAR_PRESET, presetId);
        PTZTourBean tour = copy(mTour);
        // The loop walks backwards so a removal does not shift entries still to be checked. Every
        // occurrence goes: points [5, 2, 5] with preset 5 become [2].
        for (int i = tour.Tour.size() - 1; i >= 0; i--) {
            if (tour.Tour.get(i).Id == presetId) {
                tour.Tour.remove(i);
            }
        }
        save(tour, OP_DELETE, presetId);
    }

    @Override
    public void startTour(int tourId) {
        PTZTourBean tour = copy(mTour);
        tour.Id = tourId;
        tour.Running = true;
        // Preset 0 because start and stop report no preset to the view.
        save(tour, OP_START, 0);
    }

    @Override
    public void stopTour() {
        PTZTourBean tour = copy(mTour);
        tour.Running = false;
        save(tour, OP_STOP, 0);
    }

    @Override
    public void removeAllCallback() {
        // The view is cleared first, so any reply still arriving fails viewActive and changes
        // nothing.
        mView = null;
        FunSDK.UnRegUser(mUserId);
    }

    /** The tour of a 5128 reply: the payload under its Name, an object or the first of an array. */
    private static PTZTourBean parse(byte[] data) {
        try {
            // The reply's "Name" field holds the key of the payload.
            JSONObject obj = JSON.parseObject(G.ToString(data));
            Object payload = obj.get(obj.getString("Name"));
            if (payload instanceof JSONArray) {
                payload = ((JSONArray) payload).isEmpty() ? null : ((JSONArray) payload).get(0);
            }
            PTZTourBean tour = payload instanceof JSONObject ? ((JSONObject) payload).toJavaObject(PTZTourBean.class) : null;
            // A payload with a null Tour gets an empty list, so copy and the edits can use it.
            if (tour != null && tour.Tour == null) {
                tour.Tour = new ArrayList<>();
            }
            return tour;
        } catch (RuntimeException e) {
            // Any parse failure yields null, which the caller treats as no tour.
            return null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only read and write replies for this config go further.
        if (msg.what != 5128 && msg.what != 5129 || !CFG.equals(msgContent.str)) {
            return 0;
        }
        // With no active view the reply is dropped. A pending write is then not promoted, and
        // mTour stays at the last confirmed tour.
        if (!viewActive()) {
            return 0;
        }
        mView.dismissLoading();
        // A negative arg1 means failure. A failed read also sends onLoadTours(null). A failed
        // write leaves mSaving set until the next save replaces it.
        if (msg.arg1 < 0) {
            mView.onFailed(msg, msgContent, null);
            if (msg.what == 5128) {
                mView.onLoadTours(null);
            }
            return 0;
        }
        if (msg.what == 5128) {
            PTZTourBean tour = parse(msgContent.pData);
            // An unparsable reply keeps the previous mTour, yet the view still receives null.
            if (tour != null) {
                mTour = tour;
            }
            // The view gets a copy, so changes it makes to the list do not reach mTour.
            mView.onLoadTours(tour == null ? null : copy(tour));
            if (tour != null && tour.Running) {
                mView.onTourStarted();
            }
            return 0;
        }
        // A write reply counts only when a write is pending and its seq equals the pending
        // operation code.
        if (mSaving == null || msgContent.seq != mOp) {
            return 0;
        }
        // The confirmed copy becomes the current tour before the view is told.
        mTour = mSaving;
        mSaving = null;
        switch (mOp) {
            case OP_ADD:
                mView.onTourAdded(mOpPreset);
                break;
            case OP_RESET:
                mView.onTourReseted(mOpPreset);
                break;
            case OP_DELETE:
                mView.onTourDeleted(mOpPreset);
                break;
            case OP_START:
                mView.onTourStarted();
                break;
            case OP_STOP:
                mView.onTourStoped();
                break;
            default:
                break;
        }
        return 0;
    }
}
