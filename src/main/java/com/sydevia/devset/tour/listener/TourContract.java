package com.sydevia.devset.tour.listener;

import android.os.Message;

import com.lib.MsgContent;
import com.sydevia.devset.tour.model.bean.PTZTourBean;

/**
 * The PTZ tour panel and its presenter: the view changes only on what the device confirmed.
 */
public interface TourContract {

    interface ITourView {
        void onLoadTours(PTZTourBean data);

        void onTourAdded(int presetId);

        void onTourDeleted(int presetId);

        void onTourReseted(int presetId);

        void onTourStarted();

        void onTourStoped();

        void onTour360Started();

        void onTour360Stoped();

        void onTourCleared();

        boolean isActive();

        void showLoading(boolean cancelable, String msg);

        void dismissLoading();

        void onFailed(Message msg, MsgContent msgContent, String errStr);
    }

    interface ITourPresenter {
        void getTour();

        /** Stores the camera's current position as preset presetId and puts it at index of tour tourId. */
        void addTour(int presetId, int tourId, int index);

        void turnPreset(int presetId);

        /** Stores the current position again as preset presetId of tour tourId. */
        void resetTour(int presetId, int tourId);

        void deleteTour(int presetId, int tourId);

        void startTour(int tourId);

        void stopTour();

        void removeAllCallback();
    }
}
