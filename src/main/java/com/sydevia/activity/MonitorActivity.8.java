package com.sydevia.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.NumberPicker;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.csee.R;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.WhiteLight;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {

    private WhiteLight mWhiteLight;

    private RadioGroup mWhiteLightSwitchRG;
    private RollerRadioGroup mWhiteLightMusicSwitchRG;
    private NumberPicker mHourNumPicker;
    private NumberPicker mMinNumPicker;
    private Dialog dialog;

    private MultiWinLayout mSurface;
    private MonitorPlayer[] mMonitorPlayers;
    private String[] mDevIds;

    private Spinner mBcSplit;
    private ButtonCheck mBcAudio;
    private RingProgressView mBcMontage, mBcMontageScr;

    private RelativeLayout.LayoutParams mWndLP; // 监视窗口参数
    private int mWndCount = 1; // 分割窗口数目
    private boolean isFullScreen = false;//是否横屏
    private FrameLayout mWndLayout;
    public CameraFishEyeBean mFishEyeBean;

    private CheckBox mLightSwitch;

    private SwitchFishEyeView mSwitchFishEyeView;

    private boolean isFirstSelect;
    private boolean SpinnerIsTouched = false;
    private String[] durationArray;
    private int TimeType;
    private int openTime;
    private int closeTime;
    private List<SystemInfoBean> mSystemInfoBeanList = new ArrayList<SystemInfoBean>();
    private ImageView ptz_up_arrow, ptz_down_arrow, ptz_left_arrow, ptz_right_arrow;

    /**
     * 用来判断从哪个页面过来的
     */
    private String fromActivity = null;

    private boolean isFishEye = false;
    private float mScale = 1.0f;
    @Override
    public void onState(int msgType, int msgStatus, int iState) {
        // The play state is checked before the recording test, and && short-circuits, so
        // stopRecord(0) is only called when the state is non-zero. The montage views stop unless
        // that call returns non-null and recording is still reported.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(msgStatus) != 0 && !(mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0) != null && mMonitorPlayers[mSurface.getSelectedId()].isRecord(0))) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
        // The branches only act in single-window mode and are tried in order: software 360,
        // software 180, the stored distortion or hardware fisheye flags, and then a plain
        // 4-position split.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(msgStatus) == 0) {
            if (mWndCount == 1 && mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(msgStatus)) {
                // A fisheye type that has already been chosen is kept and is not replaced by the
                // default VR view.
                if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                    mSwitchFishEyeView.show360VR();
                }
                // Setting position 0 with animation fires onItemSelected, which switches to scale
                // 1 and stores video_scale as true.
                mBcSplit.setSelection(0, true);
            } else if (mWndCount == 1 && mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(msgStatus)) {
                if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                    mSwitchFishEyeView.show180VR();
                }
            } else if (mWndCount == 1 && (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_distortion_cm" + mDevIds[mSurface.getSelectedId()], false) || SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_fish_hw" + mDevIds[mSurface.getSelectedId()], false))) {//针对鱼眼
                if (mBcSplit.getSelectedItemPosition() == 1) {
                    changeViewScale4();
                }
            } else if (mWndCount == 1 && mBcSplit.getSelectedItemPosition() == 1) {
                changeViewScale4();
            }
        }

    }

    public void MuilFishEyeModel(int message) {

        // The view is removed first so that adding it back never meets a view that already has a
        // parent. The fish layout is rebuilt when the view is bound to a different player than the
        // selected window's.
        mWndLayout.removeView(mSwitchFishEyeView);

        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(message) == 0) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(message)) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(message)) {
                mSwitchFishEyeView.show360VR();
            }
        }

        // In landscape the switch view is pinned to the bottom-start corner of the window layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams mSwitchFishEyeViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(mSwitchFishEyeViewLayoutParams);
        }
    }

    public void UpdateTimeUI(int min, int hour) {

        mMinNumPicker.setValue(min);
        mHourNumPicker.setValue(hour);
    }

    private void initBottomView() {

        // Labels are indexed by picker value, which starts at 0, so entry i is the zero-padded
        // text of i. For example, 7 shows as "07".
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }

        }
        String[] mins = new String[60];
        for (int i = 0; i < mins.length; i++) {
            if (i < 10) {
                mins[i] = "0" + i;
            } else {
                mins[i] = "" + i;
            }
        }
        mHourNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHourNumPicker.setMaxValue(23);
        mHourNumPicker.setMinValue(0);
        mHourNumPicker.setDisplayedValues(hours);
        // The default time shown is 11:25.
        mHourNumPicker.setValue(11);

        mMinNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinNumPicker.setMaxValue(59);
        mMinNumPicker.setMinValue(0);
        mMinNumPicker.setDisplayedValues(mins);
        mMinNumPicker.setValue(25);
    }

    private void setTime() {
        int hour = mHourNumPicker.getValue();
        int min = mMinNumPicker.getValue();
        String hourString = String.valueOf(hour);
        if (hourString.length() < 2) {
            hourString = "0" + String.valueOf(hour);
        }
        String minString = String.valueOf(min);
        if (minString.length() < 2) {
            minString = "0" + String.valueOf(min);
        }
        // currenttime is the HHMM digits read as an integer, so 09:05 becomes "0905", which is
        // 905. It is compared with the stored value of the other end.
        if (TimeType == 1) {

            int currenttime = Integer.parseInt(hourString + minString);
            // The open time may not equal the close time. If it does, the dialog stays open and
            // nothing is sent.
            if (currenttime == closeTime) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("config_failure_opentime_same"), Toast.LENGTH_SHORT).show();
                return;
            }
            TextView mSettingIntelligentDurationTV = (TextView) findViewById(R.id.open_setting_text);
            mSettingIntelligentDurationTV.setText(hourString + ":" + minString);
            mFishEyeBean.LightOnSec.setSHour(mHourNumPicker.getValue());
            mFishEyeBean.LightOnSec.setSMinute(mMinNumPicker.getValue());
            openTime = currenttime;
            // The dialog is dismissed before sendData so the picker is closed whatever the send
            // does.
            dialog.dismiss();
            sendData();
        }
        if (TimeType == 2) {
            int currenttime = Integer.parseInt(hourString + minString);
            if (currenttime == openTime) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_SHORT).show();
                return;
            }
            TextView mSettingIntelligentDurationTV = (TextView) findViewById(R.id.close_setting_text);
            mSettingIntelligentDurationTV.setText(hourString + ":" + minString);
            mFishEyeBean.LightOnSec.setEHour(mHourNumPicker.getValue());
            mFishEyeBean.LightOnSec.setEMinute(mMinNumPicker.getValue());
            closeTime = currenttime;
            dialog.dismiss();
            sendData();
        }
        // The white-light period ends (types 3 and 4) have no equal-time check.
        if (TimeType == 3) {
            TextView mSettingIntelligentDurationTV = (TextView) findViewById(R.id.open_setting_text_white_light);
            mSettingIntelligentDurationTV.setText(hourString + ":" + minString);
            mWhiteLight.getWorkPeriod().setSHour(mHourNumPicker.getValue());
            mWhiteLight.getWorkPeriod().setSMinute(mMinNumPicker.getValue());
            dialog.dismiss();
            sendData();
        }
        if (TimeType == 4) {
            TextView mSettingIntelligentDurationTV = (TextView) findViewById(R.id.close_setting_text_white_light);
            mSettingIntelligentDurationTV.setText(hourString + ":" + minString);
            mWhiteLight.getWorkPeriod().setEHour(mHourNumPicker.getValue());
            mWhiteLight.getWorkPeriod().setEMinute(mMinNumPicker.getValue());
            dialog.dismiss();
            sendData();
        }
    }

    private String parseTime(int hour, int min) {

        // Both parts are zero-padded to two digits, so (7, 5) gives "07:05".
        String strHour = String.valueOf(hour);
        if (strHour.length() == 1) {
            strHour = "0" + strHour;
        }
        String strMin = String.valueOf(min);
        String result = "";
        if (strMin.length() == 1) {
            strMin = "0" + strMin;
            result = strHour + ":" + strMin;
        } else {
            result = strHour + ":" + strMin;
        }

        return result.trim();
    }

    private void createNumberPickDialog() {

        dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(MonitorActivity.this).inflate(R.layout.light_time_select, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mHourNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_hour);
        mMinNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_min);
        initBottomView();
        dialog.setContentView(view);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.monitor_split) {
            // The first selection event is replaced by the stored default position. The spinner is
            // moved to match, so the UI and the applied scale agree.
            if (isFirstSelect) {
                position = getDefaultPosition();
                isFirstSelect = false;
                mBcSplit.setSelection(position, true);
            }
            switch (position) {
                case 0:
                    changeViewScale1();
                    // The scale choice is stored under the first device id only: true for position
                    // 0, false for position 1.
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], true);
                    break;
                case 1:
                    changeViewScale4();
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], false);
                    break;
                case 2:
                    // With a single device id the split is refused, and the return also skips the
                    // white-light handling below.
                    if (mDevIds.length == 1) {
                        Toast.makeText(getApplication(), "直连设备不支持切换多画面", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    splitWnd();
                    break;
            }
        }
        // Only selections flagged as touched are sent to the device. The flag is cleared after one
        // spinner is handled, so later programmatic selections are not sent.
        if (SpinnerIsTouched) {

            if (parent.getId() == R.id.setting_intelligent_sensitivity) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // Positions map to odd levels: 0→1, 1→3, 2→5.
                    mWhiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                SpinnerIsTouched = false;
            } else if (parent.getId() == R.id.setting_Intelligent_duration) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // The last character of the entry is dropped and the rest is parsed, so an
                    // entry like "30s" gives 30. Any other non-numeric text throws
                    // NumberFormatException.
                    mWhiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationArray[position].substring(0, durationArray[position].length() - 1)));
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                SpinnerIsTouched = false;
            }
        }
    }

    private boolean getWindowSize(int value) {

        // The result is true when the selected device has the stored software-360 flag, or when
        // the type value is 5.
        return (SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mDevIds[mSurface.getSelectedId()], false) || (value == 5)) ? true : false;
    }

    private int getDefaultPosition() {
        boolean isFishSW360 = getWindowSize(DataCenter.Instance().mDevType);
        int position = 0;
        if (isFishSW360) {
            position = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], true) ? 1 : 0;
        }
        // The XOR flips the bit. Without the 360 condition the result is 1. With it, a stored (or
        // default) video_scale of true gives 0, and false gives 1.
        return 1 ^ position;
    }

    private int getPosition() {
        // A missing or false video_scale for the first device gives 1, otherwise 0.
        return (!SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[0], false)) ? 1 : 0;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait and does not leave the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if ("SwitchNetWorkActivity".equals(fromActivity)) {//如果是从切换网络页面过来的，并且点击的是返回键，则应该跳到MainActivity
                // Coming from SwitchNetWorkActivity, the login type is set to 1 and MainActivity
                // is started before this activity finishes.
                DataCenter.Instance().setLoginSType(1);
                Intent intent = new Intent(MonitorActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /*
     * VideoBufferEndListener#videoBufferEnd
     */
    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        for (MonitorPlayer player : mMonitorPlayers) {
            // Double tap is set for every player on each event: off in 4-window mode, on
            // otherwise.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            // Everything below runs only for the player whose play handle sent this message.
            if (msgContent.sender == player.getlPlayHandle()) {

                // Capability flags are cached in SPUtil as 1. The cached value is read for the
                // selected window's device, while a fresh query result is stored for this player's
                // device.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) != 1) {
                    int iValue = FunSDK.GetDevAbility(player.getCurrentPlayerDevId(), "OtherFunction/SupportCameraWhiteLight");
                    if (iValue > 0) {//支持白光灯
                        Log.d("zyy--------       ", "支持白光灯");
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 1);
                        player.setWhiteLight(true);
                        if (mWndCount == 1) {
                            mLightSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                } else {//如果已经读取出来支持白光灯，直接让白光灯开关显示
                    player.setWhiteLight(true);
                    if (mWndCount == 1) {
                        mLightSwitch.setVisibility(View.VISIBLE);
                    }
                }
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_support_double_light", 0) != 1) {
                    int iValue = FunSDK.GetDevAbility(player.getCurrentPlayerDevId(), "OtherFunction/SupportDoubleLightBulb");
                    if (iValue > 0) {//支持双光灯
                        Log.d("zyy--------       ", "支持双光");
                        findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getCurrentPlayerDevId() + "_support_double_light", 1);
                    }
                } else {//如果已经读取出来支持双光灯，直接让双光灯开关显示
                    findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                }
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "support_music_light", 0) != 1) {
                    int iValue = FunSDK.GetDevAbility(player.getCurrentPlayerDevId(), "OtherFunction/SupportMusicLightBulb");
                    if (iValue > 0) {//支持音乐灯泡
                        // A music bulb replaces the plain white-light switch group with the roller
                        // group.
                        mWhiteLightSwitchRG.setVisibility(View.GONE);
                        mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getCurrentPlayerDevId() + "support_music_light", 1);
                    }
                } else {//如果已经读取出来支持音乐灯泡，直接让开关显示
                    mWhiteLightSwitchRG.setVisibility(View.GONE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                }
                // The FishEyePlatform command is sent only while the stored LED ability is 0.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024, 5000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, -1);
                }
                // The height is derived from the screen width and the player's aspect scale. For
                // example, 1080 / 1.7778 ≈ 607. It is skipped for fisheye and full screen.
                if (!isFishEye && !isFullScreen) {
                    mScale = player.getScale();
                    mWndLP.height = (int) (MonitorActivity.this.mScreenWidth / (mScale * 1.0f));
                    Log.d("apple-monitor5", "isFullScreen-" + mWndLP.height + "--width:" + mWndLP.width);
                    player.changeVideoSize(mWndLP.width, mWndLP.height);
                }
                if (mBcSplit.getSelectedItemPosition() == 1 && mWndCount == 4) {
                    changeViewScale4(player.getlPlayHandle());
                }

                FunSDK.DevGetConfigByJson(GetId(), player.getCurrentPlayerDevId(), "SystemInfo", 1024, -1, 5000, 0);

                int iValues = FunSDK.GetDevAbility(player.getCurrentPlayerDevId(), "NetServerFunction/WifiRouteSignalLevel");
                if (iValues > 0) {
                    FunSDK.DevCmdGeneral(GetId(), player.getCurrentPlayerDevId(), 1020, "WifiRouteInfo", -1, 5000, null, 0, player.getlPlayHandle());
                }
                // Audio follows mBcAudio only for the selected window's player. A value of 0 means
                // muted.
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(player)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        player.closeVoiceBySound();
                    } else {
                        player.openVoiceBySound();
                    }
                }

            }
        }
    }

    /*
     * PtzControlListener#showDirectionArrow
     */
    @Override
    public void showDirectionArrow(int status) {
        // Arrows are shown only in single-window mode and for hardware reported as an R model.
        if (mWndCount == 1 && getDeviceType()) {
            // Status 0 is down, 1 right, 2 up, 3 left. Any other value is ignored.
            switch (status) {
                case 0:
                    ptz_down_arrow.setVisibility(View.VISIBLE);
                    ptz_down_arrow.startAnimation(getAnimation(ptz_down_arrow));
                    break;
                case 1:
                    ptz_right_arrow.setVisibility(View.VISIBLE);
                    ptz_right_arrow.startAnimation(getAnimation(ptz_right_arrow));
                    break;
                case 2:
                    ptz_up_arrow.setVisibility(View.VISIBLE);
                    ptz_up_arrow.startAnimation(getAnimation(ptz_up_arrow));
                    break;
                case 3:
                    ptz_left_arrow.setVisibility(View.VISIBLE);
                    ptz_left_arrow.startAnimation(getAnimation(ptz_left_arrow));
                    break;
            }
        }
    }

    public Animation getAnimation(final View view) {
        // The fade goes from full to half opacity over 1000 ms. The repeat count is left at its
        // default of 0, so it plays once, and the end callback hides the arrow.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setDuration(1000);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return alpha;
    }

    public boolean getDeviceType() {
        try {

            String model = "";
            // The hardware string is taken from the SystemInfo whose serial matches the current
            // device. With no match it stays empty, and the result is false.
            for (SystemInfoBean systemInfoBean : mSystemInfoBeanList) {
                if (systemInfoBean != null && systemInfoBean.getSerialNo().equals(DataCenter.Instance().strOptDevID)) {
                    model = systemInfoBean.getHardWare();
                    break;
                }
            }
            String[] list = model.split("_");
            boolean isR = false;

            for (int i = 0; i < list.length; i++) {
                // A part counts when its untrimmed length is at least 2 and its trimmed text
                // starts with "R". So "ABC_R1" is true and a lone "R" is not.
                if (list[i] != null && list[i].length() >= 2 && list[i].trim().startsWith("R")) {
                    isR = true;
                }
            }
            return isR;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The event is delivered on the main thread because it updates channel names on the video
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events for devices with no cached fish frame are ignored.
        if (FishEyeParamsCache.getInstance().getFishFrame(messageEvent.getDevId()) == null) {
            return;
        }
        String name = "";
        for (SDBDeviceInfo deviceInfo : DataCenter.Instance().GetDevList()) {
            // If several entries share the id, the last matching name wins.
            if (G.ToString(deviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                name = G.ToString(deviceInfo.st_1_Devname);
            }
        }
        for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
            MonitorPlayerAttribute player = ((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0));
            if (player.devId.equals(messageEvent.getDevId())) {
                // Only a non-empty name is applied, to every window showing that device.
                if (name != null && !name.isEmpty()) {
                    player.devName = name;
                    mMonitorPlayer.getVideo().setChnName(0, name);
                }
            }
        }

    }

}
