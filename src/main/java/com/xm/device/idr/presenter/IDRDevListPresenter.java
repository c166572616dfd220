/*
 * Coordinates a list of doorbell devices: wake state lives in IDRDevListModel and preview
 * preloading in PreloadReviewModel, while the Context is held only weakly. The constructor
 * registers on the default EventBus, so destroy must be called to unregister and release both
 * models. IDRStateResult events reach receiverIDRSleep, which stores the new state and drops that
 * device's preload. weakUp first takes a device out of the sleep queue. WeakUpCallBack puts it
 * back after a success, or after an error with arg1 -11301, unless Define.playDevicesContains
 * reports the device.
 */
package com.xm.device.idr.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.MsgContent;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRDevListModel;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.PreloadReviewModel;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IDRDevListPresenter {

    private WeakReference<Context> mContextWeakReference;

    private IDRDevListModel mIDRDevListModel;

    private PreloadReviewModel mPreloadReviewModel;

    public IDRDevListPresenter(Context context, String[] listDevice) {
        mIDRDevListModel = new IDRDevListModel(listDevice);
        mPreloadReviewModel = new PreloadReviewModel();
        mContextWeakReference = new WeakReference<>(context);
        EventBus.getDefault().register(this);
    }

    public boolean preload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }

        return mPreloadReviewModel.preload(sn);
    }

    /**
     * Reads the handle and then removes the entry from the model, so a handle can be fetched once;
     * a second call for the same serial returns -1.
     */
    public int getPreloadReviewHandle(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return -1;
        }
        int preloadReview = mPreloadReviewModel.getPreloadReviewHandle(sn);
        mPreloadReviewModel.destroyPreload(sn);
        return preloadReview;
    }

    /**
     * Stopping is followed by destroying, so the device leaves the map and frees one of the five
     * preload slots.
     */
    public void stopPreload(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        mPreloadReviewModel.stopPreload(sn);
        mPreloadReviewModel.destroyPreload(sn);
    }

    /**
     * 刷新唤醒状态
     *
     * @param deviceId 设备序列号
     * @param state    服务器返回的状态
     */
    public void refreshFromServerState(String deviceId, int state) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // A server state is applied only while the local state is sleep or wake-failed; any other
        // local state is kept.
        int localState = mIDRDevListModel.getIDRWeakState(deviceId);

        switch (localState) {
            case IDRModel.STATE_SLEEP:
            case IDRModel.STATE_WAKE_FAILED:
                break;
            default:
                return;
        }

        mIDRDevListModel.refreshState(deviceId, state);
    }

    public int getIDRState(String sn) {
        if (TextUtils.isEmpty(sn)) {
            // Integer.MIN_VALUE is returned only for an empty serial; other serials get whatever
            // the model reports.
            return Integer.MIN_VALUE;
        }

        return mIDRDevListModel.getIDRWeakState(sn);
    }

    public void addIDR(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        mIDRDevListModel.addDevice(sn);
    }

    public void delIDR(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }

        mIDRDevListModel.delDevice(sn);
        // Deleting a device also stops and drops its preload.
        stopPreload(sn);
    }

    public boolean weakUp(String sn, CallBack callBack) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }

        if (callBack == null) {
            return false;
        }

        // A null callback was rejected above. The sleep-queue removal is skipped if the Context
        // was collected, but the wake request still goes to the model.
        if (getContext() != null) {
            IDRModel.removeFromSleepQueue(getContext(), sn);
        }

        return mIDRDevListModel.weakUp(sn, callBack);
    }

    public boolean cancelWeakUp(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }

        return mIDRDevListModel.cancelWeakUp(sn);
    }

    public Context getContext() {
        if (mContextWeakReference == null) {
            return null;
        }

        return mContextWeakReference.get();
    }

    /**
     * EventBus calls this for every posted IDRStateResult. Whatever state the event carries is
     * stored, and that serial's preload is always released.
     */
    @Subscribe
    public void receiverIDRSleep(IDRStateResult stateResult) {
        mIDRDevListModel.refreshState(stateResult.getSN(), stateResult.getState());
        stopPreload(stateResult.getSN());
    }

    public void destroy() {
        if (mIDRDevListModel != null) {
            mIDRDevListModel.destroy();
        }

        if (mPreloadReviewModel != null) {
            mPreloadReviewModel.onDestroy();
        }

        if (mContextWeakReference != null) {
            mContextWeakReference.clear();
        }

        // Unregistering here is what stops further events; without it EventBus keeps delivering to
        // this presenter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each outcome clears the weak Context, so one instance serves a single wake request.
     */
    public static class WeakUpCallBack implements CallBack<WeakUp> {

        private WeakReference<Context> mContextWeakReference;

        public WeakUpCallBack(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onError(Message message, MsgContent ex) {
            // message.obj must be a WeakUp here. Devices reported by Define.playDevicesContains
            // are never requeued.
            if (Define.playDevicesContains(((WeakUp) message.obj).getSN())) {
                mContextWeakReference.clear();
                return;
            }

            // Only arg1 equal to -11301 puts the device back in the sleep queue; any other error
            // just releases the Context.
            if (message.arg1 == -11301) {
                IDRModel.addToSleepQueue(mContextWeakReference.get(), ((WeakUp) message.obj).getSN());
            }

            mContextWeakReference.clear();
        }

        @Override
        public void onFail(int errorCode) {
            mContextWeakReference.clear();
        }

        @Override
        public void onSuccess(WeakUp result) {
            if (Define.playDevicesContains(result.getSN())) {
                mContextWeakReference.clear();
                return;
            }

            if (mContextWeakReference == null) {
                return;
            }

            if (mContextWeakReference.get() == null) {
                return;
            }

            // A successful wake returns the device to the sleep queue that weakUp removed it from,
            // but only while the Context is still alive.
            IDRModel.addToSleepQueue(mContextWeakReference.get(), result.getSN());

            mContextWeakReference.clear();
        }
    }
}
