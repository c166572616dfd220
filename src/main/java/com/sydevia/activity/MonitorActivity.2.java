package com.sydevia.activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.media.SpreadView;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.utils.MacroUtils;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live view screen. Each portrait control has a separate full-screen twin, and both are reset
 * together. The player at index i always shows the device at mDevIds[i]; index 0 also drives the
 * door-bell model and the stream setup.
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener,
        AdapterView.OnItemSelectedListener,
        VideoBufferEndListener,
        PtzControlListener,
        VideoPlayInfoListener,
        CompoundButton.OnCheckedChangeListener,
        OnUserFrameListener,
        OnUpdateSurfaceViewListener {
    /**
     * Chooses which branch dealWithVideoScale takes: screen-sized areas when true, areas based on
     * screen width when false.
     */
    private boolean isFullScreen = false;
    private boolean mBeShowRate = false;

    private MonitorPlayer[] mMonitorPlayers;
    private int mWndCount = 1; // MulWndLayout中的View的个数
    ButtonCheck mMonitorTour; //轮询
    LinearLayout mMonitorTourLl; //轮询
    private LinearLayout mBottomLl;
    private LinearLayout mRecordFeeding;

    private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;
    private SwitchFishEyeView mSwitchFishEyeView;

    private IDRModel[] mIDRModel; // 门铃model
    private String[] mDevIds; // 开启视频的设备的ID
    /**
     * Stays 0 until a surface size is known. In multi-window real-ratio mode a 0 here makes that
     * window skip resizing.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int[] mDevTypes;
    private ImageView mFeedPlan;

    private MultiWinLayout mSurface;
    private ConstraintLayout mFullLayout;
    private LinearLayout mFullLayoutRight;
    private FrameLayout mWndLayout;
    private RelativeLayout.LayoutParams mWndLP;

    private Button mBtnLowLux;

    private RingProgressView mBcMontage;
    private ButtonCheck mPhotoBtnCheck;
    private ButtonCheck mRecordBtnCheck;
    private ButtonCheck mRecordBackBtnCheck;
    private ButtonCheck mGSensorSwitch;

    private ButtonCheck mBcPetFeeding;
    private ButtonCheck mBcPetFeedingBtn;

    private ButtonCheck mVoiceBtnCheck;
    private ButtonCheck mRecordManagerBtnCheck;
    private ButtonCheck mRecordDoingBtnCheck;

    private ButtonCheck mVoiceBtnCheck_src;
    private ButtonCheck mRecordManagerBtnCheck_src;
    private ButtonCheck mRecordDoingBtnCheck_src;

    private ButtonCheck mBcAudio;
    private ButtonCheck mBcChangeStream;
    private Spinner mBcSplit;
    private SpinnerAdapter adapter;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcView;
    private RippleButton mBcIntercom;
    private SpreadView mBcSpread;
    private ButtonCheck mBcSnapshot;
    private ImageView record_show_img;

    // 全屏模式
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcSplitScr;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcFullScreenScr;

    private RippleButton mBcIntercomScr;
    private SpreadView mBcSpreadScr;

    private TextView mTvTitleFullScale;

    private String fromActivity = null;

    private AutoHideManager mViewHideManager;
    // 黑色背景的半透明信息展示
    private TextView mNoticeMessage;
    private TextView mShowRate;

    // 屏幕方向 sensor
    private RotationObserver mObserver = null;
    private int mCatHeight = 0;

    private BatteryView mBatteryView;
    private TextView mDevName;
    private TextView mRecordTime;
    private TextView mTvTime;
    private XTitleBar mXbFullMonitor;
    private CheckBox mLightSwitch;
    private ImageView ptz_up_arrow;
    private ImageView ptz_down_arrow;
    private ImageView ptz_right_arrow;
    private ImageView ptz_left_arrow;

    /**
     * Always refers to the first device, whatever window is selected.
     */
    private void passError(Message msg) {
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                DataCenter.Instance().GetDBDeviceInfo(mDevIds[0]), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int msg_id) {
                        // The wait dialog is shown only when onCreate reports that the retry
                        // started.
                        if (mIDRModel[0].onCreate(mCreateCallBack)) {
                            mIDRModel[0].showWait(MonitorActivity.this);
                        }
                    }
                });
    }

    /**
     * Steps after startPlayers act on the selected window only.
     */
    private void playAll() {
        startPlayers(-1);

        mObserver.startObserver();

        // Light controls exist only in single-window mode. Each flag is stored per device as devId
        // plus a suffix, and a missing flag reads as 0, which keeps the control hidden.
        if (mWndCount == 1) {
            mSwitchFishEyeView.setFishShow(mDevIds[mSurface.getSelectedId()]);
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
                mLightSwitch.setVisibility(View.VISIBLE);
                mMonitorPlayers[mSurface.getSelectedId()].setWhiteLight(true);
                // The second light switch is checked only inside the white-light branch, so it
                // never shows without the first.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_support_double_light", 0) == 1) {
                    findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                }
            }
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
                initControlLight();
                mMonitorPlayers[mSurface.getSelectedId()].setFishEyeBulb(true);
            }
        }

        mViewHideManager.show();
        // Both audio buttons go to 0 and the player is muted, so the button state and the sound
        // stay in step after playback starts.
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // When the system setting returns 0 the screen is held in portrait. Otherwise it follows
        // the sensor.
        if (getSystemSettingAccelerometer() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
    }

    private void getSystemFunction() {
        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "SystemFunction", 8192, 0, 5000, 0);
    }

    private void isSupportLowLuxMode() {
        // This flag is global, not per device. While it has never been stored (default -1),
        // command 1042 asks for SystemFunction first. After that, Camera.ParamEx is read directly.
        if (SPUtil.getInstance(this).getSettingParam("is_low_lux", -1) == -1) {
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "SystemFunction", -1, 5000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
        }
    }

    private void initView() {
        mXbFullMonitor = (XTitleBar) findViewById(R.id.monitor_title_scr);
        //全屏显示适配显示模式
        mTvTitleFullScale = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        // Mode 0 is the adaptation display and any other value is the full-screen display. The
        // click handler below only ever writes 0 or 1.
        int videoDisplayMode = com.mobile.utils.SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0);
        if (videoDisplayMode == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }
        mBatteryView = (BatteryView) findViewById(R.id.batteryView);
        mViewHideManager = new AutoHideManager();
        ((XTitleBar) findViewById(R.id.monitor_title))
                .setLeftClick(new XTitleBar.OnLeftClickListener() {
                    // A screen opened from SwitchNetWorkActivity sets login type 1 and returns to
                    // MainActivity before closing. Any other caller just closes.
                    public void onLeftclick() {
                        if ("SwitchNetWorkActivity".equals(fromActivity)) {
                            DataCenter.Instance().setLoginSType(1);
                            startActivity(new Intent(MonitorActivity.this,
                                    MainActivity.class));
                        }
                        finish();
                    }
                });

        ((XTitleBar) findViewById(R.id.monitor_title))
                .setRightIvClick(new XTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        // strOptDevID is set before either settings screen starts.
                        DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                        // Type 21 opens the door-bell settings. This bar passes idrStartPlay and
                        // the last storage status from the first door-bell model.
                        if (DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]).st_7_nType == 21) {
                            Intent intent = new Intent(
                                    MonitorActivity.this,
                                    DoorBellSettingActivity.class);

                            intent.putExtra("idrStartPlay", 0);

                            intent.putExtra("storage", mIDRModel[0].getLastStorageStatus());
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(
                                    MonitorActivity.this,
                                    DevSettingActivity.class));
                        }
                    }
                });

        ((XTitleBar) findViewById(R.id.monitor_title_scr))
                .setLeftClick(new XTitleBar.OnLeftClickListener() {

                    public void onLeftclick() {
                        if ("SwitchNetWorkActivity".equals(fromActivity)) {
                            DataCenter.Instance().setLoginSType(1);
                            startActivity(new Intent(MonitorActivity.this,
                                    MainActivity.class));
                        }
                        finish();
                    }

                });

        ((XTitleBar) findViewById(R.id.monitor_title_scr))
                .setRightIvClick(new XTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                        // Same routing as the portrait bar, but no extras are passed.
                        if (DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]).st_7_nType == 21) {
                            startActivity(new Intent(
                                    MonitorActivity.this,
                                    DoorBellSettingActivity.class));
                        } else {
                            startActivity(new Intent(
                                    MonitorActivity.this,
                                    DevSettingActivity.class));
                        }
                    }
                });

        mBottomLl = (LinearLayout) findViewById(R.id.bottom_ll);


        mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The layout starts with one window. The split spinner changes the count later.
        mSurface.setViewCount(1); // 目前只有一个窗口
        // 底部控制工具栏
        mBcAudio = (ButtonCheck) findViewById(R.id.monitor_voice);
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream = (ButtonCheck) findViewById(R.id.monitor_type);
        mBcChangeStream.setOnButtonClick(this);
        mBcSplitScr = (ButtonCheck) findViewById(R.id.monitor_split_scr);
        mBcSplitScr.setOnButtonClick(this);
        mBcPetFeeding = (ButtonCheck) findViewById(R.id.monitor_pet_feeding);
        mBcPetFeeding.setOnButtonClick(this);
        mBcPetFeedingBtn = (ButtonCheck) findViewById(R.id.monitor_pet_feeding_btn);
        mBcPetFeedingBtn.setOnButtonClick(this);

        mPhotoBtnCheck = (ButtonCheck) findViewById(R.id.photo_btncheck);
        mPhotoBtnCheck.setOnButtonClick(this);
        mRecordBtnCheck = (ButtonCheck) findViewById(R.id.record_btncheck);
        mRecordBtnCheck.setOnButtonClick(this);
        mRecordBackBtnCheck = (ButtonCheck) findViewById(R.id.record_back_btncheck);
        mRecordBackBtnCheck.setOnButtonClick(this);

        mVoiceBtnCheck_src = (ButtonCheck) findViewById(R.id.monitor_manage_scr);
        mVoiceBtnCheck_src.setOnButtonClick(this);
        mVoiceBtnCheck = (ButtonCheck) findViewById(R.id.voice_btncheck);
        mVoiceBtnCheck.setOnButtonClick(this);
        mRecordManagerBtnCheck_src = (ButtonCheck) findViewById(R.id.monitor_feed_scr);
        mRecordManagerBtnCheck_src.setOnButtonClick(this);
        mRecordManagerBtnCheck = (ButtonCheck) findViewById(R.id.monitor_record1);
        mRecordManagerBtnCheck.setOnButtonClick(this);
        mRecordDoingBtnCheck = (ButtonCheck) findViewById(R.id.monitor_record_doing);
        mRecordDoingBtnCheck.setOnButtonClick(this);
        mRecordDoingBtnCheck_src = (ButtonCheck) findViewById(R.id.monitor_record_doing_src);
        mRecordDoingBtnCheck_src.setOnButtonClick(this);
        mRecordFeeding = (LinearLayout) findViewById(R.id.ll_SearchView);
        record_show_img = (ImageView) findViewById(R.id.record_show);

        mBcSplit = (Spinner) findViewById(R.id.monitor_split);
        int[] mWndImg = null;
        // For type 21 the spinner offers only the 1- and 3-window images, and the full-screen
        // split button and the hide view are removed. Spinner positions index into whichever array
        // is built here.
        if (mDevTypes[0] == 21) {
            mWndImg = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            mWndImg = new int[]{R.drawable.video_win1_sel,
                    R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        adapter = new SpinnerAdapter(this, mWndImg);
        mBcSplit.setAdapter(adapter);
        mBcSplit.setOnItemSelectedListener(this);
        mBcSplit.setOnTouchListener(this);
        mBcMontage = (RingProgressView) findViewById(R.id.monitor_montage);
        mBcMontage.setOnClickListener(this);
        mBcFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);
        mBcFullScreen.setOnButtonClick(this);

        // 全屏模式
        mBcAudioScr = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        mBcAudioScr.setOnButtonClick(this);
        mBcChangeStreamScr = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        mBcChangeStreamScr.setOnButtonClick(this);
        mBcMontageScr = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        mMonitorTourLl = (LinearLayout) findViewById(R.id.monitor_tour_ll);
        mMonitorTour = (ButtonCheck) findViewById(R.id.monitor_tour);
        mMonitorTour.setOnButtonClick(this);
        if (MacroUtils.recordDisplayAsWord(this)) {   // 录像按钮切换为文字显示
            mBcMontage.setImageResource(R.drawable.record_selector_word);
            mBcMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        mBcMontageScr.setOnClickListener(this);
        mBcFullScreenScr = (ButtonCheck) findViewById(R.id.monitor_scr_scr);
        mBcFullScreenScr.setOnButtonClick(this);

        mBcView = (ButtonCheck) findViewById(R.id.monitor_view);
        mBcView.setOnButtonClick(this);
        mBcIntercom = (RippleButton) findViewById(R.id.monitor_talk);
        mBcIntercom.setOnTouchListener(mIntercomTouchLs);
        mBcSpread = (SpreadView) findViewById(R.id.sv_talk);
        mBcSnapshot = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        mBcSnapshot.setOnButtonClick(this);
        // 全屏模式
        mBcIntercomScr = (RippleButton) findViewById(R.id.monitor_talk_scr);
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);
        mBcSpreadScr = (SpreadView) findViewById(R.id.sv_talk_scr);

        mGSensorSwitch = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        mGSensorSwitch.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.monitor_snapshot_scr)).setOnButtonClick(this);

        mNoticeMessage = (TextView) findViewById(R.id.show_notice_message);

        //设置黑色背景
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mNoticeMessage.setOnClickListener(this);

        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // The video area is square and as wide as the screen, e.g. 1080 px wide gives 1080 x 1080.
        mWndLP.width = mScreenWidth;
        mWndLP.height = mScreenWidth;
        Log.d(" -monitor", " mWndLP.height:" + mWndLP.height + "mScreenWidth：" + mWndLP.width);
        mDevName = (TextView) findViewById(R.id.show_dev_name);
        mRecordTime = (TextView) findViewById(R.id.show_record_time);

        // The time is formatted once, to the minute, when the view is built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        mRecordTime.setText(str);

        //全屏布局
        mFullLayout = (ConstraintLayout) findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
        //全屏低照度按钮(原彩)
        mBtnLowLux = (Button) findViewById(R.id.low_lux);
        mBtnLowLux.setOnClickListener(this);
        //全屏运动云录像 云录像
        mFragmentSportsFilChoicePopup = new FragmentSportsFilChoicePopup(this);
        mFragmentSportsFilChoicePopup.setOnClickListener(this);
        int abilitySupportCloudStore = FunSDK.GetDevAbility(GetCurDevId(), "XXXAbillity/CloudStore");
        // Only ability values 1 and 2 show the cloud entry. Any other result, including a failed
        // lookup, hides it.
        if (abilitySupportCloudStore == 1 || abilitySupportCloudStore == 2) {
            mFragmentSportsFilChoicePopup.setPopupCloudVisiable(true);
        } else {
            mFragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
        }

        ptz_up_arrow = (ImageView) findViewById(R.id.ptz_up_arrow);
        ptz_down_arrow = (ImageView) findViewById(R.id.ptz_down_arrow);
        ptz_right_arrow = (ImageView) findViewById(R.id.ptz_right_arrow);
        ptz_left_arrow = (ImageView) findViewById(R.id.ptz_left_arrow);
        //全屏时间
        mTvTime = (TextView) findViewById(R.id.tv_monitor_time);

        mFeedPlan = (ImageView) findViewById(R.id.feed_plan);
        mFeedPlan.setOnClickListener(this);

        mBeShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = (TextView) findViewById(R.id.show_network_speed);
        // When the macro is off, the speed label keeps the visibility set in the layout.
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        initWhiteLight();
        initLightLayout();
        // Stream type 0 is applied to the first device only, after the light layouts are built.
        SetStreamTypes(mDevIds[0], 0);


        mCatHeight = XUtils.getScreenHeight(this);
        Log.d("apple-monitor-屏幕比例", "00030665mW:" + XUtils.getScreenWidth(this) + "-m" +
                "ScreenthH:" + XUtils.getScreenHeight(this));


        mTvTitleFullScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored mode is toggled between 0 and 1 and saved before dealWithVideoScale
                // runs. That method rereads the stored value, so this order matters.
                int videoScale = com.mobile.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
                if (videoScale == 0) {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    videoScale = 1;
                } else {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
                    videoScale = 0;
                }
                com.mobile.utils.SPUtil.getInstance(MonitorActivity.this).setSettingParam("full_screen_display_mode", videoScale);
                dealWithVideoScale();
            }
        });
    }

    /**
     * Full screen mode 0 stretches to the screen size, and mode 1 keeps each player's own scale
     * inside that area. Outside full screen each device's square or real setting decides.
     */
    private void dealWithVideoScale() {
        if (isFullScreen) {
            int videoScale = com.mobile.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
            if (videoScale == 0) {
                if (mWndCount == 1) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                } else {
                    // Multi-window assumes exactly four players and four device ids. Each gets a
                    // quarter of the screen, e.g. 1920 x 1080 gives 960 x 540.
                    for (int i = 0; i < 4; i++) {
                        mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                }
            } else {
                if (mWndCount == 1) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                } else {
                    for (int i = 0; i < 4; i++) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 1, XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            if (mWndCount == 1) {
                // Square mode uses the screen width for both sides. Dividing by 1.0f leaves the
                // value unchanged.
                if (getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]) == 0) { // 正方形模式
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / 1.0f));
                } else { // 真实模式
                    // Unlike the multi-window branch, this runs even while the surface size is
                    // still 0.
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    if (getWndMenuItemPos(mDevIds[i]) == 0) { // 正方形模式
                        // Half the screen width on both sides, e.g. 1080 gives 540 x 540 per
                        // window.
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / 2.0f));
                    } else {
                        // 真实模式
                        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
                            continue;
                        }
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }
    }

    /**
     * A stored true maps to 0 (square). A false or missing value maps to 1 (real ratio).
     */
    private int getWndMenuItemPos(String devId) {
        return com.mobile.utils.SPUtil.getInstance(this).getSettingParam("video_scale" + devId, false) ? 0 : 1;
    }


}
