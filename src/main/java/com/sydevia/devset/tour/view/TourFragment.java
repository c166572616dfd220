/*
 * Shows three fixed tour points and a start button for a device tour, and forwards each user
 * action to a TourContract presenter. The view redraws from the presenter's callbacks. Local state
 * is a PTZTourBean whose Tour list is kept in ascending preset-id order, plus flags for a running
 * tour and a running 360 tour. Each callback that changes the list or the flags ends in
 * updateViewState, which rebuilds every selection and enabled state from that data. The presenter
 * must exist before the view is built, because building the view asks it for the tour at once.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.devset.tour.listener.TourContract;
import com.sydevia.devset.tour.model.bean.PTZTourBean;
import com.sydevia.devset.tour.model.bean.TourBean;
import com.sydevia.devset.tour.presenter.TourPresenter;
import com.sydevia.widget.CornerPopupWindow;

public class TourFragment extends BaseFragment implements TourContract.ITourView,View.OnClickListener,View.OnLongClickListener{
    public static final boolean DEBUG = false;

    /**
     * Created in onCreate and used by every handler; its callbacks are removed in onDestroy.
     */
    private TourContract.ITourPresenter tourPresenter;

    TextView tour1,tour2,tour3;
    TextView startTour;
    TextView start360;

    private CornerPopupWindow tourPopup;

    /**
     * Starts empty so handlers work before the first load arrives. onLoadTours and onTourCleared
     * replace it, and add and delete edit its Tour list in place.
     */
    private PTZTourBean tourData = new PTZTourBean();

    /**
     * Preset ids for the three point views, in ascending order; index 0, 1 and 2 belong to tour1,
     * tour2 and tour3.
     */
    public static final int[] PRESETS = new int[] { 0xfc, 0xfd, 0xfe };

    /**
     * Changed only by the presenter's start and stop callbacks; while it is true, adding,
     * resetting and deleting points are refused with a toast.
     */
    private boolean isTouring = false;
    private boolean is360Touring = false;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads the tour each time the fragment becomes visible again, so the points are not
        // stale after a hidden period.
        if (!hidden){
            if (tourPresenter != null){
                tourPresenter.getTour();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before MyOnCreate runs, because initData inside MyOnCreate calls the
        // presenter straight away.
        tourPresenter = new TourPresenter(mActivity,this);
    }


    public static TourFragment newInstance() {
        TourFragment fragment = new TourFragment();

        return fragment;
    }


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_tour, container, false);

        // Views must be bound before updateViewState touches them. Until the presenter reports the
        // loaded tour, this draws the empty state.
        initView(myView);
        initData();
        updateViewState();

        return myView;
    }

    private void initView(View view){
        tour1 = (TextView) view.findViewById(R.id.tour_point_1);
        tour2 = (TextView) view.findViewById(R.id.tour_point_2);
        tour3 = (TextView) view.findViewById(R.id.tour_point_3);
        startTour = (TextView) view.findViewById(R.id.tour_start);
        start360 = (TextView) view.findViewById(R.id.tour_start_360);

        // The 360 button stays hidden; its handler only shows a fixed notice.
        start360.setVisibility(View.GONE);

        tour1.setOnClickListener(this);
        tour2.setOnClickListener(this);
        tour3.setOnClickListener(this);
        startTour.setOnClickListener(this);
        start360.setOnClickListener(this);

        // Only the three points get long-click handling, which opens the reset and delete popup.
        tour1.setOnLongClickListener(this);
        tour2.setOnLongClickListener(this);
        tour3.setOnLongClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tour_point_1:
            case R.id.tour_point_2:
            case R.id.tour_point_3: {
                addTours((TextView) v);
                break;
            }
            case R.id.tour_start: {
                startTour((TextView) v);
                break;
            }
            case R.id.tour_start_360: {
                start360((TextView) v);
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tour_point_1:
            case R.id.tour_point_2:
            case R.id.tour_point_3: {
                setupTours((TextView) v);
                break;
            }
            default:
                break;
        }
        // Returning true consumes the long press, so Android does not also deliver a click that
        // would add the point or turn to it.
        return true;
    }

    private void initData(){
        tourPresenter.getTour();
    }


    /**
     * An unselected point is not yet in the tour, so a click asks the presenter to add it at its
     * sorted position. A selected point is already in the tour, so a click only asks the presenter
     * to turn to that preset.
     */
    public void addTours(TextView v) {
        if (isTouring) {
            Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.tour_point_1: {
                if (!tour1.isSelected()){
                    tourPresenter.addTour(PRESETS[0],tourData.Id,calculatePresetIndex(PRESETS[0]));
                }else {
                    tourPresenter.turnPreset(PRESETS[0]);
                }
                break;
            }
            case R.id.tour_point_2: {
                if (!tour2.isSelected()){
                    tourPresenter.addTour(PRESETS[1],tourData.Id,calculatePresetIndex(PRESETS[1]));
                }else {
                    tourPresenter.turnPreset(PRESETS[1]);
                }
                break;
            }
            case R.id.tour_point_3: {
                if (!tour3.isSelected()){
                    tourPresenter.addTour(PRESETS[2],tourData.Id,calculatePresetIndex(PRESETS[2]));
                }else {
                    tourPresenter.turnPreset(PRESETS[2]);
                }
                break;
            }
            default:
                break;
        }

    }


    /**
     * Returns the position that keeps Tour ascending by Id: one past the last entry with a smaller
     * Id. If Tour holds PRESETS[0] and PRESETS[2], then PRESETS[1] is larger only than entry 0, so
     * the result is 1. An empty list gives 0.
     */
    private int calculatePresetIndex(int presetId){
        int index = 0;

        for (int i = 0; i < tourData.Tour.size(); i++) {
            if (presetId > tourData.Tour.get(i).Id){
                index = i + 1;
            }
        }

        return  index;
    }


    /**
     * Only points already in the tour open the popup. The preset id is stored as the popup's tag
     * so the shared reset and delete listeners know which point to act on.
     */
    public boolean setupTours(TextView v) {

        if(!v.isSelected()) {
            return true;
        }

        setupPopup();

        switch (v.getId()) {
            case R.id.tour_point_1: {
                tourPopup.setTag(PRESETS[0]);
                break;
            }
            case R.id.tour_point_2: {
                tourPopup.setTag(PRESETS[1]);
                break;
            }
            case R.id.tour_point_3: {
                tourPopup.setTag(PRESETS[2]);
                break;
            }
            default:
                break;
        }

        tourPopup.show();

        return true;
    }


    private void setupPopup() {
        // The popup and its listeners are built once and reused. The listeners read the tag at
        // click time, so they act on whichever point opened the popup last.
        if (tourPopup == null) {
            tourPopup = new CornerPopupWindow(mActivity);

            tourPopup.setItem1(FunSDK.TS("reset_tour"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTouring) {
                        Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The tag holds a boxed int, set by setupTours before the popup was shown.
                    int presetId = (int) tourPopup.getTag();
                    tourPresenter.resetTour(presetId,tourData.Id);
                }
            });

            tourPopup.setItem2(FunSDK.TS("delete_tour"), mActivity.getResources().getColor(com.ui.libs.R.color.theme_color),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTouring) {
                                Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int presetId = (int) tourPopup.getTag();
                            tourPresenter.deleteTour(presetId,tourData.Id);
                        }
                    });

            tourPopup.setItem3(FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != tourPopup) {
                        tourPopup.dissmiss();
                    }
                }
            });
        }
    }


    /**
     * Works as a toggle: a running tour is stopped, otherwise the tour with tourData.Id is
     * started. isTouring changes only when the presenter confirms through onTourStarted or
     * onTourStoped.
     */
    public void startTour(TextView v) {
        if (is360Touring) {
            Toast.makeText(mActivity, FunSDK.TS("stop_360tour_first"), Toast.LENGTH_SHORT).show();
            return;
        }

        if(isTouring) {
            tourPresenter.stopTour();
        }else {
            tourPresenter.startTour(tourData.Id);
        }
    }

    public void start360(TextView v) {
        Toast.makeText(mActivity, "暂不支持", Toast.LENGTH_SHORT).show();
    }


    /**
     * Rebuilds everything from scratch: it clears every point, then selects each point whose
     * preset id appears in Tour. Ids that match none of the three are ignored.
     */
    private void updateViewState(){
        tour1.setSelected(false);
        tour2.setSelected(false);
        tour3.setSelected(false);
        startTour.setEnabled(false);

        if (tourData != null && tourData.Tour != null){
            for (int i = 0; i < tourData.Tour.size(); i++) {
                int tId = tourData.Tour.get(i).Id ;
                if (tId == PRESETS[0]){
                    tour1.setSelected(true);
                } else if (tId == PRESETS[1]){
                    tour2.setSelected(true);
                }else if (tId == PRESETS[2]){
                    tour3.setSelected(true);
                }
            }
        }

        // Starting needs all three points; with only two in the tour the button stays disabled.
        startTour.setEnabled(tour1.isSelected() && tour2.isSelected()  && tour3.isSelected());

        startTour.setSelected(isTouring);
        start360.setSelected(is360Touring);

    }


    @Override
    public void onDestroy() {
        // Closes the loading dialog so it does not outlive the fragment, and removes callbacks so
        // the presenter stops calling into this view.
        LoadingDialog.getInstance(mActivity).dismiss();
        tourPresenter.removeAllCallback();

        super.onDestroy();
    }


    @Override
    public void onLoadTours(PTZTourBean data) {
        // A null result keeps the previous data but still redraws.
        if (data != null){
            tourData = data;
        }
        updateViewState();
    }


    @Override
    public void onTourAdded(int presetId) {
        TourBean bean = new TourBean();
        bean.Id = presetId;
        // Inserted at the sorted position so Tour stays ascending for later calculatePresetIndex
        // calls.
        tourData.Tour.add(calculatePresetIndex(presetId),bean);
        updateViewState();

        Toast.makeText(mActivity,FunSDK.TS("tour_added"),Toast.LENGTH_LONG).show();
    }


    @Override
    public void onTourDeleted(int presetId) {
        // Removes the first entry with this id. If none is found, nothing changes and no message
        // is shown.
        int position = -1;
        for (int i = 0;i < tourData.Tour.size();i++){
            if (tourData.Tour.get(i).Id == presetId){
                position = i;
                break;
            }
        }

        if (position != -1){
            tourData.Tour.remove(position);
            updateViewState();
            if (tourPopup != null && tourPopup.isShowing()){
                tourPopup.dissmiss();
            }
            Toast.makeText(mActivity,FunSDK.TS("Delete_S"),Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onTourReseted(int presetId) {
        // A reset leaves the tour list unchanged, so only the view is redrawn and the popup
        // closed.
        updateViewState();
        if (tourPopup != null && tourPopup.isShowing()){
            tourPopup.dissmiss();
        }
        Toast.makeText(mActivity,FunSDK.TS("Reset_S"),Toast.LENGTH_LONG).show();
    }


    @Override
    public void onTourStarted() {
        isTouring = true;
        updateViewState();
    }


    @Override
    public void onTourStoped() {
        isTouring = false;
        updateViewState();
    }


    @Override
    public void onTour360Started() {
        is360Touring = true;
        updateViewState();
    }


    @Override
    public void onTour360Stoped() {
        is360Touring = false;
        updateViewState();
    }


    @Override
    public void onTourCleared() {
        // A fresh bean clears all points and leaves startTour disabled.
        tourData = new PTZTourBean();

        updateViewState();
    }


    @Override
    public boolean isActive() {
        return isAdded();
    }


    @Override
    public void showLoading(boolean cancelable,String msg) {

        LoadingDialog.getInstance(mActivity).show(msg);
        LoadingDialog.getInstance(mActivity).setCancelable(cancelable);
    }


    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(mActivity).dismiss();
    }


    @Override
    public void onFailed(Message msg, MsgContent msgContent, String errStr) {
        // Prefers the SDK error text for the number in msg.arg1 when both msg and content exist,
        // otherwise the plain string; with neither, nothing is shown.
        if(null != msg && null != msgContent) {
            Toast.makeText(mActivity, ErrorManager.GetSDKStrErrorByNO(msg.arg1), Toast.LENGTH_LONG).show();
        }else if(null != errStr) {
            Toast.makeText(mActivity, errStr, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


}
