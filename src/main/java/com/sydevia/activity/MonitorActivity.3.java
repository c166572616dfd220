package com.sydevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.data.WhiteLight;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import java.util.ArrayList;
import java.util.List;

public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener,
        PtzControlListener, VideoPlayInfoListener,
        CompoundButton.OnCheckedChangeListener, OnUserFrameListener, OnUpdateSurfaceViewListener {


    private SpinnerAdapter adapter;
    private ButtonCheck mBcChangeStream, mBcChangeStreamScr;

    private Spinner mBcSplit;
    private ButtonCheck mBcSplitScr;

    private RippleButton mBcIntercom;
    private RippleButton mBcIntercomScr;

    private BatteryView mBatteryView;
    private AutoHideManager mViewHideManager;
    /**
     * Set only by a real touch in onTouch. Spinner item callbacks that fire from setSelection or
     * from attaching an adapter are ignored unless this is true.
     */
    private boolean SpinnerIsTouched = false;
    private String[] durationArray;
    private String[] levelArray;
    private SwitchFishEyeView mSwitchFishEyeView;

    private String[] mDevIds;
    private IDRModel[] mIDRModel;
    private TextView mShowRate;
    private MultiWinLayout mSurface;
    private boolean mBeShowRate = false;
    private String fromActivity = null;

    void SetStreamTypes(String mDevId, int nChn) {
        if (null == mDevId || 0 == mDevId.length())
            return;

        // Indexed by ability bit 0..7, so it must keep exactly 8 entries. Bits 2 and 3 share the
        // hd icon.
        int[] streamTypes = new int[]{R.drawable.smooth, R.drawable.sd,
                R.drawable.hd, R.drawable.hd, R.drawable.super_d,//高清
                R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k};

        int dss = FunSDK.GetDSSAbility(mDevIds[0], 0);
        int disDefalut = 0, disCur = 0;

        // 取能力中最高的两种码流：最高为当前，次高为默认
        for (int i = 7; i >= 0; i--) {
            if (disCur == 0 && (1 << i & dss) != 0) {
                disCur = i;
            } else if ((1 << i & dss) != 0) {
                disDefalut = i;
                break;
            }
        }

        mBcChangeStreamScr.setNormalBg(streamTypes[disDefalut]);
        mBcChangeStreamScr.setSelectedBg(streamTypes[disCur]);

        mBcChangeStream.setNormalBg(streamTypes[disDefalut]);
        mBcChangeStream.setSelectedBg(streamTypes[disCur]);

        mBcChangeStream.invalidate();
    }

    private int mWndCount = 1;
    private FrameLayout mWndLayout;

    private boolean isFullScreen = false;

    private MonitorPlayer[] mMonitorPlayers;

    private int mDevTypes[];

    private int mReviewHandle[];

    public CameraFishEyeBean mFishEyeBean;
    public CameraParamBean mCameraParamBean;
    private WhiteLight mWhiteLight;

    private CheckBox mLightSwitch;
    private LinearLayout mControlLightLayout;

    private RadioGroup mLightSwitchRG;
    private RadioGroup mWhiteLightSwitchRG;
    private RollerRadioGroup mWhiteLightMusicSwitchRG;

    private LinearLayout mTimeSettingLayout;
    private LinearLayout mIntelligentModelLayout;

    private TextView mOpenTime, mCloseTime;
    private RelativeLayout mShowControlLight;
    private TextView mWhiteLightOpenTime;
    private TextView mWhiteLightCloseTime;

    private SeekBar mChangeLight;
    private ButtonCheck mTimingSwitch;
    private ButtonCheck mWhiteLightTimingSwitch;

    private LinearLayout mWhiteLightLayout;

    private void initFishLayout() {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(),
                mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(mParams);
        mWndLayout.addView(mSwitchFishEyeView);
    }


    private void initWhiteLight() {
        mLightSwitch = findViewById(R.id.light_switch);
        mLightSwitch.setOnCheckedChangeListener(this);
        mWhiteLightLayout = findViewById(R.id.white_light);
        mWhiteLightSwitchRG = findViewById(R.id.switch_white_light_radio_group);
        mWhiteLightMusicSwitchRG = findViewById(R.id.switch_white_light_music_radio_group);
        initWhiteLightMusicSwitch();
        mWhiteLightOpenTime = findViewById(R.id.open_setting_text_white_light);
        findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        mWhiteLightCloseTime = findViewById(R.id.close_setting_text_white_light);
        mWhiteLightTimingSwitch = findViewById(R.id.timing_switch_white_light);
        mTimeSettingLayout = findViewById(R.id.time_setting);
        mIntelligentModelLayout = findViewById(R.id.intelligent_model_setting);
        // Spinner positions 0..5 match these six entries.
        durationArray = new String[]{"5s", "10s", "30s", "60s",
                "90s", "120s"};
        levelArray = new String[]{FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        InitSpinnerText(R.id.setting_intelligent_sensitivity, levelArray,
                new int[]{0, 1, 2});
        InitSpinnerText(R.id.setting_Intelligent_duration,
                durationArray, new int[]{0, 1, 2, 3, 4, 5});
        InitSpinnerText(
                R.id.setting_expert_color_white_light,
                new String[]{FunSDK.TS("Auto_Color"),
                        FunSDK.TS("Setting_Color"),
                        FunSDK.TS("Setting_White_Black")},
                new int[]{0, 1, 2});
        mWhiteLightTimingSwitch.setOnButtonClick(this);
        mWhiteLightSwitchRG.setOnCheckedChangeListener(whiteLightSwitchListener);
        mWhiteLightMusicSwitchRG.setOnRollerListener(whiteLightMusicSwitchListener);

        // Routed to onTouch, which can block this mode when the loaded white-light config lacks
        // it.
        findViewById(R.id.switch_intelligent_white_light).setOnTouchListener(this);
        ((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.setting_Intelligent_duration)).setOnItemSelectedListener(this);
        findViewById(R.id.setting_intelligent_sensitivity).setOnTouchListener(this);
        findViewById(R.id.setting_Intelligent_duration).setOnTouchListener(this);
    }

    private List<String> whiteLightMusicSwitchData = new ArrayList<>();

    private void initWhiteLightMusicSwitch() {
        // Cleared first so repeated init does not append duplicate entries. Index 0 (Auto_model)
        // is selected initially.
        whiteLightMusicSwitchData.clear();
        whiteLightMusicSwitchData.add(FunSDK.TS("Auto_model"));
        whiteLightMusicSwitchData.add(FunSDK.TS("open"));
        whiteLightMusicSwitchData.add(FunSDK.TS("close"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Atmosphere"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Glint"));
        whiteLightMusicSwitchData.add(FunSDK.TS("timing"));
        mWhiteLightMusicSwitchRG.setData(whiteLightMusicSwitchData, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning true consumes the touch and blocks the view. The spinners return false so they
        // still open after the flag is set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.monitor_split) {
                // While the selected player is talking, the split spinner cannot be opened.
                if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (id == R.id.setting_expert_color_white_light) {
                SpinnerIsTouched = true;
                return false;
            } else if (id == R.id.setting_intelligent_sensitivity) {
                SpinnerIsTouched = true;
                return false;
            } else if (id == R.id.setting_Intelligent_duration) {
                SpinnerIsTouched = true;
                return false;
            } else if (id == R.id.setting_expert_color) {
                SpinnerIsTouched = true;
                return false;
            } else if (id == R.id.switch_intelligent_white_light) {
                // Blocked only when a white-light config exists and has no MoveTrigLight. With no
                // config loaded, the touch passes through.
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() == null) {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private void initLightLayout() {
        mControlLightLayout = findViewById(R.id.control_light);
        mLightSwitchRG = findViewById(R.id.switch_radiogroup);
        mOpenTime = findViewById(R.id.open_setting_text);
        findViewById(R.id.setting_open_time_rl).setOnClickListener(this);
        findViewById(R.id.setting_close_time_rl).setOnClickListener(this);
        mCloseTime = findViewById(R.id.close_setting_text);
        mTimingSwitch = findViewById(R.id.timing_switch);
        mTimingSwitch.setOnButtonClick(this);
        mChangeLight = findViewById(R.id.change_light);
        mShowControlLight = findViewById(R.id.show_control_light);

        InitSpinnerText(R.id.setting_expert_color,
                new String[]{FunSDK.TS("Auto_Color"),
                        FunSDK.TS("Setting_Color"),
                        FunSDK.TS("Setting_White_Black")},
                new int[]{0, 1, 2});

        createNumberPickDialog();

        mLightSwitchRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                View selectBtn = findViewById(arg1);
                // Ignores check changes made in code, for example when showing the device's
                // current mode. Only a pressed button sends config.
                if (!selectBtn.isPressed()) {
                    return;
                }
                if (mFishEyeBean != null) {
                    int id = arg1;
                    if (id == R.id.switch_close) {
                        // Work modes sent to the device: close = 2, open = 1, timing = 0.
                        mFishEyeBean.setWorkMode(2);
                        mShowControlLight.setVisibility(View.GONE);
                        // Must run before sendData, because hideViewLayout also copies the seek
                        // bar value into the duty that gets sent.
                        hideViewLayout();
                        sendData();
                    } else if (id == R.id.switch_open) {
                        mFishEyeBean.setWorkMode(1);
                        mChangeLight.setProgress(mFishEyeBean.getDuty());
                        mShowControlLight.setVisibility(View.VISIBLE);
                        hideViewLayout();
                        sendData();
                    } else if (id == R.id.switch_timing) {
                        showViewLayout();
                        mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec
                                .getEnable());
                        int start1 = mFishEyeBean.LightOnSec.getSHour();
                        int start2 = mFishEyeBean.LightOnSec.getSMinute();
                        int end1 = mFishEyeBean.LightOnSec.getEHour();
                        int end2 = mFishEyeBean.LightOnSec.getEMinute();

                        String time1 = parseTime(start1, start2);
                        String time2 = parseTime(end1, end2);

                        mOpenTime.setText(time1);
                        mCloseTime.setText(time2);

                        mFishEyeBean.setWorkMode(0);
                        sendData();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mChangeLight
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        if (mFishEyeBean != null) {
                            if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_open) {
                                // A progress of 0 is sent as duty 1, the same mapping
                                // hideViewLayout uses. Changes are sent only in open or timing
                                // mode.
                                mFishEyeBean.setDuty((mChangeLight
                                        .getProgress() == 0) ? 1 : mChangeLight
                                        .getProgress());
                                sendData();
                            } else if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_timing) {
                                mFishEyeBean.setDuty((mChangeLight
                                        .getProgress() == 0) ? 1 : mChangeLight
                                        .getProgress());
                                sendData();
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

                    }
                });

        findViewById(R.id.setting_expert_color).setOnTouchListener(
                MonitorActivity.this);
        findViewById(R.id.setting_expert_color_white_light).setOnTouchListener(MonitorActivity.this);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Without a touch first, the selection came from code and nothing is sent. The
                // flag is reset below in both cases.
                if (!SpinnerIsTouched) {
                    return;
                }
                if (mCameraParamBean != null) {
                    // Position follows the spinner order: Auto_Color = 0x0, Setting_Color = 0x1,
                    // Setting_White_Black = 0x2. The same listener serves both colour spinners, so
                    // their entries must stay in this order.
                    String params[] = {"0x0", "0x1", "0x2"};
                    mCameraParamBean.DayNightColor = params[position];
                    FunSDK.DevSetConfigByJson(
                            GetId(),
                            mDevIds[mSurface.getSelectedId()],
                            "Camera.Param",
                            HandleConfigData.getSendData(
                                    HandleConfigData
                                            .getFullName(
                                                    "Camera.Param",
                                                    0), "0x01", mCameraParamBean),
                            DataCenter.Instance().nOptChannel, 5000, 0);
                    getLoadingDlg().show();
                    getLoadingDlg().setCanceledOnTouchOutside(false);
                }
                SpinnerIsTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };

        ((Spinner) findViewById(R.id.setting_expert_color_white_light))
                .setOnItemSelectedListener(listener);
        ((Spinner) findViewById(R.id.setting_expert_color))
                .setOnItemSelectedListener(listener);

    }

    private void hideViewLayout() {
        // Duty is taken from the seek bar before the timing rows are hidden. Progress 0 becomes 1.
        mFishEyeBean.setDuty((mChangeLight.getProgress() == 0) ? 1
                : mChangeLight.getProgress());
        findViewById(R.id.setting_open_time_rl).setVisibility(View.GONE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.GONE);
        findViewById(R.id.timing_switch_rl).setVisibility(View.GONE);
    }

    private void showViewLayout() {
        mChangeLight.setProgress(mFishEyeBean.getDuty());
        mShowControlLight.setVisibility(View.VISIBLE);
        findViewById(R.id.setting_open_time_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.VISIBLE);
    }

    private void sendData() {
        // Fish-eye bulb is checked first. A player flagged as both sends only Camera.FishEye. The
        // loading dialog is shown even when neither flag is set and nothing is sent.
        if (mMonitorPlayers[mSurface.getSelectedId()].isFishEyeBulb()) {
            FunSDK.DevSetConfigByJson(GetId(),
                    mDevIds[mSurface.getSelectedId()],
                    "Camera.FishEye",
                    HandleConfigData.getSendData("Camera.FishEye",
                            "0x01", mFishEyeBean), -1, 5000, 0);
        } else if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
            FunSDK.DevSetConfigByJson(GetId(),
                    mDevIds[mSurface.getSelectedId()],
                    "Camera.WhiteLight",
                    HandleConfigData.getSendData("Camera.WhiteLight",
                            "0x01", mWhiteLight), -1, 5000, 0);
        }
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    /**
     * 查询是否支持鱼眼灯泡
     */
    public void initControlLight() {
        // The light switch takes the place of the intercom buttons. This only issues the
        // Camera.FishEye request; the reply is asynchronous.
        mLightSwitch.setVisibility(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.INVISIBLE);
        mBcIntercom.setVisibility(View.INVISIBLE);
        FunSDK.DevGetConfigByJson(GetId(),
                mDevIds[mSurface.getSelectedId()], "Camera.FishEye",
                1024, -1, 5000, 0);
    }

    private Handler mIDRTalkHandler = new Handler();

    /**
     * Rebuilds the monitor for the current mDevIds. onNewIntent replaces the ids before calling
     * this, so the comparison below uses the new first device.
     */
    private void reInit() {
        mBatteryView.setVisibility(View.GONE);
        mWndLayout.removeView(mSwitchFishEyeView);
        //清除对讲模型
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel idrModel = mIDRModel[i];
            // The model belonging to mDevIds[0] is only cleared, and every other model is
            // destroyed. Either way the slot is nulled.
            if (mDevIds[0].equals(idrModel.getSN())) {
                idrModel.clear();
            } else {
                idrModel.onDestroy();
            }
            mIDRModel[i] = null;
        }
        // Players are torn down before mWndCount and the surface count change. initPlayer then
        // builds new ones against the reset layout.
        destroyPlayers();
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        mWndCount = 1;
        mViewHideManager.setAutoHide(false);
        mViewHideManager.show();
        // Keys are the device id plus a suffix. The switch shows if either the LED or the
        // white-light flag equals 1 for the selected device.
        if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) != 1
                && SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) != 1) {
            mLightSwitch.setVisibility(View.GONE);
        } else {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
        mSurface.setViewCount(mWndCount);
        initPlayer();
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
                // This key has no underscore before the suffix, unlike the others, so it has to be
                // written exactly this way.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "support_music_light", 0) == 1) {
                    mWhiteLightSwitchRG.setVisibility(View.GONE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                } else {
                    mWhiteLightSwitchRG.setVisibility(View.VISIBLE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.GONE);
                }
            }
            //查询鱼眼灯泡能力级
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_LedAbility", 0) == 1) {
                player.setFishEyeBulb(true);
            }
            //查询白炽灯能力集
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 0) == 1) {
                player.setWhiteLight(true);
            }
        }
        //鱼眼开关
        initFishLayout();

        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);
        if (!isFullScreen) {
            // Only in windowed mode; in full screen the split spinner is not the active control.
            mBcSplit.setSelection(getPosition());
        }
        if (isFullScreen) {
            setFullScreen();
        }
        int[] resourceIds;
        // Type 21 gets only the 1- and 3-window icons, and the split controls are hidden.
        if (mDevTypes[0] == 21) {
            resourceIds = new int[]{R.drawable.video_win1_sel,
                    R.drawable.video_win3_sel};
            // 该设备类型屏蔽分屏功能
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            resourceIds = new int[]{R.drawable.video_win1_sel,
                    R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        // The adapter is created once, then refreshed with the icon set for each new device.
        if (adapter == null) {
            adapter = new SpinnerAdapter(this, resourceIds);
            mBcSplit.setAdapter(adapter);
        } else {
            adapter.refresh(resourceIds);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清楚handler
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // Replaces the stored intent, so getIntent below and later calls see the new extras.
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        reInit();
        // Cleared after reInit, so only the players built there can see these handles.
        mReviewHandle = null;
    }

}
