/*
 * Builds and drives a light settings panel for one device. A radio group picks the light work mode
 * (timed, on or off), a slider sets the duty, two rows open an hour and minute picker dialog for
 * the on and off times, and a spinner sets the Camera.Param DayNightColor value. The
 * CameraFishEyeBean and CameraParamBean fields are the shared state: replies handled in
 * OnFunSDKResult fill them and update the widgets, and each user change edits a bean and sends the
 * whole config back while a wait dialog shows. A device id must first be given through
 * getFishEyeLightParams or getResultIsSupportLedAbility, because every request uses devId. Reading
 * one config also requests the other while its bean is still null, and handlers that write check
 * isPressed, a touch flag or a finished drag, so widget updates made from replies are not sent
 * back as new writes.
 */
package com.sydevia.componentview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.NumberPicker;
import com.xm.csee.R;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.FishEyePlatformBean;

public class LightControl implements ComponentViewBase, ButtonCheck.OnButtonClickListener, View.OnClickListener, IFunSDKResult, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * On and off times stored as HHmm integers, so 07:05 is held as 705. setTime compares a newly
     * picked time with the other one to refuse equal on and off times.
     */
    private int closeTime;
    private int openTime;
    /**
     * A single picker dialog, built once in createNumberpickDialog and shared by both time rows.
     * TimeType records which row opened it.
     */
    private Dialog dialog;
    private NumberPicker mHourNumPicker, mMinNumPicker;
    private TextView mOpenTime, mCloseTime;
    /**
     * The Camera.FishEye config last parsed from a reply, or null before the first one. The radio,
     * timer switch and slider handlers do not write while it is null.
     */
    public CameraFishEyeBean mFishEyeBean;
    private RadioGroup mLightSwitchRG;
    private ButtonCheck mTimingSwitch;
    private RelativeLayout mShowControlLight;
    private SeekBar mChangeLight;
    /**
     * The spinner only sends a colour mode once this has been read from the device.
     */
    private CameraParamBean mCameraParamBean;
    private Spinner mSpinner;
    /**
     * Set by the spinner's touch listener and cleared after a selection is handled. This separates
     * a user's pick from the setSelection call made when a reply arrives.
     */
    private boolean SpinnerIsTouched = false;
    private String devId;
    private LinearLayout mControlLightLayout;
    private FishEyePlatformBean mFishEyePlatform;
    /**
     * Handle returned by FunSDK.RegUser with this object as the result listener. It is passed to
     * every request and released in onDestroy.
     */
    private int mUserId;
    /**
     * 1 when the open-time row opened the dialog, 2 for the close-time row. onClick sets it and
     * setTime reads it.
     */
    private int TimeType;
    private View mView;
    private Activity mActivity;
    private HostView mHostView;

    /**
     * Registers with FunSDK and builds all views at once, so getView is non-null as soon as the
     * constructor returns.
     */
    public LightControl(Activity activity, HostView hostView) {
        this.mActivity = activity;
        this.mHostView = hostView;
        mUserId = FunSDK.RegUser(this);
        onCreate();
    }

    @Override
    public void onCreate() {
        // Inflated with no parent. onAttachViewToParent adds it to the layout later.
        mView = mActivity.getLayoutInflater().inflate(R.layout.switch_model_dialog, null);
        mLightSwitchRG = (RadioGroup) mView.findViewById(R.id.switch_radiogroup);
        mOpenTime = (TextView) mView.findViewById(R.id.open_setting_text);
        mView.findViewById(R.id.setting_open_time_rl).setOnClickListener(this);
        mView.findViewById(R.id.setting_close_time_rl).setOnClickListener(this);
        mCloseTime = (TextView) mView.findViewById(R.id.close_setting_text);
        mTimingSwitch = (ButtonCheck) mView.findViewById(R.id.timing_switch);
        mTimingSwitch.setOnButtonClick(this);
        mChangeLight = (SeekBar) mView.findViewById(R.id.change_light);
        mShowControlLight = (RelativeLayout) mView.findViewById(R.id.show_control_light);
        mSpinner = (Spinner) mView.findViewById(R.id.setting_expert_color);

        // The item order matters: a position indexes the value array in onItemSelected, and a
        // reply maps the value back to the same position.
        String[] spinnerItems = {FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        mLightSwitchRG.setOnCheckedChangeListener(this);
        mChangeLight.setOnSeekBarChangeListener(this);

        // Returns false, so the spinner still handles the touch normally. The listener only marks
        // the next selection as user-driven.
        mSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                SpinnerIsTouched = true;
                return false;
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!SpinnerIsTouched)
                    return;
                if (mCameraParamBean != null) {
                    // The position maps straight to a DayNightColor value, so the third item
                    // (position 2) sends "0x2".
                    String[] ss = {"0x0", "0x1", "0x2"};
                    mCameraParamBean.DayNightColor = ss[position];
                    // Sends the whole CameraParamBean with only DayNightColor changed. The
                    // Camera.Param branch of OnFunSDKResult accepts only seq 1002, the same number
                    // passed last here.
                    FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.Param",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.Param", 0), "0x01", mCameraParamBean),
                            DataCenter.Instance().nOptChannel, 5000, 1002);
                    mHostView.showWaitDialog();
                }
                // Clearing the flag means a later setSelection made while handling a reply cannot
                // send a write.
                SpinnerIsTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Must run after the views above exist, because it hands this object to the dialog's
        // buttons as their click listener.
        createNumberpickDialog();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // After this no further replies reach OnFunSDKResult through mUserId, and mUserId must not
        // be used for new requests.
        FunSDK.UnRegUser(mUserId);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onAttachViewToParent(ViewGroup parent) {
        // The panel may be attached only once at a time. Call onDetachViewFromParent before
        // attaching it elsewhere.
        if (mView.getParent() != null) {
            throw new IllegalArgumentException("view已经有父view");
        }
        // The layout rules take effect only if parent is a RelativeLayout. The view then sits
        // below the sibling whose id is R.id.li and reaches down to the bottom.
        RelativeLayout.LayoutParams mLightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mLightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLightParams.addRule(RelativeLayout.BELOW, R.id.li);
        parent.addView(mView, mLightParams);
    }

    @Override
    public void onDetachViewFromParent() {
        if (mView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
    }

    @Override
    public void DestroyView() {
        // Once this runs, no method that touches mView (attach, visibility, the radio and layout
        // helpers) may be called.
        mView = null;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        // Changing the timer switch always forces work mode 0. It rebuilds LightOnSec from the
        // displayed times and slider before sending.
        if (R.id.timing_switch == button.getId()) {
            if (mFishEyeBean != null) {
                mFishEyeBean.setWorkMode(0);
                String openTime = mOpenTime.getText().toString().trim();
                String closeTime = mCloseTime.getText().toString().trim();
                // The times must be shown as HH:mm. For "08:30", substring(0, 2) gives 8 and
                // substring(3) gives 30.
                mFishEyeBean.LightOnSec.setSHour(Integer.parseInt(openTime.substring(0, 2)));
                mFishEyeBean.LightOnSec.setSMinute(Integer.parseInt(openTime.substring(3)));
                mFishEyeBean.LightOnSec.setEHour(Integer.parseInt(closeTime.substring(0, 2)));
                mFishEyeBean.LightOnSec.setEMinute(Integer.parseInt(closeTime.substring(3)));
                // 将进度条的值赋值给Duty
                mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());

                // The switch value read here is inverted into Enable: a value of 0 sends Enable 1,
                // and any other value sends 0.
                if (mTimingSwitch.getBtnValue() == 0) {
                    mFishEyeBean.LightOnSec.setEnable(1);
                    sendData();
                } else {
                    mFishEyeBean.LightOnSec.setEnable(0);
                    sendData();
                }
            } else {
                Toast.makeText(getActivity(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every button, including ids other than the timer switch.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The dialog's two buttons and the two time rows share this handler.
        switch (v.getId()) {
            case R.id.tv_sure:
                setTime();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.setting_open_time_rl:  //打开灯时间
                TimeType = 1;
                String openTime = mOpenTime.getText().toString().trim();
                // Loads the pickers from the shown text before opening, so the dialog starts at
                // the current value. UpdateTimeUI takes the minute first.
                UpdateTimeUI(Integer.parseInt(openTime.substring(3)), Integer.parseInt(openTime.substring(0, 2)));
                dialog.show();
                break;
            case R.id.setting_close_time_rl:  //关闭灯时间
                TimeType = 2;
                String closeTime = mCloseTime.getText().toString().trim();
                UpdateTimeUI(Integer.parseInt(closeTime.substring(3)), Integer.parseInt(closeTime.substring(0, 2)));
                dialog.show();
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    private void createNumberpickDialog() {
        // Not cancelable by touching outside, so the dialog closes only through the cancel button
        // or an accepted time.
        dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.light_time_select, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mHourNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_hour);
        mMinNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_min);
        initButtomView();
        dialog.setContentView(view);
    }

    private void setTime() {
        int hour = mHourNumPicker.getValue();
        int minute = mMinNumPicker.getValue();
        // Pads to two digits, so an hour of 7 becomes "07".
        String hourString = String.valueOf(hour).length() < 2 ? ("0" + String.valueOf(hour)) : String.valueOf(hour);
        String minuteString = String.valueOf(minute).length() < 2 ? ("0" + String.valueOf(minute)) : String.valueOf(minute);

        if (TimeType == 1) {
            // The padded strings are joined before parsing, so 07:05 becomes "0705", which is 705.
            // This is the same form that closeTime holds.
            int time = Integer.parseInt(hourString + minuteString);
            if (time == closeTime) {
                Toast.makeText(getActivity(), FunSDK.TS("config_failure_opentime_same"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                mOpenTime.setText(hourString + ":" + minuteString);
                // Reads the raw picker values. Because the pickers start at 0, each value equals
                // the number its label shows.
                mFishEyeBean.LightOnSec.setSHour(mHourNumPicker.getValue());
                mFishEyeBean.LightOnSec.setSMinute(mMinNumPicker.getValue());
                openTime = time;
                dialog.dismiss();
                // Each accepted time is written to the device at once. The dialog stays open when
                // the new time equals the other time.
                sendData();
            }
        }

        if (TimeType == 2) {
            int time = Integer.parseInt(hourString + minuteString);
            if (time == openTime) {
                Toast.makeText(getActivity(), FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                mCloseTime.setText(hourString + ":" + minuteString);

                mFishEyeBean.LightOnSec.setEHour(mHourNumPicker.getValue());
                mFishEyeBean.LightOnSec.setEMinute(mMinNumPicker.getValue());
                closeTime = time;
                dialog.dismiss();
                sendData();
            }
        }
    }

    /**
     * Pads hour and minute to two digits each, so (7, 5) gives "07:05". Both return paths build
     * the same string.
     */
    private String parseTime(int hour, int minute) {
        String openTime = String.valueOf(hour);
        if (openTime.length() == 1) {
            openTime = "0" + openTime;
        }

        String openMinute = String.valueOf(minute);
        if (openMinute.length() == 1) {
            openMinute = "0" + openMinute;
            return (openTime + ":" + openMinute).trim();
        }
        return (openTime + ":" + openMinute).trim();

    }

    /**
     * 初始化控示界面
     */
    private void initButtomView() {

        // Labels "00" to "23" and "00" to "59". Each label's index equals its picker value because
        // the minimum value is 0.
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }

        String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = "" + i;
            }
        }
        // Keeps the picker's child views from taking focus.
        mHourNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHourNumPicker.setMaxValue(23);
        mHourNumPicker.setMinValue(0);
        mHourNumPicker.setDisplayedValues(hours);
        // The 11:25 default is used only until UpdateTimeUI loads a time from the text rows.
        mHourNumPicker.setValue(11);

        mMinNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinNumPicker.setMaxValue(59);
        mMinNumPicker.setMinValue(0);
        mMinNumPicker.setDisplayedValues(minutes);
        mMinNumPicker.setValue(25);
    }

    /**
     * 发送保存数据
     */
    private void sendData() {
        // Sends the whole mFishEyeBean with channel -1 and a last argument of 0. The success toast
        // comes from the Camera.FishEye branch of the 5129 case.
        FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.FishEye",
                HandleConfigData.getSendData("Camera.FishEye", "0x01", mFishEyeBean),
                -1, 5000, 0);
        mHostView.showWaitDialog();
    }

    /*
     * 处理回调函数
     *
     * @see
     * com.lib.IFunSDKResult#OnFunSDKResult(android.os.Message,
     * com.lib.MsgContent)
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies are told apart by msg.what, then by msgContent.str and, for Camera.Param, by
        // seq.
        switch (msg.what) {
            case 5128:
                if ("Camera.FishEye".equals(msgContent.str)) {
                    mHostView.dismissDialog();
                    HandleConfigData<CameraFishEyeBean> data = new HandleConfigData<>();
                    // If the payload is empty or does not parse, the widgets and mFishEyeBean stay
                    // unchanged, but Camera.Param is still requested below.
                    if (msgContent.pData != null && msgContent.pData.length > 0 && data.getDataObj(G.ToString(msgContent.pData), CameraFishEyeBean.class)) {
                        mFishEyeBean = data.getObj();
                        if (mFishEyeBean != null) {
                            // Work mode 0 selects the timing button, 1 the open button and 2 the
                            // close button. Any other value leaves the widgets as they are.
                            switch (mFishEyeBean.getWorkMode()) {
                                case 0:
                                    if (mFishEyeBean.LightOnSec != null) {
                                        mLightSwitchRG.check(R.id.switch_timing);
                                        mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                        //时间补零后以 HH:mm 显示
                                        String openTimeStr = parseTime(mFishEyeBean.LightOnSec.getSHour(), mFishEyeBean.LightOnSec.getSMinute());
                                        String closeTimeStr = parseTime(mFishEyeBean.LightOnSec.getEHour(), mFishEyeBean.LightOnSec.getEMinute());

                                        mOpenTime.setText(openTimeStr);
                                        mCloseTime.setText(closeTimeStr);
                                        // Turns "08:30" into 830, the form that setTime compares
                                        // against.
                                        openTime = Integer.parseInt(openTimeStr.replace(":", ""));
                                        closeTime = Integer.parseInt(closeTimeStr.replace(":", ""));
                                        showViewLayout();
                                    }
                                    break;
                                case 1:
                                    mLightSwitchRG.check(R.id.switch_open);
                                    mShowControlLight.setVisibility(View.VISIBLE);
                                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                                    break;
                                case 2:
                                    mLightSwitchRG.check(R.id.switch_close);
                                    mShowControlLight.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
                    // Chains the Camera.Param read only while it has not yet been loaded, so it is
                    // not read again on later FishEye replies.
                    if (mCameraParamBean == null) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 1002);
                    }
                } else if ("Camera.Param".equals(msgContent.str) && msgContent.seq == 1002) {
                    mHostView.dismissDialog();
                    HandleConfigData<CameraParamBean> data = new HandleConfigData<>();
                    if (msgContent.pData != null && msgContent.pData.length > 0 && data.getDataObj(G.ToString(msgContent.pData), CameraParamBean.class)) {
                        mCameraParamBean = data.getObj();
                        if (mCameraParamBean != null) {
                            // "0x1" selects position 1 and "0x2" position 2. Any other value falls
                            // back to position 0.
                            int index = 0;
                            if (mCameraParamBean.DayNightColor.equals("0x1")) {
                                index = 1;
                            } else if (mCameraParamBean.DayNightColor.equals("0x2")) {
                                index = 2;
                            }
                            // Set by code while SpinnerIsTouched is false, so onItemSelected
                            // returns without sending.
                            mSpinner.setSelection(index);
                            // Completes the chain when Camera.Param was read first.
                            if (mFishEyeBean == null) {
                                FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.FishEye", 1024, -1, 5000, 0);
                            }
                        }

                    }
                }
                break;
            case 5129:
                // The wait dialog is dismissed for every reply in this case, whatever config it
                // names.
                mHostView.dismissDialog();
                if ("Camera.FishEye".equals(msgContent.str)) {
                    Toast.makeText(getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if ("Camera.Param".equals(msgContent.str) && msgContent.seq == 1002) {
                    Toast.makeText(getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5131:
                // Handles the reply to the command sent by getResultIsSupportLedAbility. The
                // result is stored under a key built from devId, as 1 for support or -1 otherwise,
                // and passed to the host through expand.
                if ("FishEyePlatform".equals(msgContent.str) && msgContent.pData != null) {
                    HandleConfigData<FishEyePlatformBean> data = new HandleConfigData<>();
                    if (data.getDataObj(G.ToString(msgContent.pData), FishEyePlatformBean.class)) {
                        mFishEyePlatform = data.getObj();
                        if (mFishEyePlatform != null) {
                            if (mFishEyePlatform.LedAbility == 1) {
                                SPUtil.getInstance(getActivity()).setSettingParam(devId + "_LedAbility", 1);   //存储支持补光灯能力
                                mHostView.expand("LedAbility", true);
                            } else {
                                SPUtil.getInstance(getActivity()).setSettingParam(devId + "_LedAbility", -1);   //存储支持补光灯能力
                                mHostView.expand("LedAbility", false);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returns 0 for every message.
        return 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Returns early when the button is not pressed, so check() calls made while handling a
        // reply do not send a write.
        if (!mView.findViewById(checkedId).isPressed()) {
            return;
        }
        if (mFishEyeBean != null) {
            String openTime;
            String closeTime;
            switch (checkedId) {
                case R.id.switch_open:
                    // Mode 1 shows the slider at the stored duty. hideViewLayout then hides the
                    // timer rows and copies the slider into Duty before the send.
                    mFishEyeBean.setWorkMode(1);
                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                    mShowControlLight.setVisibility(View.VISIBLE);
                    hideViewLayout();
                    sendData();
                    break;
                case R.id.switch_close:
                    mFishEyeBean.setWorkMode(2);
                    mShowControlLight.setVisibility(View.GONE);
                    hideViewLayout();
                    sendData();
                    break;
                case R.id.switch_timing:
                    // Timing mode needs LightOnSec to fill the time rows. Without it nothing is
                    // sent and the mode stays unchanged on the device.
                    if (mFishEyeBean.LightOnSec == null) {
                        Toast.makeText(getActivity(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    showViewLayout();
                    mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                    //时间补零后以 HH:mm 显示
                    openTime = parseTime(mFishEyeBean.LightOnSec.getSHour(), mFishEyeBean.LightOnSec.getSMinute());
                    closeTime = parseTime(mFishEyeBean.LightOnSec.getEHour(), mFishEyeBean.LightOnSec.getEMinute());

                    mOpenTime.setText(openTime);
                    mCloseTime.setText(closeTime);
                    this.openTime = Integer.parseInt(openTime.replace(":", ""));
                    this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                    // Selecting timing sends at once with the stored times and Enable value.
                    mFishEyeBean.setWorkMode(0);
                    sendData();
                    break;
            }
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
        }

    }

    private void hideViewLayout() {
        // Copies the slider into Duty before hiding the rows, with 0 turned into 1, so every
        // caller sends the current slider value.
        mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());

        mView.findViewById(R.id.setting_open_time_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.setting_close_time_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.timing_switch_rl).setVisibility(View.GONE);
    }

    /**
     * Uses mFishEyeBean without a null check. Both callers reach it only after checking that it is
     * non-null.
     */
    private void showViewLayout() {
        // Undoes hideViewLayout(): the slider shows the stored duty and the time rows and timer
        // switch row are visible again.
        mChangeLight.setProgress(mFishEyeBean.getDuty());
        mShowControlLight.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.setting_open_time_rl).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.setting_close_time_rl).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.timing_switch_rl).setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the whole panel using View visibility constants.
     */
    public void setRootVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public int getRootVisibility() {
        return mView.getVisibility();
    }

    /**
     * Stores devId for later requests and sends a FishEyePlatform command. The answer is handled
     * in the 5131 case of OnFunSDKResult.
     */
    public void getResultIsSupportLedAbility(String devId) {
        this.devId = devId;
        FunSDK.DevCmdGeneral(mUserId, devId, 1360, "FishEyePlatform", 1024, 5000, HandleConfigData.getSendData("FishEyePlatform", "0x01"
                , null).getBytes(), 0, 0);
    }

    public void getFishEyeLightParams(String devId) {
        this.devId = devId;
        // Starts the read chain. Its reply fills the panel and, if needed, requests Camera.Param.
        FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.FishEye", 1024, -1, 5000, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Writes only when a drag ends, and only in open or timing mode. In off mode the slider
        // change stays local until hideViewLayout copies it.
        if (mFishEyeBean != null) {
            if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_open) {
                mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());
                sendData();
            } else if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_timing) {
                mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());
                sendData();
            }
        }
    }


    /**
     * Takes the minute before the hour. The callers in onClick pass the parsed minute first.
     */
    public void UpdateTimeUI(int minute , int hour){
        mMinNumPicker.setValue(minute);
        mHourNumPicker.setValue(hour);
    }
}
