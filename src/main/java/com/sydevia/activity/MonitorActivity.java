/*
 * Drives a live-preview screen for one to four cameras. It reads device ids and types from the
 * launching intent, creates one MonitorPlayer and one IDRModel per window, and starts streaming
 * once the IDR model reports success. SDK replies arrive in OnFunSDKResult, which fills the light,
 * colour, low-light, Wi-Fi and feeding controls and chains further config requests. Portrait and
 * landscape share the same players: orientation changes reach setFullScreen and quitFullScreen
 * through onConfigurationChanged. Light, stream and display choices are cached per device in
 * SPUtil and read back whenever splitWnd or reInit rebuilds the windows.
 */
package com.sydevia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.NumberPicker;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.ui.media.SpreadView;
import com.xm.csee.R;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.DevBatteryManager;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.widget.FishEyePlatformBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.Color;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.SPUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.Gravity;
import com.sytavel.vrsoft.VRSoftGLView;
import android.content.pm.ApplicationInfo;
import com.alibaba.fastjson.JSONObject;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.manager.TalkManager;
import com.sydevia.utils.ShareToPlatform;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.ui.controls.ListSelectItem;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.VideoWndCtrl;
import com.sydevia.adapter.FeedingRecordManagerAdapter;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.OPFeedDeviceBean;
import com.sydevia.data.OPFeedVoiceBean;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.utils.SpecialFunction;
import java.io.File;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.mobile.main.MyApplication;
import com.sydevia.model.DevEncodeSetModel;
import android.annotation.SuppressLint;
import com.ui.controls.dialog.ErrorPromptDlg;
import android.view.animation.AlphaAnimation;
import com.sydevia.data.MessageEvent;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.FishEyeParamsCache;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.NetworkInfo;
import com.sydevia.utils.FileUtils;

/**
 * Acts as the listener for its own buttons, window layout, players and spinners, so the callbacks
 * below share this instance's fields. Most of them act on the player at mSurface.getSelectedId(),
 * which must stay a valid index into mMonitorPlayers, mIDRModel, mDevIds and mDevTypes.
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
		VideoBufferEndListener, PtzControlListener,
		VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener,OnUpdateSurfaceViewListener {
	private final static String TAG = "zyy--------       ";
	private TextView mDevName, mNoticeMessage;
	/**
	 * Parallel arrays taken from the intent, where entry i of mDevTypes belongs to mDevIds[i].
	 * initPlayer binds windows to them by index, and type 21 is checked throughout to take its own
	 * wake-up, talk, storage and settings paths.
	 */
	private String[] mDevIds = null;
	private int[] mDevTypes = null;
	private BatteryView mBatteryView;
	/**
	 * Holds one IDRModel per window, always the same length as mMonitorPlayers. Whenever the
	 * window count changes, the old models are cleared or destroyed and new ones are built in
	 * initPlayer.
	 */
	private IDRModel[] mIDRModel;

	TourFragment tourFragment;
	LinearLayout mMonitorTourLl;
	ButtonCheck mMonitorTour;

	private WhiteLight mWhiteLight;

	/**
	 * Size of mSurface, captured in setFullScreen only while the screen is still in portrait. Both
	 * values stay 0 until the first switch to landscape, and the real-ratio layout code skips or
	 * guards on that zero.
	 */
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;


	/**
	 * Optional per-window handles from the intent; when present, initPlayer uses the MonitorPlayer
	 * constructor that takes a handle. MyOnCreate and onNewIntent set it back to null right after
	 * the first build, so later rebuilds create plain players.
	 */
	private int[] mReviewHandle;
	private static final int DEFAULT_WND_COUNT = 1;
	private static final int MAX_WND_COUNT = 4;
	/**
	 * Current number of windows, 1 or 4. It sizes mMonitorPlayers and mIDRModel in initPlayer, and
	 * many loops index those arrays from 0 to mWndCount, so a new value must match the arrays that
	 * exist.
	 */
	private int mWndCount = DEFAULT_WND_COUNT;

	/**
	 * Path of the last snapshot or finished recording. Tapping the notice shares it, with flag
	 * choosing between a picture (1) and a video (2).
	 */
	private String mSharePath;
	/**
	 * Local .g711 file picked in the voice dialog. The row click sets it, and it is played when
	 * reply 5146 arrives.
	 */
	private String filePath;
	private RelativeLayout.LayoutParams mWndLP;
	private boolean isFullScreen = false;
	/**
	 * True while the landscape control bars are shown. Single taps toggle it, and the 3 s timer
	 * started on entering full screen clears it.
	 */
	private boolean isFullClick = true;
	/**
	 * True until the split spinner first fires onItemSelected; that first call replaces the
	 * spinner's initial position with getDefaultPosition.
	 */
	private boolean isFirstSelect;
	private FrameLayout mWndLayout;
	private MultiWinLayout mSurface;

	private MonitorPlayer[] mMonitorPlayers;
	private int flag = 0;
	public final Handler mHandler = new Handler();
	/**
	 * Eight characters cut from the device software version in the SystemInfo reply. It stays
	 * empty until that reply arrives, and it is compared with fixed codes to show or hide the
	 * feeding buttons in both layouts.
	 */
	private String mSWInfo = "";
	/**
	 * Set by onTouch when the user presses a light spinner, and cleared once the selection has
	 * been handled. setSelection calls made while applying device config therefore do not send the
	 * value back to the device.
	 */
	private boolean SpinnerIsTouched = false;

	private List<SystemInfoBean> mSystemInfoBeanList = new ArrayList<SystemInfoBean>();
	private SystemFunctionBean mSystemFunction;
	// 是否显示播放码流
	private boolean mBeShowRate = false;

	private String fromActivity = null;

	// 播放器排列
	private Spinner mBcSplit;
	private SpinnerAdapter adapter;

	/**
	 * Caches SystemFunction replies by device id, so reselecting a window can decide PTZ tour
	 * visibility without asking the device again.
	 */
	private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<String, SystemFunctionBean>();

	private List<String> whiteLightMusicSwitchData = new ArrayList<>();
	private RollerRadioGroup mWhiteLightMusicSwitchRG;
	private Handler mIDRTalkHandler = new Handler();
	private Handler mPlayHandler = new Handler();

	/**
	 * Light schedule times stored as HHMM integers, so '07:05' is kept as 705. setTime compares
	 * against them to refuse an open time equal to the close time, and the reverse.
	 */
	private int closeTime; //灯光关闭时间
	private int openTime;  //灯光打开时间
	/**
	 * Tells setTime which time the shared picker dialog edits: 1 and 2 are the bulb's open and
	 * close times, 3 and 4 the white light's open and close times.
	 */
	private int TimeType;
	private LinearLayout mWhiteLightLayout;


	/**
	 * Toggled by the mode_switch click to alternate the fish-eye player's shape between 0 and 5.
	 */
	private Boolean isCommon = false;


	/**
	 * Recomputed on every frame callback from the is_fish_sw_360 setting. When it is true, the
	 * portrait window is kept square instead of following mScale.
	 */
	private boolean isFishEye = false;	// 是否是鱼眼设备
	/**
	 * Width-to-height ratio of the video, taken from player.getScale() on the first buffered
	 * frame. The portrait window height is mScreenWidth / mScale, so 1080 / 1.5 gives 720.
	 */
	private float mScale = 1;

	private CameraParamExBean mCameraParamEx;

	public CameraParamBean mCameraParamBean;
	public CameraFishEyeBean mFishEyeBean;
	/**
	 * A single parser reused for the SystemFunction, SystemInfo, Camera.ParamEx and
	 * Camera.WhiteLight replies. Each branch reads getObj() immediately after its own getDataObj
	 * call.
	 */
	private HandleConfigData<Object> mConfigData;

	private FishEyePlatformBean mFishEyePlatform;
	private Dialog dialog = null;

	/**
	 * Row last confirmed in the voice dialog. It survives across dialogs and is marked as selected
	 * the next time the list is built.
	 */
	private int currentIndex = 0; //当前通道

	private int mRecordCount = 0;

	private int mTimeCount = 0;

	private int mVoicePlayHandle = 0;

	private int mCatHeight = 0;


	private LinearLayout mBottomLl;

	private ButtonCheck mBcAudio;
	private ButtonCheck mBcAudioScr;
	private ButtonCheck mBcChangeStream;
	private ButtonCheck mBcChangeStreamScr;
	private ButtonCheck mBcFullScreen;
	private ButtonCheck mBcFullScreenScr;
	private RippleButton mBcIntercom;
	private RippleButton mBcIntercomScr;
	private RingProgressView mBcMontage;
	private RingProgressView mBcMontageScr;
	private ButtonCheck mBcPetFeeding;
	private ButtonCheck mBcPetFeedingBtn;
	private ButtonCheck mBcSnapshot;
	private ButtonCheck mBcSplitScr;
	private SpreadView mBcSpread;
	private SpreadView mBcSpreadScr;
	private ButtonCheck mBcView;
	private ImageView mFeedPlan;
	private ConstraintLayout mFullLayout;
	private LinearLayout mFullLayoutRight;
	private ButtonCheck mPhotoBtnCheck;
	private ButtonCheck mRecordBackBtnCheck;
	private ButtonCheck mRecordBtnCheck;
	private ButtonCheck mRecordDoingBtnCheck;
	private ButtonCheck mRecordDoingBtnCheck_src;
	private LinearLayout mRecordFeeding;
	private ButtonCheck mRecordManagerBtnCheck;
	private ButtonCheck mRecordManagerBtnCheck_src;
	/**
	 * Null until the user first switches stream. After that it maps each device id to true for
	 * stream 0 and false for stream 1, and startPlayers follows it instead of GetDefStreamType.
	 */
	private Map<String, Boolean> mRecordStreamType;
	private TextView mRecordTime;
	private TextView mTvTime;
	private TextView mTvTitleFullScale;
	/**
	 * Shows and hides the control bars. setFullScreen registers the landscape bars with it and
	 * quitFullScreen removes them.
	 */
	private AutoHideManager mViewHideManager;
	private ButtonCheck mVoiceBtnCheck;
	private ButtonCheck mVoiceBtnCheck_src;
	private XTitleBar mXbFullMonitor;
	private ImageView ptz_down_arrow;
	private ImageView ptz_left_arrow;
	private ImageView ptz_right_arrow;
	private ImageView ptz_up_arrow;
	private ImageView record_show_img;

	/**
	 * Order matters here. Window flags and screen size come first, the intent extras must be read
	 * before initView and initPlayer use mDevIds and mDevTypes, and initFishLayout needs the
	 * players that initPlayer creates.
	 */
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(com.ui.libs.R.style.SampleTheme);

		setContentView(R.layout.activity_monitor);
		// 屏幕常亮，锁屏时显示并点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// The usable height excludes the navigation bar. Landscape code passes these two values
		// swapped when sizing a single fish-eye window or four windows.
		mScreenHeight = XUtils.getScreenHeight(this) - XUtils.getNavigationBarHeight(this);
		mScreenWidth = XUtils.getScreenWidth(this);

		isFirstSelect = true;

		mDevIds = getIntent().getStringArrayExtra("devIds");
		mDevTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		// Null or a zero first entry means live preview through IDR wake-up. Any other value
		// starts playback immediately with the handle-taking player constructor.
		mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");

		mConfigData = new HandleConfigData<Object>();


		Log.d("apple-monitor", "mDevIds:-----");
		Log.d("apple-monitor", "mDevIds:" + mDevIds[0]);

		initView();
		initPlayer();
		initFishLayout(); // 设置鱼眼通道平台
		showPlayTimeOut(); // 播放超时提示

		EventBus.getDefault().register(this);
		// 初始化网络状态改变广播接收者对象
		mNetworkChangeBroadcastReceiver = new MonitorActivity.NetworkChangeBroadcastReceiver();
		// 创建意图过滤器
		IntentFilter intentFilter = new IntentFilter();
		// Connectivity changes restart the streams through NetworkChangeBroadcastReceiver, which
		// is unregistered in onDestroy.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册接收者
		registerReceiver(mNetworkChangeBroadcastReceiver, intentFilter);

		// Created here but registered only in playAll, once streaming starts; onDestroy
		// unregisters it.
		mObserver = new RotationObserver(mHandler);

		// Without usable review handles, the device is woken through IDRModel.onCreate and
		// playback waits for mCreateCallBack.onSuccess; the wait dialog appears only when onCreate
		// returns true. Otherwise battery updates and playback start at once.
		if (null == mReviewHandle || 0 == mReviewHandle[0]) {
			if (mIDRModel[0].onCreate(mCreateCallBack)) {
				mIDRModel[0].showWait(this);
			}
		} else {
			mIDRModel[0].initWeakUp();
			mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
			playAll();
			isSupportLowLuxMode();
			getSystemFunction();
		}


		// 置空
		mReviewHandle = null;
		Log.d("apple", "MonitorActivity");
	}

	/**
	 * Used when the activity returns to the front and when the network comes back. On success it
	 * re-subscribes to battery updates and restarts every window. Error -11301 opens the password
	 * dialog, and other errors close the screen only for type 21 devices.
	 */
	private CallBack mRestartCallBack = new CallBack<Boolean>() {

		@Override
		public void onError(Message msg, MsgContent msgContent) {
			mIDRModel[0].dismissWait();
			// Only arg1 is checked. An onError with any other code on a device that is not type 21
			// just dismisses the wait dialog and leaves the screen as it is.
			if (msg.arg1 == -11301) {
				passError(msg);
			} else {
				if (mDevTypes[0] == 21) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

		@Override
		public void onSuccess(Boolean msgContent) {
			// A false result only leaves the wait dialog showing; nothing is restarted.
			if (msgContent) {
				mIDRModel[0].reReceiveBatteryInfo(mOnBatteryLevelListener);
				mIDRModel[0].dismissWait();
				playAll();
			}
		}

		@Override
		public void onFail(int code) {
		}
	};

	/**
	 * Receives the first wake-up result from MyOnCreate and from the password retry in passError.
	 * Its success branch is where playAll, the low-light probe and the SystemFunction request run
	 * for live preview.
	 */
	private CallBack mCreateCallBack = new CallBack() {

		@Override
		public void onError(Message msg, MsgContent msgContent) {
			mIDRModel[0].dismissWait();
			if (msg.arg1 == -11301) {
				passError(msg);
			} else {
				if (mDevTypes[0] == 21) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

		@Override
		public void onSuccess(Object msgContent) {
			mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
			mIDRModel[0].dismissWait();
			playAll();
			isSupportLowLuxMode();
			getSystemFunction();
		}

		@Override
		public void onFail(int code) {
		}
	};

	/**
	 * Updates the battery view from IDR reports. State 3 is ignored, state 1 counts as charging,
	 * and the view becomes visible on the first report that is not state 3.
	 */
	private DevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new DevBatteryManager.OnBatteryLevelListener() {

		// Belongs to this listener instance, so the low-battery toast appears at most once for the
		// life of the activity, even across restart callbacks.
		private boolean mLowPowPrompted = false;

		@Override
		public void onBatteryLevel(int duration, int state, int level) {
			if (state == 3) {
				return;
			}

			if (mBatteryView.getVisibility() != View.VISIBLE) {
				mBatteryView.setVisibility(View.VISIBLE);
			}

			boolean isCharging = false;
			if (state == 1) {
				isCharging = true;
			}
			mBatteryView.setCharging(isCharging);
			mBatteryView.setLevel(level);
			// For example, level 1 with state 0 shows the toast once, while level 1 with state 1
			// (charging) does not.
			if (!isCharging && level <= 1 && mLowPowPrompted == false) {
				mLowPowPrompted = true;
				Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * View, dialog and row index of the most recent voice list. Replies 5509 and 5516 look up rows
	 * in mDialogView, and mDialogIndex is the row that the last listen click targeted.
	 */
	private View mDialogView;
	private AlertDialog mDialog;
	private int mDialogIndex;

	/**
	 * Overlay for choosing fish-eye views, bound to one player. initFishLayout recreates it
	 * whenever the players are rebuilt or the selected player changes.
	 */
	private SwitchFishEyeView mSwitchFishEyeView;

	/**
	 * 灯控制相关
	 */

	private TextView mShowRate, mOpenTime, mCloseTime, mWhiteLightOpenTime, mWhiteLightCloseTime;
	private RadioGroup mLightSwitchRG, mWhiteLightSwitchRG;
	private CheckBox mLightSwitch;
	private ButtonCheck mTimingSwitch, mWhiteLightTimingSwitch, mGSensorSwitch;
	private NumberPicker mHourNumPicker, mMinNumPicker;
	private SeekBar mChangeLight;
	private LinearLayout mTimeSettingLayout, mControlLightLayout, mIntelligentModelLayout;
	private RelativeLayout mShowControlLight;

	/**
	 * Labels such as '30s'. The number is read back by dropping the last character, so every entry
	 * must end with exactly one unit letter: '30s' becomes 30.
	 */
	private String[] durationArray;
	private String[] levelArray;
	private Button mBtnLowLux;
	private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;

	/**
	 * Maps the radio choice to a WhiteLight work mode, toggles the timing and intelligent panels,
	 * and sends the whole config with sendData.
	 */
	private RadioGroup.OnCheckedChangeListener whiteLightSwitchListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View checkView = findViewById(checkedId);
			// Only user presses get past this check. The check() calls made while applying a
			// Camera.WhiteLight reply fire this listener too, and without the guard they would
			// send back the config that was just read.
			if (checkView != null && !checkView.isPressed())
				return;

			if (mWhiteLight != null) {
				switch (checkedId) {
					case R.id.switch_auto_white_light://自动感应
						mTimeSettingLayout.setVisibility(View.GONE);
						mIntelligentModelLayout.setVisibility(View.GONE);
						mWhiteLight.setWorkMode("Auto");
						sendData();
						break;
					case R.id.switch_close_white_light://关闭
						mTimeSettingLayout.setVisibility(View.GONE);
						mIntelligentModelLayout.setVisibility(View.GONE);
						mWhiteLight.setWorkMode("Close");
						sendData();
						break;
					case R.id.switch_intelligent_white_light://智能模式
						// Intelligent mode needs the MoveTrigLight block. When it is missing, the
						// work mode stays unchanged and a toast is shown instead.
						if (mWhiteLight.getMoveTrigLight() != null) {
							mWhiteLight.setWorkMode("Intelligent");
							mIntelligentModelLayout.setVisibility(View.VISIBLE);
							mTimeSettingLayout.setVisibility(View.GONE);

							// The sensitivity level maps to a spinner index by (level - 1) / 2, so
							// 1 gives 0, 3 gives 1 and 5 gives 2. onItemSelected writes it back as
							// position * 2 + 1.
							int level = mWhiteLight.getMoveTrigLight().getLevel();
							int duration = mWhiteLight.getMoveTrigLight().getDuration();
							((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setSelection((level - 1) / 2);
							// Selects the duration entry whose number equals the device value. If
							// no entry matches, the spinner keeps its current selection.
							for (int i = 0; i < durationArray.length; ++i) {
								int num = Integer.parseInt(durationArray[i].substring(0, durationArray[i].length() - 1));
								if (num == duration) {
									((Spinner) findViewById(R.id.setting_Intelligent_duration)).setSelection(i);
								}
							}
							sendData();
						} else {
							Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.switch_open_white_light://开启
						mTimeSettingLayout.setVisibility(View.GONE);
						mIntelligentModelLayout.setVisibility(View.GONE);
						mWhiteLight.setWorkMode("KeepOpen");
						sendData();
						break;
					case R.id.switch_timing_white_light://定时模式
						// Timing mode shows the stored work period as HH:MM before sending, so the
						// rows reflect the values that will be sent.
						String startTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
						String endTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
						mWhiteLightOpenTime.setText(startTime);
						mWhiteLightCloseTime.setText(endTime);
						mWhiteLight.setWorkMode("Timing");

						mTimeSettingLayout.setVisibility(View.VISIBLE);
						mIntelligentModelLayout.setVisibility(View.GONE);
						sendData();
						break;
				}
			} else {
				Toast.makeText(getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Identifies the chosen entry by comparing its text with the translated labels added in
	 * initWhiteLightMusicSwitch, so both places must use the same FunSDK.TS keys. A label that
	 * matches none of them does nothing.
	 */
	private RollerRadioGroup.OnRollerListener whiteLightMusicSwitchListener = new RollerRadioGroup.OnRollerListener() {

		@Override
		public void onItemSelected(RollerRadioGroup group, int checkedId, int position) {
			if (mWhiteLight == null)
				return;
			List<?> data = group.getData();
			// The roller's id is used as an index into its own data list, i.e. the order set in
			// initWhiteLightMusicSwitch.
			String mode = (String) data.get(checkedId);
			if (mode.equals(FunSDK.TS("Auto_model"))) {//自动感应
				mIntelligentModelLayout.setVisibility(View.GONE);
				mTimeSettingLayout.setVisibility(View.GONE);
				mWhiteLight.setWorkMode("Auto");
				sendData();
			} else if (mode.equals(FunSDK.TS("open"))) {//开启
				mTimeSettingLayout.setVisibility(View.GONE);
				mIntelligentModelLayout.setVisibility(View.GONE);
				mWhiteLight.setWorkMode("KeepOpen");
				sendData();
			} else if (mode.equals(FunSDK.TS("close"))) {//关闭
				mTimeSettingLayout.setVisibility(View.GONE);
				mIntelligentModelLayout.setVisibility(View.GONE);
				mWhiteLight.setWorkMode("Close");
				sendData();
			} else if (mode.equals(FunSDK.TS("timing"))) {//定时模式
				String startTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
				String endTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
				mWhiteLightOpenTime.setText(startTime);
				mWhiteLightCloseTime.setText(endTime);
				mWhiteLight.setWorkMode("Timing");

				mTimeSettingLayout.setVisibility(View.VISIBLE);
				mIntelligentModelLayout.setVisibility(View.GONE);
				sendData();
			} else if (mode.equals(FunSDK.TS("Atmosphere"))) {//彩光氛围
				mTimeSettingLayout.setVisibility(View.GONE);
				mIntelligentModelLayout.setVisibility(View.GONE);
				mWhiteLight.setWorkMode("Atmosphere");
				sendData();
			} else if (mode.equals(FunSDK.TS("Glint"))) {//闪烁
				mTimeSettingLayout.setVisibility(View.GONE);
				mIntelligentModelLayout.setVisibility(View.GONE);
				mWhiteLight.setWorkMode("Glint");
				sendData();
			}
		}
	};


	/**
	 * Shared by the portrait and landscape talk buttons. Each touch event is forwarded to talk
	 * only once the record-audio permission is held.
	 */
	private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {


			// Runtime permissions exist only from Android 6 on; on older versions the touch goes
			// straight to talk.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 检查该权限是否已经获取
				int i = ContextCompat.checkSelfPermission(MonitorActivity.this, Manifest.permission.RECORD_AUDIO);
				// 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
				if (i != PackageManager.PERMISSION_GRANTED) {
					// 如果没有授予该权限，就去提示用户请求
					ActivityCompat.requestPermissions(MonitorActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				} else {
					// 这里就是权限打开之后自己要操作的逻辑
					talk(event);
				}

			} else {
				talk(event);
			}

			// Always consumes the touch, even while the permission request is pending. The press
			// that triggered the request therefore never starts talking; the user has to press
			// again.
			return true;
		}
	};

	/**
	 * Watches the system auto-rotate setting so the requested orientation follows it while the
	 * screen is open.
	 */
	class RotationObserver extends ContentObserver {
		ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {

			// Runs on mHandler. Because NetworkChangeBroadcastReceiver clears every callback on
			// that handler, a pending rotation update can be dropped when a connectivity broadcast
			// arrives at the same moment.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getSystemSettingAccelerometer() == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						// With auto-rotate off, the screen is forced back to portrait and the
						// landscape layout is undone right away, without waiting for
						// onConfigurationChanged.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isFullScreen = false;
						quitFullScreen();
					}
				}
			});
		}

		public void startObserver() {
			mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void stopObserver() {
			mResolver.unregisterContentObserver(this);
		}
	}

	private RotationObserver mObserver;
	/**
	 * Recording timer. Message 1000 adds one second and shows the blinking dot, and message 1001
	 * hides the dot. Each schedules the other after 500 ms, so the counter rises once per second
	 * until montage removes both messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					// After three full cycles, i.e. about 3 s of recording, mTimeCount is 3 and
					// the label reads '3s'.
					mTimeCount++;
					mTvTime.setVisibility(View.VISIBLE);
					mTvTime.setText(mTimeCount + "s");
					record_show_img.setVisibility(View.VISIBLE);

					handler.sendEmptyMessageDelayed(1001, 500);
					break;
				case 1001:

					record_show_img.setVisibility(View.GONE);

					handler.sendEmptyMessageDelayed(1000, 500);

					break;
				default:
					break;
			}
		}
	};

	private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;

    /**
     * Shows the password dialog for the first device. When the user resubmits, the IDR wake-up
     * runs again with mCreateCallBack, so a successful retry follows the normal start path.
     */
    private void passError(Message msg) {
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                DataCenter.Instance().GetDBDeviceInfo(mDevIds[0]), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int msg_id) {
                        if (mIDRModel[0].onCreate(mCreateCallBack)) {
                            mIDRModel[0].showWait(MonitorActivity.this);
                        }
                    }
                });
    }

    /**
     * Starts every window and begins watching the auto-rotate setting. In single-window mode it
     * also restores the light controls from flags that videoBufferEnd and the FishEyePlatform
     * reply cached earlier.
     */
    private void playAll() {
        startPlayers(-1);

        mObserver.startObserver();

        if (mWndCount == 1) {
            mSwitchFishEyeView.setFishShow(mDevIds[mSurface.getSelectedId()]);
            // Capability flags are stored per device id, with 1 meaning supported; the default 0
            // means the device has not been asked yet.
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
                mLightSwitch.setVisibility(View.VISIBLE);
                mMonitorPlayers[mSurface.getSelectedId()].setWhiteLight(true);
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
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // Follows the system setting: a portrait lock when auto-rotate is off, otherwise
        // sensor-driven.
        if (getSystemSettingAccelerometer() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Sound starts muted, matching the audio buttons reset just above.
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
    }

    /**
     * Asks the selected device for SystemFunction. Its reply under 5128 caches the result in
     * sysTemFunMaps and decides PTZ tour visibility.
     */
    private void getSystemFunction() {
        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "SystemFunction", 8192, 0, 5000, 0);
    }

    /**
     * A missing 'is_low_lux' entry (-1) sends command 1042 for SystemFunction; that reply, under
     * 5131, stores a flag and requests Camera.ParamEx. Any stored value goes straight to
     * Camera.ParamEx, whose reply sets the low-light button image.
     */
    private void isSupportLowLuxMode() {
        if (SPUtil.getInstance(this).getSettingParam("is_low_lux", -1) == -1) {
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "SystemFunction", -1, 5000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
        }
    }

    /**
     * Finds every view and wires it to this activity. It also builds the split spinner from the
     * first device's type, sets the stream button images, and prepares both light panels and the
     * cloud entry of the playback popup.
     */
    private void initView() {
        mXbFullMonitor = (XTitleBar) findViewById(R.id.monitor_title_scr);
        //全屏显示适配显示模式
        mTvTitleFullScale = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        // Display mode 0 is adaptation and 1 is full-screen display. The label click below flips
        // the same key, and dealWithVideoScale reads it.
        int videoDisplayMode = com.sydevia.utils.SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0);
        if (videoDisplayMode == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }
        mBatteryView = (BatteryView) findViewById(R.id.batteryView);
        mViewHideManager = new AutoHideManager();
        ((XTitleBar) findViewById(R.id.monitor_title))
                .setLeftClick(new XTitleBar.OnLeftClickListener() {
                    public void onLeftclick() {
                        // When the screen was opened from the network-switch screen, back goes to
                        // MainActivity with login type 1 instead of just closing.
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
                        // The settings screens read the device from DataCenter.strOptDevID, so it
                        // must be set before startActivity. Type 21 devices open their own
                        // settings screen.
                        DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
                        if (DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]).st_7_nType == 21) {
                            Intent intent = new Intent(
                                    MonitorActivity.this,
                                    DoorBellSettingActivity.class);

                            intent.putExtra("idrStartPlay", 0);

                            // Only the portrait title passes the storage status and the
                            // idrStartPlay flag; the landscape title below starts the same screens
                            // without extras.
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
        // Always starts with one window; splitWnd and reInit change the count later.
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
        // Type 21 devices get only the single-window and real-ratio entries and no split button,
        // so the spinner never offers position 2 for them.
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
        // Touches go to onTouch, which blocks changing the layout while talking.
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
        // The preview starts as a square of mScreenWidth by mScreenWidth. videoBufferEnd and
        // onFrameCallBack change the height later, once the video ratio is known.
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        mWndLP.width = mScreenWidth;
        mWndLP.height = mScreenWidth;
        Log.d(" -monitor", " mWndLP.height:" + mWndLP.height + "mScreenWidth：" + mWndLP.width);
        mDevName = (TextView) findViewById(R.id.show_dev_name);
        mRecordTime = (TextView) findViewById(R.id.show_record_time);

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
        // Ability values 1 and 2 both show the cloud entry in the popup; any other value,
        // including errors, hides it.
        int abilitySupportCloudStore = FunSDK.GetDevAbility(GetCurDevId(), "XXXAbillity/CloudStore");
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

        // The network speed label appears only when MacroUtils enables it; OnPlayInfo then fills
        // it from play-info messages.
        mBeShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = (TextView) findViewById(R.id.show_network_speed);
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        initWhiteLight();
        initLightLayout();
        // Stream button images start from the first device's channel 0; onSelectedWnd updates them
        // for the chosen window.
        SetStreamTypes(mDevIds[0], 0);


        mCatHeight = XUtils.getScreenHeight(this);
        Log.d("apple-monitor-屏幕比例", "00030665mW:" + XUtils.getScreenWidth(this) + "-m" +
                "ScreenthH:" + XUtils.getScreenHeight(this));


        mTvTitleFullScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode between 0 and 1, updates the label to the new mode, then
                // applies it to the current players.
                int videoScale = com.sydevia.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
                if (videoScale == 0) {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    videoScale = 1;
                } else {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
                    videoScale = 0;
                }
                com.sydevia.utils.SPUtil.getInstance(MonitorActivity.this).setSettingParam("full_screen_display_mode", videoScale);
                dealWithVideoScale();
            }
        });
    }

    /**
     * Resizes the players after the display mode changes. In landscape, mode 0 calls
     * changeVideoSize with the screen size (halved on both axes for four windows), and mode 1
     * calls changeSurfaceViewRatio with each player's own scale. In portrait, the per-device
     * video_scale flag chooses between a square window and the real ratio based on the surface
     * size saved in setFullScreen.
     */
    private void dealWithVideoScale() {
        if (isFullScreen) {
            int videoScale = com.sydevia.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
            if (videoScale == 0) {
                if (mWndCount == 1) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                } else {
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
                if (getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]) == 0) { // 正方形模式
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / 1.0f));
                } else { // 真实模式
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    if (getWndMenuItemPos(mDevIds[i]) == 0) { // 正方形模式
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / 2.0f));
                    } else {
                        // 真实模式
                        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
                            // The saved surface size is 0 until the first landscape switch, so the
                            // real-ratio layout is skipped for these windows until then.
                            continue;
                        }
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 (square) when 'video_scale' plus the device id is stored as true, and 1 (real
     * ratio) otherwise, including when nothing is stored.
     */
    private int getWndMenuItemPos(String devId) {
        return com.sydevia.utils.SPUtil.getInstance(this).getSettingParam("video_scale" + devId, false) ? 0 : 1;
    }

    /**
     * Shows the two highest stream qualities the channel supports on both stream buttons: the
     * highest as the selected image and the next one as the normal image. Empty or null ids leave
     * the buttons unchanged.
     */
    void SetStreamTypes(String mDevId, int nChn) {
        if (null == mDevId || 0 == mDevId.length())
            return;

        // Index i of this table corresponds to bit i of the ability mask; indices 2 and 3 use the
        // same image.
        int[] streamTypes = new int[]{R.drawable.smooth, R.drawable.sd,
                R.drawable.hd, R.drawable.hd, R.drawable.super_d,//高清
                R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k};

        int dss = FunSDK.GetDSSAbility(mDevId, nChn);
        // Example: dss = 22 (binary 10110). Bit 4 is found first, so disCur = 4; then bit 2 is
        // found, so disDefalut = 2 and the loop stops. With only one bit set, disDefalut stays 0,
        // and with dss = 0 both stay 0.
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

    /**
     * Creates a SwitchFishEyeView for the selected player and pins it to the bottom-left of the
     * video frame. Callers remove the previous overlay from mWndLayout first; otherwise both would
     * stay attached.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(),
                mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(mParams);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    /**
     * Wires the white-light panel: the two mode selectors, the open and close time rows, and the
     * three spinners. Only one of the two selectors is shown; reInit and videoBufferEnd choose
     * which one from the music-light flag.
     */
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
        durationArray = new String[]{"5s", "10s", "30s", "60s",
                "90s", "120s"};
        levelArray = new String[]{FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        // The int arrays pair a value with each label in InitSpinnerText. Here the values equal
        // the positions, so position 0 is the low sensitivity and the 5 s duration.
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

        findViewById(R.id.switch_intelligent_white_light).setOnTouchListener(this);
        ((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.setting_Intelligent_duration)).setOnItemSelectedListener(this);
        findViewById(R.id.setting_intelligent_sensitivity).setOnTouchListener(this);
        findViewById(R.id.setting_Intelligent_duration).setOnTouchListener(this);
    }

    /**
     * Sets the order in which the roller shows the modes. The listener matches entries by text,
     * not by position, so the labels must stay unique.
     */
    private void initWhiteLightMusicSwitch() {
        whiteLightMusicSwitchData.clear();
        whiteLightMusicSwitchData.add(FunSDK.TS("Auto_model"));
        whiteLightMusicSwitchData.add(FunSDK.TS("open"));
        whiteLightMusicSwitchData.add(FunSDK.TS("close"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Atmosphere"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Glint"));
        whiteLightMusicSwitchData.add(FunSDK.TS("timing"));
        mWhiteLightMusicSwitchRG.setData(whiteLightMusicSwitchData, 0);
    }

    /**
     * Serves the split spinner, the light spinners and the intelligent radio button. Returning
     * true swallows the press; returning false lets the view handle it normally after
     * SpinnerIsTouched has been set for the selection that follows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            // Changing the layout would rebuild the players and cut the talk link, so it is
            // refused while talking.
            if (id == R.id.monitor_split) {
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
                // Intelligent mode is blocked before the radio button changes when the loaded
                // config has no MoveTrigLight. If no config is loaded yet, the press goes through
                // and the radio listener shows 'no_data'.
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() == null) {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Wires the bulb panel used with the Camera.FishEye config: a mode radio group, a brightness
     * seek bar, open and close time rows and a colour spinner. Every change is sent through
     * sendData.
     */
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

        // Builds the time-picker dialog once; all four time rows reuse it, distinguished by
        // TimeType.
        createNumberPickDialog();

        mLightSwitchRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                View selectBtn = findViewById(arg1);
                // Ignores check() calls made while applying a Camera.FishEye reply, so loading the
                // config does not send it back to the device.
                if (!selectBtn.isPressed()) {
                    return;
                }
                if (mFishEyeBean != null) {
                    int id = arg1;
                    // Work mode 2 is close, 1 is open and 0 is timing, the same values the
                    // Camera.FishEye reply branches on.
                    if (id == R.id.switch_close) {
                        mFishEyeBean.setWorkMode(2);
                        mShowControlLight.setVisibility(View.GONE);
                        hideViewLayout();
                        sendData();
                    } else if (id == R.id.switch_open) {
                        mFishEyeBean.setWorkMode(1);
                        // The open mode seeds the seek bar from the device duty before
                        // hideViewLayout copies it back, so an untouched bar resends the same
                        // brightness.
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
                            // Brightness is sent only in open or timing mode. A progress of 0 is
                            // sent as 1, so the lowest duty ever sent is 1.
                            if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_open) {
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
        // Shared by both colour spinners. The selected position indexes the strings '0x0', '0x1'
        // and '0x2' written to DayNightColor, which is the reverse of the Camera.Param reply that
        // parses the hex value back into a position.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Skips selections that did not come from a touch, such as setSelection in the
                // Camera.Param reply.
                if (!SpinnerIsTouched) {
                    return;
                }
                // Without a loaded Camera.Param nothing is sent, but the touch flag is still
                // cleared below.
                if (mCameraParamBean != null) {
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

    /**
     * Used for the open and close modes: hides the schedule rows and copies the current brightness
     * into the bean, with 0 raised to 1, before sendData runs.
     */
    private void hideViewLayout() {
        mFishEyeBean.setDuty((mChangeLight.getProgress() == 0) ? 1
                : mChangeLight.getProgress());
        findViewById(R.id.setting_open_time_rl).setVisibility(View.GONE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.GONE);
        findViewById(R.id.timing_switch_rl).setVisibility(View.GONE);
    }

    /**
     * Used for timing mode: shows the brightness and schedule rows, seeding the seek bar from the
     * bean's duty.
     */
    private void showViewLayout() {
        mChangeLight.setProgress(mFishEyeBean.getDuty());
        mShowControlLight.setVisibility(View.VISIBLE);
        findViewById(R.id.setting_open_time_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the whole config object for the light the selected player supports, checking the bulb
     * before the white light, then shows the waiting dialog. OnFunSDKResult dismisses that dialog
     * on any error reply and on the config replies it handles.
     */
    private void sendData() {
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
        // The talk buttons are hidden while the bulb controls are in use; supportFishEyeLight does
        // the same, and notSupportFishEyeLight shows them again. The Camera.FishEye reply is
        // handled under 5128 and then chains a Camera.Param request.
        mLightSwitch.setVisibility(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.INVISIBLE);
        mBcIntercom.setVisibility(View.INVISIBLE);
        FunSDK.DevGetConfigByJson(GetId(),
                mDevIds[mSurface.getSelectedId()], "Camera.FishEye",
                1024, -1, 5000, 0);
    }

    /**
     * Rebuilds the screen for a new intent. IDR models for the new first device are cleared and
     * all others destroyed, the players are destroyed, and then a single window is built again
     * with its light flags and fish-eye overlay restored from cached settings.
     */
    private void reInit() {
        mBatteryView.setVisibility(View.GONE);
        mWndLayout.removeView(mSwitchFishEyeView);
        //清除对讲模型
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel idrModel = mIDRModel[i];
            // Compares against mDevIds[0], which onNewIntent has already replaced. A model for the
            // same device keeps its state through clear(), while models for other devices are
            // fully destroyed.
            if (mDevIds[0].equals(idrModel.getSN())) {
                idrModel.clear();
            } else {
                idrModel.onDestroy();
            }
            mIDRModel[i] = null;
        }
        destroyPlayers();
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        mWndCount = 1;
        mViewHideManager.setAutoHide(false);
        mViewHideManager.show();
        if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) != 1
                && SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) != 1) {
            mLightSwitch.setVisibility(View.GONE);
        } else {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
        mSurface.setViewCount(mWndCount);
        initPlayer();
        for (MonitorPlayer player : mMonitorPlayers) {
            // The GL view's double tap is off in four-window mode and on in single mode; the same
            // switch appears in splitWnd and videoBufferEnd.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
                // Chooses between the plain and the music white-light selectors from the flag
                // cached by videoBufferEnd for the selected device.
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
        // In portrait the spinner is set to the stored layout; in landscape the full-screen layout
        // is reapplied to the new players.
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        if (isFullScreen) {
            setFullScreen();
        }
        int[] resourceIds;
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
        // Type 21 devices drop the four-window entry, so the adapter is refreshed each time the
        // first device type may have changed.
        if (adapter == null) {
            adapter = new SpinnerAdapter(this, resourceIds);
            mBcSplit.setAdapter(adapter);
        } else {
            adapter.refresh(resourceIds);
        }
    }

    /**
     * Handles a relaunch while the activity still exists. Pending talk reminders are cancelled,
     * the extras are reloaded, and reInit rebuilds the whole screen before the review handles are
     * dropped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清楚handler
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        reInit();
        mReviewHandle = null;
    }

	/**
	 * In single-window mode, the other windows restart and the selected device goes through
	 * IDRModel.onRestart, whose callback restarts every window. In four-window mode everything
	 * restarts directly. In both cases, sleep delays are removed and the ids are registered with
	 * Define first.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mWndCount == 1) {
			// startPlayers(selected) starts every window except the selected one, which waits for
			// mRestartCallBack to call playAll.
			if (mMonitorPlayers.length > 1) {
				startPlayers(mSurface.getSelectedId());
			}
			// IDR初始化
			String[] devIds = new String[mIDRModel.length];
			for (int i = 0; i < mIDRModel.length; i++) {

				mIDRModel[i].removeSleepDelay();
				devIds[i] = mDevIds[i];
			}
			Define.addToPlayDevices(devIds);
			// The wait dialog and the portrait lock apply only when onRestart reports that it
			// started a wake-up.
			if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
				// 设置竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mIDRModel[0].showWait(this);
			}

		} else {
			String[] devIds = new String[mIDRModel.length];
			for (int i = 0; i < mIDRModel.length; i++) {
				mIDRModel[i].removeSleepDelay();
				devIds[i] = mDevIds[i];
			}
			Define.addToPlayDevices(devIds);
			playAll();
		}
	}

	/**
	 * Every IDR model is resumed together with the activity; onStop stops them again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		for (IDRModel idr : mIDRModel) {
			idr.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Stops every window and resets the talk buttons and talk state before the IDR models are
	 * stopped. Talk reminders are dropped first, so none fires after the screen has stopped.
	 */
	@Override
	protected void onStop() {
		mIDRTalkHandler.removeCallbacksAndMessages(null);
		stopPlayers(-1);
		mBcIntercom.clearState();
		mBcIntercomScr.clearState();
		mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

		for (IDRModel idr : mIDRModel) {
			idr.onStop();
		}

		super.onStop();
	}

	/**
	 * Teardown order: timers and handlers are cleared, the wake state of a type 21 device is
	 * posted, the IDR models are destroyed, and then the players, the EventBus registration, the
	 * receiver and the rotation observer are released.
	 */
	@Override
	public void onDestroy() {
		mIDRTalkHandler.removeCallbacksAndMessages(null);
		handler.removeMessages(1000);
		handler.removeMessages(1001);
		mPlayHandler.removeCallbacksAndMessages(null);
		if (mDevTypes[0] == 21) {
			// For a type 21 device, the last wake state is posted on EventBus as an IDRStateResult
			// for the first device, with STATE_WAKING replaced by 10003.
			int i = mIDRModel[0].getWeakUpState();
			if (i == IDRModel.STATE_WAKING) {
				i = 10003;
			}
			EventBus.getDefault().post(new IDRStateResult(mDevIds[0], i));
		}
		for (IDRModel idr : mIDRModel) {
			idr.onDestroy();
		}
		destroyPlayers();
		EventBus.getDefault().unregister(this);
		if (mNetworkChangeBroadcastReceiver != null) {
			unregisterReceiver(mNetworkChangeBroadcastReceiver);
		}
		mObserver.stopObserver();
		super.onDestroy();
	}

	/**
	 * Creates players and IDR models sized to mWndCount, wires every listener to this activity,
	 * registers the ids with Define and binds the players to mSurface. If there are fewer device
	 * ids than windows, the loop stops early and the remaining slots stay null.
	 */
	private void initPlayer() {
		mMonitorPlayers = new MonitorPlayer[mWndCount];
		mIDRModel = new IDRModel[mWndCount];
		String[] devIds = new String[mWndCount];
		for (int i = 0; i < mWndCount; i++) {
			if (i >= mDevIds.length) {
				break;
			}
			// 回放时从另一个构造方法进入
			if (mReviewHandle != null) {// 回放
				mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i,
						mReviewHandle[i]);
			} else {// 播放
				mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i);
			}

			mMonitorPlayers[i].setOnPlayStateListener(this);
			mMonitorPlayers[i].setVideoBufferEndListener(this);
			mMonitorPlayers[i].setDirectionListener(this);
			mMonitorPlayers[i].setVideoPlayInfoListener(this);
			mMonitorPlayers[i].setFrameCallBack(this);
			mMonitorPlayers[i].setUpdateSurfaceViewListener(this);
			// Each player gets its own talk callback; it always acts on the selected window, not
			// on player i.
			mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {

				@Override
				public void onUpdateUI() {
				}

				@Override
				public void OnCreateLinkResult(int i) {
					// Only results 17 and 18 are acted on; other values do nothing.
					if (i == 17) {
						if (mDevTypes[0] == 21) {
							mIDRTalkHandler.removeCallbacksAndMessages(null);
							// For type 21, a reminder about long talking appears 60 s after the
							// link opens if talk is still on. Any newer success or failure cancels
							// the pending reminder first.
							mIDRTalkHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mMonitorPlayers[mSurface
											.getSelectedId()].isTalking())
										Toast.makeText(
												getApplicationContext(),
												FunSDK.TS("Long_Time_Notice_Power_Consumption"),
												Toast.LENGTH_LONG).show();
								}
							}, 60000);
						}

						Log.d("zyy--------       ", "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(),
								"打开成功", Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					} else if (i == 18) {
						Log.d("zyy--------       ", "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(),
								"打开失败", Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						mMonitorPlayers[mSurface.getSelectedId()]
								.stopTalkByDoubleDirection();

						mBcIntercom.clearState();
						mBcIntercomScr.clearState();
						mMonitorPlayers[mSurface.getSelectedId()]
								.setTalking(false);

						// The type check here uses the first player's device, not the selected
						// one.
						int st_7_nType = DataCenter.Instance().GetDBDeviceInfo(
								mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType;
						if (st_7_nType == 21) {
							mIDRTalkHandler.removeCallbacksAndMessages(null);
							mBcAudio.setBtnValue(0);
							mBcAudioScr.setBtnValue(0);
							mBcIntercomScr.clearState();
							mBcIntercom.clearState();
							mMonitorPlayers[mSurface.getSelectedId()]
									.setTalking(false);
							mMonitorPlayers[mSurface.getSelectedId()]
									.setVoice(false);
						}
					}
				}

				@Override
				public void OnVoiceOperateResult(int i, int j) {
					// Only the pair (1, 17) turns voice on; all other results are ignored.
					if (i == 1) {
						if (j == 17) {
							mMonitorPlayers[mSurface.getSelectedId()]
									.setVoice(true);
						}
					}
				}

				@Override
				public void OnCloseTalkResult(int i) {
				}

				@Override
				public boolean isPressed() {
					return false;
				}

			});
			mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
			mIDRModel[i].onResume();
			devIds[i] = mDevIds[i];
			// The talk button text depends on the first player's device type and is set only in
			// single-window mode when the device is known to DataCenter.
			if (mWndCount == 1
					&& DataCenter.Instance().GetDBDeviceInfo(
							mMonitorPlayers[0].getCurrentPlayerDevId()) != null) {
				if (DataCenter.Instance().GetDBDeviceInfo(
						mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType == 21) {
					mBcIntercom.setTabText(FunSDK
							.TS("Double_direction_TalkBack"));
					mBcIntercomScr.setTabText(FunSDK
							.TS("Double_direction_TalkBack"));
				} else {
					mBcIntercom
							.setTabText(FunSDK.TS("monitor_intercom"));
					mBcIntercomScr
							.setTabText(FunSDK.TS("monitor_intercom"));
				}
			}
		}
		// Every id of the new windows is registered with Define together, after the loop.
		Define.addToPlayDevices(devIds);
		mSurface.bindingPlayer(mMonitorPlayers);
		mSurface.setOnMultiWndListener(this);
	}

	/**
	 * Returns the stream number passed to start(). Devices not found by DevIsSearched, not flagged
	 * as fish-eye and not of types 5, 9, 10, 17 or 21 get 1. The rest follow the
	 * STREAM_TYPE_IN_LAN manifest meta-data: 0 for 'Main' and 1 for any other text. A missing
	 * package returns 0.
	 */
	private int GetDefStreamType(String deviceSN, int type) {


		if (FunSDK.DevIsSearched(deviceSN, new byte[244]) != 1
				&& !SPUtil.getInstance(this).getSettingParam("is_fish" + deviceSN, false)
				&& type != 10
				&& type != 9
				&& type != 17
				&& type != 5
				&& type != 21){
			return 1;

		}

		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String nByStreamTypeString = appInfo.metaData.getString("STREAM_TYPE_IN_LAN");
			if(nByStreamTypeString.equals("Main")){
				return 0;
			}
			return 1;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Starts every window except the index in except; -1 starts them all. Without a stored user
	 * choice, GetDefStreamType decides the stream. Otherwise mRecordStreamType decides, with an
	 * unknown device treated as false, i.e. stream 1. The stream buttons are set for each window,
	 * so the last window started decides their final state.
	 */
	private void startPlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				String optDeviceSN = mMonitorPlayers[i].GetOptDevSN();
				if (mRecordStreamType == null){

					int type = DataCenter.Instance()
							.GetDBDeviceInfo2(optDeviceSN).st_7_nType;
					if (GetDefStreamType(optDeviceSN, type) == 0){
						// Button value 1 goes with stream 0 and value 0 with stream 1;
						// changeStream and onSelectedWnd use the same pairing.
						mBcChangeStream.setBtnValue(1);
						mBcChangeStreamScr.setBtnValue(1);
						mMonitorPlayers[i].start(0);
					}else {
						mBcChangeStream.setBtnValue(0);
						mBcChangeStreamScr.setBtnValue(0);
						mMonitorPlayers[i].start(1);
					}
				}else {
					Boolean bStream = mRecordStreamType.get(optDeviceSN);
					if (bStream == null){
						bStream = false;
					}
					if (bStream) {
						mBcChangeStream.setBtnValue(1);
						mBcChangeStreamScr.setBtnValue(1);
						mMonitorPlayers[i].start(0);
					} else {
						mBcChangeStream.setBtnValue(0);
						mBcChangeStreamScr.setBtnValue(0);
						mMonitorPlayers[i].start(1);
					}
				}
			}
		}
	}

	/**
	 * Pauses every window except the given index; onSingleWnd uses it when one window is enlarged.
	 */
	private void pausePlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				mMonitorPlayers[i].pause();
			}
		}
	}

	/**
	 * Stops every window except the given index; -1 stops them all, as in onStop.
	 */
	private void stopPlayers(int except) {
		for (int i = 0; i < mWndCount; i++) {
			if (except != i) {
				mMonitorPlayers[i].stop();
			}
		}
	}

	/**
	 * Stops the record rings and resets the audio buttons before destroying every player. Apart
	 * from onDestroy, every caller rebuilds the players with initPlayer straight afterwards.
	 */
	private void destroyPlayers() {
		mBcMontage.onStop();
		mBcMontageScr.onStop();
		mBcAudio.setBtnValue(0);
		mBcAudioScr.setBtnValue(0);
		for (MonitorPlayer p : mMonitorPlayers) {
			p.destroy();
		}
	}

	// 双向对讲设备按下时切换对讲状态，其他设备按住时单向对讲
	private void talk(MotionEvent event) {
		// Called for every touch event from mIntercomTouchLs; only DOWN, UP and CANCEL do
		// anything. Any exception, such as a device missing from DataCenter, is printed and
		// swallowed.
		try {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mViewHideManager.setAutoHide(false);
				mViewHideManager.show();

				int st_7_nType = DataCenter.Instance()
						.GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType;

				// For type 21 each press flips the talk state. The first press opens two-way talk
				// with sound and disables the button's release gesture. The next press either
				// stops only the upload, when sound is on, or closes the whole talk.
				if (st_7_nType == 21) {
					if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
						Log.d("zyy--------       ", "双向对讲开启");
						mBcAudio.setBtnValue(1);
						mBcAudioScr.setBtnValue(1);
						mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
						mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
						mBcIntercom.setUpGestureEnable(false);
						mBcIntercomScr.setUpGestureEnable(false);
						mBcIntercomScr.actionDown();
						mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
					} else {
						if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
							mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
						} else {
							mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
						}

						mIDRTalkHandler.removeCallbacksAndMessages(null);

						Log.d("zyy--------       ", "双向对讲关闭");
						mBcIntercom.clearState();
						mBcIntercomScr.clearState();
						mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
					}
				} else {

					 // Other devices talk only while the button is held. The audio buttons show
					 // muted during talk and go back to on when the button is released.
					 mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
					 Log.d("zyy--------       ", "单向对讲开启");
					 mBcAudio.setBtnValue(0);
					 mBcAudioScr.setBtnValue(0);
				}

				// Orientation is locked to the current layout while talking, so rotating the phone
				// cannot rebuild the layout mid-talk.
				if (!isFullScreen) {
					mBcSpread.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					mBcSpreadScr.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				int st_7_nType1 = DataCenter.Instance()
						.GetDBDeviceInfo(
								mMonitorPlayers[mSurface.getSelectedId()]
										.GetOptDevSN()).st_7_nType;
				// On release only half-duplex devices stop talking; for type 21 the release just
				// hides the ripple.
				if (st_7_nType1 != 21) {
					mViewHideManager.setAutoHide(false);
					mViewHideManager.show();
					mMonitorPlayers[mSurface.getSelectedId()]
							.stopTalkByHalfDuplex();
					Log.d("zyy--------       ", "单向对讲关闭");
					mBcAudio.setBtnValue(1);
					mBcAudioScr.setBtnValue(1);
				}

				// Rotation is unlocked only when auto-rotate is on; otherwise the lock set on
				// press stays in place.
				if (getSystemSettingAccelerometer() == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				mBcSpread.setVisibility(View.GONE);
				mBcSpreadScr.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles plain clicks from views and from the playback popup, as well as the time-picker
	 * dialog buttons.
	 */
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.feed_plan:
			Intent intent = new Intent(this, PetMonitorActivity.class);
			intent.putExtra("devIds",mDevIds);
			intent.putExtra("devTypes",mDevTypes);
			// The pet screen is always started for live preview, without review handles.
			intent.putExtra("reviewHandles",(int[]) null);
			startActivity(intent);
			break;
		case R.id.low_lux:
			if (mCameraParamEx == null) {
				break;
			}
			// The icon changes before the device answers. The request carries 1010 as its last
			// argument, and replies to it reach OnFunSDKResult like the others.
			if (mCameraParamEx.LowLuxMode == 1) {
				mCameraParamEx.LowLuxMode = 0;
				mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
			} else {
				mCameraParamEx.LowLuxMode = 1;
				mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
			}
			FunSDK.DevSetConfigByJson(
					GetId(),
					GetCurDevId(),
					"Camera.ParamEx",
					HandleConfigData.getSendData(HandleConfigData.getFullName(
							"Camera.ParamEx", 0), "0x01", mCameraParamEx),
					DataCenter.Instance().nOptChannel, 5000, 1010);

			break;
		case R.id.mode_switch:
			mSwitchFishEyeView.getPlayer().setMount(1);
			if(isCommon){
				isCommon = false;
				mSwitchFishEyeView.getPlayer().setShape(0);

			}else{
				isCommon = true;
				mSwitchFishEyeView.getPlayer().setShape(5);
			}
			break;
		case R.id.monitor_montage:
		case R.id.monitor_montage_scr:
			montage();
			break;
		case R.id.popup_record: // 录像
			Intent intent2 = new Intent(this, PlayBackActivity.class);
			intent2.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
			intent2.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
			intent2.putExtra("idrStartPlay", 0);
			startActivity(intent2);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_album: // 相册
			openActivity(DeviceMediaActivity.class);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_cloud: // 云录像
			Intent intent3 = new Intent(this, CloudPlayBackActivity.class);
			intent3.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
			startActivity(intent3);
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.popup_cancel:
			mFragmentSportsFilChoicePopup.onDissmiss();
			break;
		case R.id.setting_open_time_rl:
			TimeType = 1;
			String openTime = mOpenTime.getText().toString().trim();
			// The labels have the form 'HH:MM', as written by parseTime and setTime: substring(0,
			// 2) is the hour and substring(3) the minute, so '07:05' gives 7 and 5.
			int min = Integer.parseInt(openTime.substring(3));
			int hour = Integer.parseInt(openTime.substring(0, 2));
			UpdateTimeUI(min, hour);
			dialog.show();
			break;
		case R.id.setting_close_time_rl:
			TimeType = 2;
			String closeTime = mCloseTime.getText().toString().trim();
			int mins = Integer.parseInt(closeTime.substring(3));
			int hours = Integer.parseInt(closeTime.substring(0, 2));
			UpdateTimeUI(mins, hours);
			dialog.show();
			break;
		case R.id.setting_open_time_rl_white_light:
			TimeType = 3;
			String openTime2 = mWhiteLightOpenTime.getText().toString().trim();
			int min2 = Integer.parseInt(openTime2.substring(3));
			int hour2 = Integer.parseInt(openTime2.substring(0, 2));
			UpdateTimeUI(min2, hour2);
			dialog.show();
			break;
		case R.id.setting_close_time_rl_white_light:
			TimeType = 4;
			String closeTime1 = mWhiteLightCloseTime.getText().toString()
					.trim();
			int mins1 = Integer.parseInt(closeTime1.substring(3));
			int hours1 = Integer.parseInt(closeTime1.substring(0, 2));
			UpdateTimeUI(mins1, hours1);
			dialog.show();
			break;
		case R.id.show_notice_message:
			// flag is set by snapshot (1) and montage (2); any other value makes the tap do
			// nothing.
			if (flag == 1) {
				ShareToPlatform.getInstance(MonitorActivity.this)
						.sharePicture(mSharePath);
			}
			if (flag == 2) {
				ShareToPlatform.getInstance(MonitorActivity.this)
						.shareVideo(mSharePath);
			}
			break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_sure:
			setTime();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds {"Name":"OPFeedManual","SessionID":...,"OPFeedManual":{"Servings":count}} and sends
	 * it with command 2304 and a 10 s timeout. The reply arrives under 5131 with str
	 * 'OPFeedManual' and restores the feed buttons.
	 */
	private void feedManual(int count) {
		JSONObject jsonRoot = new JSONObject();
		jsonRoot.put("Name", "OPFeedManual");
		jsonRoot.put("SessionID", "0x0000000002");

		JSONObject body = new JSONObject();
		body.put("Servings", count);

		jsonRoot.put("OPFeedManual", body);

		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2304, "OPFeedManual", -1,
				10000, jsonRoot.toString().getBytes(), -1, 0);

	}

    // 处理业务回调
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Central handler for SDK replies. A negative arg1 is an error: the loading dialog is
        // dismissed and the method returns. Otherwise msg.what picks a branch and ex.str names the
        // request, matching the names this class passes to DevGetConfigByJson and DevCmdGeneral.
        Log.d("apple", "--OnFunSDKResult:" + ex.str + "---what:" + msg.what + "--");
        if (msg.arg1 < 0) { //错误码
            getLoadingDlg().dismiss();
            if (msg.what == 5128) {
                // Code -11301 gets no error dialog here; the IDR create and restart callbacks send
                // that same code to passError.
                if (msg.arg1 != -11301) {
                    ErrorManager.Instance()
                            .ShowError(msg.what, msg.arg1, ex.str, true);
                    Log.e("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
                }
            } else if (msg.what == 5129) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        }
        switch (msg.what) {
            case 5129:
                getLoadingDlg().dismiss();
                break;
            case 5146: {
                if (msg.arg1 < 0) { //错误码
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                    return 0;
                }
                // A new VideoWndCtrl is made for each playback, and its first general-video view
                // is the render target.
                VideoWndCtrl wndP = new VideoWndCtrl(this, 1, null, null);
                Log.d("apple", "--handlerVoice---：" + wndP.GetView(0,FishEyeVidType.GENERAL_VIDEO));
                // Plays the file saved at filePath and keeps the returned handle in mVoicePlayHandle, so
                // the next click on the same row can stop it; 0 means nothing to stop.
                mVoicePlayHandle = FunSDK.MediaLocRecordPlay(GetId(), filePath, wndP.GetView(0,FishEyeVidType.GENERAL_VIDEO), 0);
                break;
            }
            case 5509: {
                final ListSelectItem[] recordData = new ListSelectItem[4];
                final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                        com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                // Resets all four rows to 0, so each row's next click takes the stop branch.
                for (int i = 0; i < 4; i++) {
                    recordData[i] = (ListSelectItem) mDialogView.findViewById(voiceId[i]);
                    recordData[i].setRightImage(0);
                }
                break;
            }
            case 5516: {
                final ListSelectItem[] recordData = new ListSelectItem[4];
                final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                        com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                // Only the row of the last listen click is switched back to 1.
                recordData[mDialogIndex] = (ListSelectItem) mDialogView.findViewById(voiceId[mDialogIndex]);
                recordData[mDialogIndex].setRightImage(1);
                Log.d("apple", "opf-voice:record" + mDialogIndex);
                break;
            }
            case 5131: {
                Log.d("apple", "--DEV_CMD_EN:" + ex.str);
                getLoadingDlg().dismiss();
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        HandleConfigData<FishEyePlatformBean> fishEyePlatformBean = new HandleConfigData<FishEyePlatformBean>();
                        if (fishEyePlatformBean.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = fishEyePlatformBean.getObj();
                            if (mFishEyePlatform != null) {
                                //灯光控制能力集设置
                                if (mFishEyePlatform.LedAbility == 1) {
                                    SPUtil.getInstance(this.getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()]+"_LedAbility", 1);
                                    initControlLight();
                                    mMonitorPlayers[mSurface.getSelectedId()].setFishEyeBulb(true);
                                } else {
                                    SPUtil.getInstance(this.getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()]+"_LedAbility", -1);
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (!mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            break;
                        }
                        mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
                        // The flag is stored under 'is_low_lux' plus the current device id, and
                        // only a supporting device goes on to fetch Camera.ParamEx.
                        boolean isSupportLowLuxMode = mSystemFunction.OtherFunction.SupportLowLuxMode;
                        if (isSupportLowLuxMode) {
                            SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 1);
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
                        } else {
                            SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 0);
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        JSONObject object = (JSONObject) JSONObject.parse(G.ToString(ex.pData));
                        // Only Ret 100 is treated as success; the data then sits under the key
                        // named by the reply's Name field.
                        if (object.getInteger("Ret") == 100) {
                            JSONObject object1 = object.getJSONObject(object.getString("Name"));
                            if (object1 != null) {
                                int signal = object1.getInteger("SignalLevel");
                                Drawable wlevel;
                                // Signal thresholds: 80 and above is strong, 60 to 79 general, 40
                                // to 59 weak, 5 to 39 very weak and below 5 none, so 45 shows the
                                // weak icon.
                                if (signal >= 80) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_strong);
                                } else if (signal >= 60) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_general);
                                } else if (signal >= 40) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_weak);
                                } else if (signal >= 5) {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_weak_more);
                                } else {
                                    wlevel = getResources().getDrawable(R.drawable.device_wifi_none);
                                }
                                for (final MonitorPlayer player : mMonitorPlayers) {
                                    // ex.seq carries the play handle passed as the last argument
                                    // of the WifiRouteInfo request in videoBufferEnd, which is how
                                    // the icon reaches the right window.
                                    if (ex.seq == player.getlPlayHandle()) {
                                        player.setWifiSignal(wlevel);
                                    }
                                }
                            }
                        }
                    }
                } else if ("OPFeedManual".equals(ex.str)) {
                    Log.d("apple", "OPFEEDMANUAL-monitor:" + mSWInfo);
                    // The feed buttons return to their idle state after a manual feed; for one
                    // software code the feeding row is hidden as well.
                    if (mSWInfo.equals("00030665")) {
                        mRecordFeeding.setVisibility(View.GONE);
                    }
                    mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                    mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
                } else if ("OPFeedVoiceList".equals(ex.str)) {
                    Log.d("apple", "--OPFEEDPLAY:" + ex.str);
                    // arg3 2310 matches the list command sent from the voice buttons. Other
                    // OPFeedVoiceList replies, such as the one to command 2312, are only logged.
                    if (ex.arg3 == 2310) {
                        Log.d("apple", "opf-voice:" + ex.str + "--arg3:" + ex.arg3);

                        JSONArray feedVoiceList = new JSONArray();
                        try {
                            // If parsing fails, the list stays empty and the dialog shows the
                            // no-voice text.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(G.ToString(ex.pData));
                            feedVoiceList = jsonObject.getJSONObject("OPFeedVoiceList").getJSONArray("FeedVoiceList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONArray finalFeedVoiceList1 = feedVoiceList;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        mDialogView = LayoutInflater.from(this).inflate(com.ui.libs.R.layout.voice_dialog, null);
                        builder.setView(mDialogView);
                        TextView title = (TextView) mDialogView.findViewById(com.ui.libs.R.id.title_tv);
                        title.setText(FunSDK.TS("TR_Record_Voice"));
                        final TextView noVoice = (TextView) mDialogView.findViewById(com.ui.libs.R.id.no_voice);
                        noVoice.setText(FunSDK.TS("TR_No_Voice"));
                        // The layout has exactly four rows. Each listed entry makes its row
                        // visible and fills it, in list order.
                        final ListSelectItem[] recordData = new ListSelectItem[4];
                        final int[] voiceId = {com.ui.libs.R.id.voice1, com.ui.libs.R.id.voice2,
                                com.ui.libs.R.id.voice3, com.ui.libs.R.id.voice4};
                        for (int i = 0; i < 4; i++) {
                            recordData[i] = (ListSelectItem) mDialogView.findViewById(voiceId[i]);
                            recordData[i].setRightImage(1);
                        }
                        // Every voice file is saved under this folder; the listen click checks the
                        // target path against it.
                        final String mPath = XUtils.getMediaPath(this) + File.separator + "CSee" + File.separator;
                        //文件不存在 提示
                        if (finalFeedVoiceList1.length() == 0) {
                            noVoice.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                            recordData[i].setVisibility(View.VISIBLE);
                            ((TextView) recordData[currentIndex].getCenterView()).setTextColor(getResources().getColor(R.color.black));
                            ((TextView) recordData[currentIndex].getTitleView()).setTextColor(getResources().getColor(R.color.black));
                            // 'theme' marks the selected row and 'white' marks the others; the row
                            // clicks update these marks and the confirm button reads them back.
                            recordData[currentIndex].setRightTipText("theme");
                            final FeedingRecordManagerData bean = new FeedingRecordManagerData();
                            try {
                                bean.RecordDate = finalFeedVoiceList1.getJSONObject(i).getString("Date");
                                bean.RecordTime = finalFeedVoiceList1.getJSONObject(i).getString("Time");
                                bean.RecordName = finalFeedVoiceList1.getJSONObject(i).getString("RecName");
                                bean.RecordSize = finalFeedVoiceList1.getJSONObject(i).getInt("Size");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (i != 0) {
                                recordData[i].setRightTipText("white");
                            }

                            Log.d("apple", "---voice");
                            recordData[i].setTitle(bean.RecordName);
                            recordData[i].setCenterText(FeedingRecordManagerAdapter.secToString(bean.RecordSize));
                            recordData[i].setRightText(FunSDK.TS("TR_Try_Listen"));
                            recordData[i].setRightImage(0);
                            final int finalIndex = i;
                            recordData[i].setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // For example, a RecordSize of 16000 gives a count of 2000.
                                    mRecordCount = bean.RecordSize/8;
                                    filePath = mPath + bean.RecordDate + "-" + bean.RecordName + ".g711";
                                    mDialogIndex = finalIndex;
                                    // The right image value decides the action: 0 stops the
                                    // playback handle kept in mVoicePlayHandle, if any; any other value
                                    // saves the file and asks the device for it with command 2312.
                                    // Replies 5509 and 5516 rewrite these values.
                                    if (recordData[finalIndex].getRightValue() == 0) {
                                        if (mVoicePlayHandle != 0) {
                                            FunSDK.MediaStop(mVoicePlayHandle);
                                        }
                                    } else {
                                        // A RecName that resolves outside mPath, for example
                                        // through '..' segments, makes the click do nothing: no
                                        // file is saved and no command is sent.
                                        if (!isInsideFolder(mPath, filePath)) {
                                            return;
                                        }
                                        FunSDK.DevPredatorFileSave(GetId(), GetCurDevId(), filePath, 0);
                                        //播放
                                        org.json.JSONObject object = OPFeedVoiceBean.setObject(bean.RecordDate,
                                                bean.RecordTime, bean.RecordName, bean.RecordSize);
                                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2312, "OPFeedVoiceList", -1, 5 * 1000, object.toString().getBytes(), -1, 0);
                                    }
                                }
                            });
                            recordData[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.d("apple", "---voice--setOnClickListener");
                                    ((TextView) recordData[finalIndex].getCenterView()).setTextColor(getResources().getColor(R.color.black));
                                    ((TextView) recordData[finalIndex].getTitleView()).setTextColor(getResources().getColor(R.color.black));
                                    recordData[finalIndex].setRightTipText("theme");
                                    // Clicking a row marks it 'theme' in black text and greys
                                    // every other listed row as 'white'.
                                    for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                                        if (i != finalIndex) {
                                            ((TextView) recordData[i].getCenterView()).setTextColor(getResources().getColor(com.ui.libs.R.color.line_color));
                                            ((TextView) recordData[i].getTitleView()).setTextColor(getResources().getColor(com.ui.libs.R.color.line_color));
                                            recordData[i].setRightTipText("white");
                                        }
                                    }
                                }
                            });
                        }

                        ImageView mImageView = (ImageView) mDialogView.findViewById(com.ui.libs.R.id.iv_list);
                        Button confirmBtn = (Button) mDialogView.findViewById(com.ui.libs.R.id.confirm_btn);
                        confirmBtn.setText(FunSDK.TS("confirm"));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(getApplicationContext(), PetRecordManagerActivity.class));
                                mDialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Nothing is sent when the list was empty; the dialog just closes.
                                if (noVoice.getVisibility() == View.GONE) {
                                    FeedingRecordManagerData mBean = new FeedingRecordManagerData();
                                    // Picks the highest-indexed row still marked 'theme'; if none
                                    // is marked, currentIndex keeps its previous value.
                                    for (int i = 0; i < finalFeedVoiceList1.length(); i++) {
                                        //判断点击的index
                                        if (recordData[i].getRightTipText().equals("theme")) {
                                            currentIndex = i;
                                        }
                                    }
                                    try {
                                        mBean.RecordDate = finalFeedVoiceList1.getJSONObject(currentIndex).getString("Date");
                                        mBean.RecordTime = finalFeedVoiceList1.getJSONObject(currentIndex).getString("Time");
                                        mBean.RecordName = finalFeedVoiceList1.getJSONObject(currentIndex).getString("RecName");
                                        mBean.RecordSize = finalFeedVoiceList1.getJSONObject(currentIndex).getInt("Size");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //播放当前语音
                                    org.json.JSONObject object = OPFeedDeviceBean.setObject(mBean.RecordDate, mBean.RecordTime, mBean.RecordName, mBean.RecordSize);
                                    // Command 2320 plays the confirmed record on the device, built
                                    // from the same four fields as the listen request.
                                    FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2320, "OPFeedPlay", -1, 5 * 1000, object.toString().getBytes(), -1, 0);
                                }
                                mDialog.dismiss();
                            }
                        });

                        mDialog = builder.create();
                        mDialog.show();
                    } else {
                        Log.d("apple", "--OPFEEDPLAY:" + G.ToString(ex.pData) + "--seq--:" + ex.seq + "--sender--:" + ex.sender + "-what-:" + msg.what);
                    }
                }
                break;
            }

            case 5128: {
                if ("SystemInfo".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean mSystemInfoBean = (SystemInfoBean) mConfigData.getObj();
                            mSWInfo = mSystemInfoBean.getSoftWareVersion();
                            // Keeps characters 10 to 17 of the version string, so the version must
                            // be at least 18 characters long; the result is compared with fixed
                            // codes below and in the layout methods.
                            mSWInfo = mSWInfo.substring(10, 18);
                            if ("090229C3".equals(mSWInfo)) {
                                // For one code, the device name label is taken from the DataCenter
                                // list entry whose MAC equals the first device id.
                                for (SDBDeviceInfo devInfo:DataCenter.Instance().GetDevList()) {
                                    if (G.ToString(devInfo.st_0_Devmac).equals(mDevIds[0])) {
                                        mDevName.setText(G.ToString(devInfo.st_1_Devname));
                                    }
                                }
                            }
                            if (mSWInfo.equals("00030665")) {
                                mRecordManagerBtnCheck.setVisibility(View.GONE);
                                mVoiceBtnCheck.setVisibility(View.GONE);
                                mFeedPlan.setVisibility(View.GONE);
                                Log.d("apple-monitor", "system-info-gone");
                            } else {
                                mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                                mVoiceBtnCheck.setVisibility(View.VISIBLE);
                                mFeedPlan.setVisibility(View.VISIBLE);
                                Log.d("apple-monitor", "system-info-visible");
                            }
                            mSystemInfoBeanList.add(mSystemInfoBean);
                            // Registers the device with SpecialFunction. A device marked as not to
                            // dewarp gets plain general-video fish-eye params on the first window
                            // whose serial matches.
                            SpecialFunction.getInstance().checkDontDewarpDevice(mSystemInfoBean.getHardWare(),
                                    mSystemInfoBean.getBuildTime(), mSystemInfoBean.getSerialNo());
                            if (SpecialFunction.getInstance().isDontDewarp(mSystemInfoBean.getSerialNo())) {
                                for (int i = 0; i < mWndCount; i++) {
                                    //配置鱼眼模式
                                    if (mSystemInfoBean.getSerialNo().equals(mMonitorPlayers[i].GetOptDevSN())) {
                                        FishEyeParams params = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                        mMonitorPlayers[i].setFishEyeParams(params);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("Camera.FishEye".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    HandleConfigData<CameraFishEyeBean> handleConfigData = new HandleConfigData<CameraFishEyeBean>();
                    if (ex.pData != null && ex.pData.length > 0 && handleConfigData.getDataObj(G.ToString(ex.pData),
                            CameraFishEyeBean.class)) {
                        mFishEyeBean = (CameraFishEyeBean) handleConfigData.getObj();
                        if (mFishEyeBean != null) {
                            // Work mode 0 (timing) fills the schedule rows only when LightOnSec is
                            // present; 1 shows the brightness bar and 2 hides it. The check()
                            // calls do not send anything, because the radio listener ignores
                            // presses that are not from the user.
                            switch (mFishEyeBean.getWorkMode()) {
                                case 0: {
                                    if (mFishEyeBean.LightOnSec != null) {//灯光类型
                                        mLightSwitchRG.check(R.id.switch_timing);
                                        mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                        String openTime = parseTime(mFishEyeBean.LightOnSec.getSHour(),
                                                mFishEyeBean.LightOnSec.getSMinute());
                                        String closeTime = parseTime(mFishEyeBean.LightOnSec.getEHour(),
                                                mFishEyeBean.LightOnSec.getEMinute());
                                        mOpenTime.setText(openTime);
                                        mCloseTime.setText(closeTime);
                                        // The displayed times are also stored as HHMM numbers for
                                        // setTime's checks, so '18:30' becomes 1830.
                                        this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                        this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                                        showViewLayout();
                                    }
                                }
                                break;
                                case 1: {
                                    mLightSwitchRG.check(R.id.switch_open);
                                    mShowControlLight.setVisibility(View.VISIBLE);
                                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                                }
                                break;
                                case 2: {
                                    mLightSwitchRG.check(R.id.switch_close);
                                    mShowControlLight.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        // Camera.Param is requested after every parsed Camera.FishEye reply, so
                        // the colour spinner follows the bulb settings.
                        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 0);
                    }
                } else if ("Camera.Param".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    HandleConfigData<CameraParamBean> handleConfigData = new HandleConfigData<CameraParamBean>();
                    if (ex.pData != null && ex.pData.length > 0 && handleConfigData.getDataObj(G.ToString(ex.pData),
                            CameraParamBean.class)) {
                        mCameraParamBean = (CameraParamBean) handleConfigData.getObj();
                        if (mCameraParamBean != null) {
                            // DayNightColor has the form '0x2': the part after '0x' is parsed as
                            // hex and used as the spinner position, here 2.
                            String num = mCameraParamBean.DayNightColor.substring(2);
                            int color = Integer.parseInt(num,16);
                            // A white-light player uses the spinner in the white-light panel; any
                            // other player uses the one in the bulb panel.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
                                Spinner spinnerColor = (Spinner) findViewById(R.id.setting_expert_color_white_light);
                                spinnerColor.setSelection(color);
                            } else {
                                Spinner spinnerColor = (Spinner) findViewById(R.id.setting_expert_color);
                                spinnerColor.setSelection(color);
                            }
                        }
                    }
                } else if ("Camera.ParamEx".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                        mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                        if (mCameraParamEx != null) {
                            if (mCameraParamEx.LowLuxMode == 1) {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("Camera.WhiteLight".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null &&
                            mConfigData.getDataObj(G.ToString(ex.pData), WhiteLight.class)) {
                        mWhiteLight = (WhiteLight) mConfigData.getObj();
                        if (mWhiteLight != null) {
                            // Each device work mode is applied to both selectors, the radio group
                            // and the roller, since only one of them is visible.
                            if (mWhiteLight.getWorkMode().equals("Auto")) {
                                mWhiteLightSwitchRG.check(R.id.switch_auto_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Auto_model"), true);
                            } else if (mWhiteLight.getWorkMode().equals("KeepOpen")) {
                                mWhiteLightSwitchRG.check(R.id.switch_open_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("open"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Timing")) {
                                mWhiteLightSwitchRG.check(R.id.switch_timing_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("timing"), true);
                                mTimeSettingLayout.setVisibility(View.VISIBLE);
                                String openTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                                String closeTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                                mWhiteLightOpenTime.setText(openTime);
                                mWhiteLightCloseTime.setText(closeTime);
                                this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                            } else if (mWhiteLight.getWorkMode().equals("Close")) {
                                mWhiteLightSwitchRG.check(R.id.switch_close_white_light);
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("close"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Intelligent") && mWhiteLight.getMoveTrigLight() != null) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Intelligent_switch"), true);
                                mWhiteLightSwitchRG.check(R.id.switch_intelligent_white_light);
                                mIntelligentModelLayout.setVisibility(View.VISIBLE);
                                int sensitivity = mWhiteLight.getMoveTrigLight().getLevel();
                                int lightMinutes = mWhiteLight.getMoveTrigLight().getDuration();
                                Spinner spLevel = (Spinner) findViewById(R.id.setting_intelligent_sensitivity);
                                // Uses the same mapping as the radio listener: level 5 selects
                                // position 2.
                                spLevel.setSelection((sensitivity - 1) / 2);
                                for (int i = 0; i < durationArray.length; i++) {
                                    String minute = durationArray[i].substring(0, durationArray[i].length() - 1);
                                    if (Integer.parseInt(minute) == lightMinutes) {
                                        Spinner spTimeLength = (Spinner) findViewById(R.id.setting_Intelligent_duration);
                                        spTimeLength.setSelection(i);
                                    }
                                }
                            } else if (mWhiteLight.getWorkMode().equals("Atmosphere")) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Atmosphere"), true);
                            } else if (mWhiteLight.getWorkMode().equals("Glint")) {
                                mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Glint"), true);
                            } else {
                                Toast toast = Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        // As with the bulb, a parsed white-light reply is followed by a
                        // Camera.Param request for the colour spinner.
                        FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 0);
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean mSystemVersionBean = (SystemFunctionBean) mConfigData.getObj();
                        // Stored under the selected device id. The tour check runs only when the
                        // selected window has a device, and isDevSnEmpty shows a toast otherwise.
                        sysTemFunMaps.put(mDevIds[mSurface.getSelectedId()], mSystemVersionBean);
                        if (!isDevSnEmpty()) {
                            checkSupportPtzTour(mDevTypes[mSurface.getSelectedId()], mSystemVersionBean);
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Compares canonical paths and requires the separator after the base, so '/m/CSee/a.g711'
     * passes while '/m/CSeeX/a.g711' and '/m/CSee/../a.g711' fail. Any IOException also counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //--------------逻辑--------------

    private boolean isDevSnEmpty() {
        // Checks the selected window. On an empty id it shows the toast and, in portrait, resets
        // the split spinner to the stored layout.
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    /**
     * 该窗口没有配置设备时提示并恢复分屏选择
     */
    private boolean isDevSnEmpty(int index) {
        boolean empty = TextUtils.isEmpty(mDevIds[index]);
        if (empty) {
            APP.ShowToast(FunSDK.TS("current_channel_not_available"));
            if (!isFullScreen) {
                mBcSplit.setSelection(getPosition());
            }
        }
        return empty;
    }

    /**
     * 根据分辨率索引获取宽高比，超出范围时默认4:3
     */
    private float GetResFromIndex(int index) {
        if (index >= 0 && index <= 20) {
            return DevEncodeSetModel.s_scale[index];
        }
        return 1.3333334f;
    }

    /**
     * 检查SD卡状态，只对类型为21的设备生效
     */
    private boolean checkSDCard() {
        if (mDevTypes[0] != 21) {
            return true;
        }
        // Storage status 1 passes. Statuses -2 and 2 get the loading toast, and every other value
        // gets the no-card toast; each refusal returns false.
        int lastStorageStatus = mIDRModel[0].getLastStorageStatus();
        if (lastStorageStatus != -2) {
            if (lastStorageStatus == 1) {
                return true;
            }
            if (lastStorageStatus != 2) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        Toast.makeText(MyApplication.getInstance(), "设备加载SD卡中，请稍候重试", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Dispatches ButtonCheck clicks by view id, returning each case's own value to ButtonCheck;
     * unknown ids return false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean bClick) {

        switch (btn.getId()) {
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr: {
                /*转屏*/
                boolean isFullScreen = this.isFullScreen;
                if (!isFullScreen) { //并不是全屏状态
                    // Started only when entering landscape. After 3 s it hides the landscape
                    // controls and clears isFullClick; the ticks do nothing.
                    CountDownTimer timer = new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mFullLayout.setVisibility(View.GONE);
                            mBcFullScreen.setVisibility(View.GONE);
                            mBcChangeStream.setVisibility(View.GONE);
                            isFullClick = false;
                        }

                    };
                    timer.start();
                }

                Log.d("apple-monitor:" + "all -", "--screentype:" + (isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                return false;

            }

            case R.id.monitor_type:
            case R.id.monitor_type_scr: {
                //切换主子码流
                changeStream();
                return true;
            }
            case R.id.monitor_split_scr:
                /*切换窗口个数*/
                splitWnd();
                mViewHideManager.hide();
                return true;

            case R.id.monitor_voice_scr:
            case R.id.monitor_voice:
                /*音频播放按钮*/
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType == 21) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                    } else {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                        }
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
                    }
                } else {
                    // Other devices refuse sound changes during half-duplex talk. Closing sound
                    // also calls closeTalkVoice.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        //当前正在 对讲
                        Toast.makeText(getApplication(), "当前正在对讲,不能操作语音", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                    } else {
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                    }
                }

                return true;


            case R.id.monitor_view:
                /*高级*/
                if (checkSDCard()) {
                    this.mFragmentSportsFilChoicePopup.onShowPopup();
                }
                return false;
            case R.id.monitor_pet_feeding:
            case R.id.monitor_pet_feeding_btn:
                //鸟博士投食
                startActivity(new Intent(this, PetFeedingSettingActivity.class));
                return true;
            case R.id.voice_btncheck:
            case R.id.monitor_manage_scr:
                //鸟博士语音查询列表
                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2310, "OPFeedVoiceList", -1, 5000, null, -1, 0);
                getLoadingDlg().show();


                return false;
            case R.id.monitor_snapshot:
            case R.id.monitor_snapshot_scr:
                /*截图*/
                snapshot();
                return false;
            case R.id.monitor_record1:
                /*手动喂食*/

                Log.d("apple", "--animation--");

                // The spinning copy replaces the feed button until the animation ends, regardless
                // of when the device answers.
                mRecordManagerBtnCheck.setVisibility(View.GONE);
                mRecordDoingBtnCheck.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                animation.setInterpolator(new LinearInterpolator());

                mRecordDoingBtnCheck.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRecordManagerBtnCheck.setVisibility(View.VISIBLE);
                        mRecordDoingBtnCheck.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                feedManual(1);
                return false;
            case R.id.monitor_feed_scr:
                /*手动喂食*/

                mRecordManagerBtnCheck_src.setVisibility(View.GONE);
                mRecordDoingBtnCheck_src.setVisibility(View.VISIBLE);
                Animation animation_src = AnimationUtils.loadAnimation(this, R.anim.rotate);
                animation_src.setInterpolator(new LinearInterpolator());

                mRecordDoingBtnCheck_src.startAnimation(animation_src);
                animation_src.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
                        mRecordDoingBtnCheck_src.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                feedManual(1);
                return false;

            case R.id.record_btncheck:
                /*录像*/
                montage();
                return true;

            case R.id.photo_btncheck:
                /*录制查看*/
                if (checkSDCard()) {
                    openActivity(DeviceMediaActivity.class);
                }

                return true;
            case R.id.monitor_gsensor_scr:
                /*陀螺仪*/
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.record_back_btncheck:
                /*回放*/

                Intent intent = new Intent(this, PlayBackActivity.class);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
                intent.putExtra("idrStartPlay", 0);
                startActivity(intent);

                return true;
            case R.id.monitor_tour: {
                // 播放器未处于播放状态时提示等待
                if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) != 0) {
                    Toast.makeText(this, FunSDK.TS("waiting_buffering"), Toast.LENGTH_LONG).show();
                } else {
                    toggleTourFragment();
                }
            }
            return false;

            case R.id.timing_switch:
                // Reads the displayed times back into LightOnSec, copies the brightness with 0
                // raised to 1, and sets enable from the button value: value 0 sends enable 1, any
                // other value enable 0.
                if (mFishEyeBean != null) {
                    //设置联动
                    mFishEyeBean.setWorkMode(0);
                    String open = ((TextView) findViewById(R.id.open_setting_text)).getText().toString().trim();
                    String close = ((TextView) findViewById(R.id.close_setting_text)).getText().toString().trim();
                    //设置时间
                    int openH = Integer.parseInt(open.substring(0, 2));
                    int openM = Integer.parseInt(open.substring(3));
                    int closeH = Integer.parseInt(close.substring(0, 2));
                    int closeM = Integer.parseInt(close.substring(3));
                    mFishEyeBean.LightOnSec.setSHour(openH);
                    mFishEyeBean.LightOnSec.setSMinute(openM);
                    mFishEyeBean.LightOnSec.setEHour(closeH);
                    mFishEyeBean.LightOnSec.setEMinute(closeM);
                    //设置亮度
                    mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());
                    if (mTimingSwitch.getBtnValue() == 0) {//开
                        mFishEyeBean.LightOnSec.setEnable(1);
                        sendData();
                    } else {
                        mFishEyeBean.LightOnSec.setEnable(0);
                        sendData();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds a TourFragment on first use, then shows or hides it on later clicks. The button value
     * tracks visibility, 1 meaning shown.
     */
    public void toggleTourFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // If the field is set but the container holds no fragment, a fresh instance is added in
        // the else branch.
        if (tourFragment != null && fm.findFragmentById(R.id.monitor_tour_content) != null) {
            if (tourFragment.isHidden()) {
                ft.show(tourFragment).commit();
                mMonitorTour.setBtnValue(1);

            } else {
                ft.hide(tourFragment).commit();
                mMonitorTour.setBtnValue(0);
            }
        } else {
            tourFragment = TourFragment.newInstance();
            ft.add(R.id.monitor_tour_content, tourFragment).commit();
            mMonitorTour.setBtnValue(1);
        }

    }

    //决定是否展示云台巡航
    private void checkSupportPtzTour(int channelCount, SystemFunctionBean systemFunctionBean) {
        // The tour row appears only when the first argument is 7 and the device reports
        // SupportPTZTour; otherwise the row and any open panel are hidden.
        if (channelCount == 7 && systemFunctionBean.OtherFunction.SupportPTZTour) {
            mMonitorTourLl.setVisibility(View.VISIBLE);
        } else {
            mMonitorTourLl.setVisibility(View.GONE);
            hideTourFragment();  //对于隐藏按钮  直接隐藏
        }
    }

    /**
     * Hides the tour panel if it is showing and resets the button; it does nothing when no panel
     * exists.
     */
    public void hideTourFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (tourFragment != null && !tourFragment.isHidden()) {

            ft.hide(tourFragment).commit();
            mMonitorTour.setBtnValue(0);
        }

    }

    /*
     * 转换主子码流
     */
    private void changeStream() {
        /*切换主子码流*/
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) {
            // Stream 1 switches to 0 and any other stream to 1. The player is stopped first and
            // then started on the new stream.
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }
        //记录用户的码流切换
        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }
        // Records the current stream of every window, not only the one switched, so startPlayers
        // reproduces all the choices after a rebuild.
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            mRecordStreamType.put(monitorPlayer.getCurrentPlayerDevId(), monitorPlayer.getStreamType(0) == 0 ? true : false);
        }
    }

    /**
     * 分屏对IDR释放处理
     */
    private void splitWndIDRHandle() {
        // Releases every IDR model before a change of window count: the selected window's model is
        // cleared, the others are destroyed, and each slot is nulled because initPlayer builds new
        // ones.
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel idrModel = mIDRModel[i];
            if (i != mSurface.getSelectedId()) {
                idrModel.onDestroy();
            } else {
                idrModel.clear();
            }
            mIDRModel[i] = null;
        }
    }

    /*切换窗口数*/
    private void splitWnd() {
        // Single mode can switch to four windows only when at least four device ids were passed;
        // leaving four-window mode is always allowed.
        if (mWndCount == DEFAULT_WND_COUNT && mDevIds.length < MAX_WND_COUNT) {
            Toast.makeText(getApplication(), "直连设备不支持切换多画面", Toast.LENGTH_SHORT).show();
            return;
        }
        /*切屏前释放鱼眼标定控件*/
        mWndLayout.removeView(mSwitchFishEyeView);
        /*释放idr拉流对象*/

        splitWndIDRHandle();

        // IDR models are released before the players, then the count changes and initPlayer builds
        // both arrays again.
        destroyPlayers();


        if (mWndCount == 1) { // change four player
            // The tip toast appears only the first time four windows are opened; the flag is then
            // stored as false.
            if (SPUtil.getInstance(this).getSettingParam("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"),
                        Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SPUtil.getInstance(this).setSettingParam("trans_tip", false);
            }
            /*2 * 2*/
            mWndCount = 4;
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();

            // Light panels are single-window only, so they are hidden and the switch unchecked
            // when going to four windows.
            mLightSwitch.setVisibility(View.GONE);
            mControlLightLayout.setVisibility(View.GONE);
            mWhiteLightLayout.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
        } else {// change one player
            if (mBeShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            /*1 * 1*/
            mWndCount = 1;

            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();

            // Going back to one window shows the light switch when the device has either cached
            // light flag set to 1.
            int settingParam = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0);
            int settingParams = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0);
            //是否支持灯控
            boolean isFishEyeDev = (settingParam == 1 || settingParams == 1);
            if (isFishEyeDev) {
                mLightSwitch.setVisibility(View.VISIBLE);
            } else {
                mLightSwitch.setVisibility(View.GONE);
            }
        }

        mSurface.setViewCount(mWndCount);


        /*拉流初始化*/

        initPlayer();
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            int settingParamini = SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_LedAbility", 0);
            if (settingParamini == 1) {
                player.setFishEyeBulb(true);
            }
            int whiteLightParam = SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 0);
            if (whiteLightParam == 1) {
                player.setWhiteLight(true);
            }
        }

        // The old overlay was removed at the start, so a fresh one is bound to the new selected
        // player.
        initFishLayout();

        /*拉流*/
        startPlayers(-1);

        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        //如果是全屏的话，重新设置全屏
        if (isFullScreen) {
            setFullScreen();
        }
    }

    /**
     * Landscape applies setFullScreen and portrait applies quitFullScreen; any other orientation
     * only reaches the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setFullScreen();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.quitFullScreen();

        }

        super.onConfigurationChanged(configuration);
    }

	/**
	 * 设置全屏播放
	 */
	@SuppressLint("ShowToast")
	private void setFullScreen() {
		// Switches the layout to landscape. The bottom bar and light panels are hidden, the window
		// fills the screen, the landscape bars are handed to mViewHideManager, and the players are
		// resized for one or four windows.
		mBottomLl.setVisibility(View.INVISIBLE);
		mFeedPlan.setVisibility(View.GONE);
		mBcFullScreen.setBackgroundResource(R.drawable.scr_unfull);

		// ///全屏状态的时候，隐藏底部状态栏
		getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);

		// The portrait surface size is captured only on the way in, because later calls would read
		// the full-screen size.
		if (!isFullScreen) {
			mSurfaceHeight = mSurface.getHeight();
			mSurfaceWidth = mSurface.getWidth();
			Log.d("apple-monitor", "非全屏-mSurface-height:" + mSurface.getHeight());
			Log.d("apple-monitor", "非全屏-mSurface-width:" + mSurface.getWidth());
		}
		isFullScreen = true;
		mWhiteLightLayout.setVisibility(View.GONE);
		mControlLightLayout.setVisibility(View.GONE);
		mLightSwitch.setChecked(false);
		mLightSwitch.setVisibility(View.GONE);

		((XTitleBar) (findViewById(R.id.monitor_title))).setVisibility(View.GONE);
		((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);// 全屏隐藏云台控制按钮
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		mSwitchFishEyeView.setLayoutParams(params);
		mViewHideManager.setAutoHide(false);
		mViewHideManager.addView(mFullLayout);
		mViewHideManager.addView(mFullLayoutRight);
		mViewHideManager.show();

		// The landscape buttons copy the portrait button states; quitFullScreen copies them back.
		mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
		mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());
		mWndLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mWndLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		// ///全屏时隐藏其他功能按钮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
		
		com.sydevia.utils.SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0);

		if (mWndCount == 1) {
			mBcSplitScr.setBtnValue(0);
			Log.d("apple-full-scan", "Monitor-wid:" + mSurfaceWidth);
			Log.d("apple-full-scan", "Monitor-hei:" + mSurfaceHeight);

			// A fish-eye single window gets the stored height and width swapped, which fits the
			// screen sideways.
			if (isFishEye) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
			} else {
				Log.d("apple-monitor全屏", "00030665mW:" + XUtils.getScreenWidth(this) + "-mScreenthH:"
						+ XUtils.getScreenHeight(this));
				mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(
						mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, XUtils.getScreenWidth(this),
						XUtils.getScreenHeight(this));
				Log.d("apple-monitor", "elsemScreenH:" + mScreenHeight + "mScreenW:" + mScreenWidth);
				Log.d("apple-full-scan", "Monitor-scale:" + mScale);
			}
		} else {
			mBcSplitScr.setBtnValue(1);
			// Four windows each take half of the screen width and half of the screen height.
			for (int i = 0; i < 4; i++) {
				mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2,
						XUtils.getScreenHeight(this) / 2);
			}
		}

		// The G-sensor is opened on every player only when the saved switch is 1; quitFullScreen
		// closes them under the same condition.
		if (SPUtil.getInstance(getApplicationContext()).getSettingParam(
				"gsensor_switch", 0)==1) {
			for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
				monitorPlayer.openGSensor();
			}
		}

		if (!mSWInfo.equals("00030665")) {
			mRecordManagerBtnCheck_src.setVisibility(View.VISIBLE);
			mVoiceBtnCheck_src.setVisibility(View.VISIBLE);
		} else {
			mRecordManagerBtnCheck_src.setVisibility(View.GONE);
			mVoiceBtnCheck_src.setVisibility(View.GONE);
		}
		dealWithTitleBar(true);
	}

	/**
	 * Restores the portrait layout: bars and title come back, the fullscreen window flag is
	 * cleared, the window height is recomputed from mScale, and the players are resized for one or
	 * four windows.
	 */
	private void quitFullScreen() {
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;

		mBottomLl.setVisibility(View.VISIBLE);
		if (!mSWInfo.equals("00030665")) {
			mFeedPlan.setVisibility(View.VISIBLE);
		} else {
			mFeedPlan.setVisibility(View.GONE);
		}
		mBcFullScreen.setVisibility(View.VISIBLE);
		mBcChangeStream.setVisibility(View.VISIBLE);
		mBcFullScreen.setBackgroundResource(R.drawable.scr_full);

		// ///退出全屏时恢复系统状态栏
		getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
		isFullScreen = false;

		((XTitleBar) (findViewById(R.id.monitor_title))).setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		mSwitchFishEyeView.setLayoutParams(params);
		mViewHideManager.hide();
		mViewHideManager.removeView(mFullLayout);
		mViewHideManager.removeView(mFullLayoutRight);

		mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
		mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

		// /非全屏时显示相关按钮
		if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility",
				0) == 1) {
			mLightSwitch.setVisibility(View.VISIBLE);
		}
		if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight",
				0) == 1) {
			mLightSwitch.setVisibility(View.VISIBLE);// 镭射灯开关按钮显示
		}

		if (isFishEye) {
			// A fish-eye window is square; otherwise the height is width / mScale, so 1080 /
			// 1.7778 gives 607.
			mWndLP.height = (int) (mScreenWidth / 1.0f);
		} else {
			mWndLP.height = (int) (mScreenWidth / (1.0f * mScale));
		}
		mWndLP.width = mScreenWidth;

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the fullscreen flag that setFullScreen added with setFlags.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		if (mWndCount == 1) {
			// /是否是鱼眼
			if (isFishEye) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
			} else {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth,
						(int) (mScreenWidth / mScale));
				Log.d("apple-monitor", "mScreen-W:" + mScreenWidth + "mScreenH:" + (int) (mScreenWidth / mScale)
						+ "-scale" + mScale);
			}
		} else {
			mBcSplitScr.setBtnValue(1);
			// Position 0 gives four square quarters; otherwise the surface size saved in
			// setFullScreen is used, and windows are left unchanged while it is still 0.
			if (getPosition() == 0) {
				for (int i = 0; i < 4; i++) {
					mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					if (mSurfaceWidth != 0 && mSurfaceHeight != 0) {
						mMonitorPlayers[i].changeSurfaceViewRatio(
								mMonitorPlayers[i].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
					}
				}
			}
		}

		if (SPUtil.getInstance(getApplicationContext()).getSettingParam(
				"gsensor_switch", 0)==1) {
			for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
				monitorPlayer.closeGSensor();
			}
		}

		dealWithTitleBar(false);
	}

	/**
	 * 设置全屏播放的标题

	 */
	private void dealWithTitleBar(boolean isFullMonitor) {
		try {
			if (isFullMonitor) {
				Log.d("apple", "monitor--fullscreen-mXbFullMonitor");
				mTvTitleFullScale.setVisibility(View.VISIBLE);
			} else {
				mTvTitleFullScale.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照操作
	 *
	 */
	private void snapshot() {
		// A null path from capture means nothing was saved: no notice appears and flag keeps its
		// previous value.
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		String path = mMonitorPlayers[mSurface.getSelectedId()].capture(0, MyApplication.PATH_PHOTO);
		mSharePath = path;
		if (null != path) {
			showOperateMsg("Save_Success");
			mNoticeMessage.setClickable(false);
			flag = 1;
		}
	}

	/**
	 * 录像操作
	 *
	 */
	private void montage() {
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		// A running recording is stopped only once mBcMontage reports at least 4 cut times;
		// earlier taps show the minimum-time toast and leave it running.
		if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
			if (mBcMontage.getCutTimes() < 4) {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
				mRecordBtnCheck.setBtnValue(0);
				return;
			}
			String recordPath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
			mSharePath = recordPath;
			if (null != recordPath) {
				// The saved notice appears only for an .mp4 path, but the rings, timer and share
				// flag are reset for any non-null path.
				if (recordPath.endsWith(".mp4")) {
					showOperateMsg("Save_Success");
					mSharePath = recordPath;
					mNoticeMessage.setClickable(false);
				}
				mBcMontage.onStop();
				mBcMontageScr.onStop();
				mRecordBtnCheck.setBtnValue(1);
				flag = 2;
				// 停止录像停止计时
				handler.removeMessages(1000);
				handler.removeMessages(1001);
				mTimeCount = 0;
				record_show_img.setVisibility(View.GONE);
				mTvTime.setVisibility(View.GONE);
			}

		} else {
			// The record timer starts only when startRecord reports success.
			if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(0, MyApplication.PATH_VIDEO)) {
				mBcMontage.onStart();
				mBcMontageScr.onStart();
				mRecordBtnCheck.setBtnValue(0);
				handler.sendEmptyMessage(1000);
			}
		}
	}

	/**
	 * Shows a translated message in the notice bar and posts a task on mHandler that hides it 5 s
	 * later.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showOperateMsg(String txt) {
		mNoticeMessage.setText(FunSDK.TS(txt));

		mNoticeMessage.setVisibility(View.VISIBLE);

		// 5秒后隐藏提示
		mHandler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				mNoticeMessage.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Checks once, 15 s after creation, whether the selected player reports state 7, and shows the
	 * load-failure dialog if so.
	 */
	private void showPlayTimeOut() {

		mPlayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) == 7) {
					ErrorPromptDlg.getInstance(APP.CurActive())
							.setErrorMsg(FunSDK.TS("EE_DVR_SDK_LOADFAIL"), "", true).onShow();
				}
			}
		}, 1000 * 15);
	}

	/**
	 * Any tap shows the bars and closes the fish-eye menu. In landscape, taps also alternate
	 * between hiding and showing the landscape controls, tracked by isFullClick.
	 */
	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e) {
		mViewHideManager.show();

		mSwitchFishEyeView.touchOutSideHidden();

		if (isFullScreen) {
			if (isFullClick) {
				Log.d("apple", "--onSingleTapConfirmed-tap1");
				mFullLayout.setVisibility(View.GONE);
				mBcFullScreen.setVisibility(View.GONE);
				mBcChangeStream.setVisibility(View.GONE);

				isFullClick = false;
			} else {
				Log.d("apple", "--onSingleTapConfirmed-tap2");
				mFullLayout.setVisibility(View.VISIBLE);
				mBcFullScreen.setVisibility(View.VISIBLE);
				mBcChangeStream.setVisibility(View.VISIBLE);
				isFullClick = true;
			}
		}
		return false;
	}

	/**
	 * Called by MultiWinLayout when the layout changes between one enlarged window and four.
	 * Leaving the single window restarts the other windows; entering it pauses every window except
	 * the chosen one.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSingleWnd(int channel, boolean isSingle) {
		mViewHideManager.setAutoHide(false);
		mViewHideManager.show();

		if (!isSingle) {
			mWndCount = 4;
			startPlayers(channel);
		} else {
			pausePlayers(channel);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onDoubleTap(View v, MotionEvent e) {
		if (mSurface.isSingleWnd()) {
			mWndCount = 1;
			mBcSplitScr.setBtnValue(0);

			// 判断是否是鱼眼点亮灯
			if (mMonitorPlayers[mSurface.getSelectedId()].isFishEyeBulb()) {
				if (SPUtil.getInstance(getApplication()).getSettingParam(
						mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
					supportFishEyeLight();
				}
			} else if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) { // /判断是否是普通设备点亮镭射灯
				if (SPUtil.getInstance(getApplication()).getSettingParam(
						mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
					mLightSwitch.setVisibility(View.VISIBLE);// //镭射灯开关按钮显示
					mBcIntercom.setVisibility(View.VISIBLE);
					mBcIntercomScr.setVisibility(View.VISIBLE);
				}

			} else { // /都不支持的时候隐藏
				notSupportFishEyeLight();
			}

			if (isFullScreen) {
				mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
				Log.d("apple-monitor-1", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
			} else {
				if (getPosition() == 0) {

					Log.d("apple-monitor2", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
					mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
				} else {
					Log.d("apple-monitor3", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
					mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth,
							(int) (mScreenWidth / mMonitorPlayers[mSurface.getSelectedId()].getScale()));
				}
			}
			MuilFishEyeModel(mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
			DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
		} else {
			mWndCount = 4;
			mBcSplitScr.setBtnValue(1);
			mLightSwitch.setVisibility(View.GONE); // /镭射灯开关隐藏
			mLightSwitch.setChecked(false);
			mWhiteLightLayout.setVisibility(View.GONE);
			mControlLightLayout.setVisibility(View.GONE);
			((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);// 分屏隐藏云台控制按钮
			if (isFullScreen) {
				for (int i = 0; i < 4; i++) {
					// Landscape quarters take half of the stored height as width and half of the
					// stored width as height.
					mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					if (getPosition() == 0) {
						Log.d("apple-monitor3", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
						mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
					} else {
						Log.d("apple-monitor4", "isFullScreen-" + mScreenHeight + "--width:" + mScreenWidth);
						// In real-ratio mode each quarter is half the width wide and width /
						// (scale * 2) high, so 1080 / (1.5 * 2) gives 360.
						mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2,
								(int) (mScreenWidth / (mMonitorPlayers[i].getScale() * 2.0f)));
					}
				}
			}
			mSwitchFishEyeView.hidden180VR();// 关闭180和360显示
			mSwitchFishEyeView.hidden360VR();
		}

		return false;
	}

	/**
	 * 不支持点亮灯
	 *
	 */
	private void notSupportFishEyeLight() {
		// Hides every light control, resets the second title button if its panel was open, and
		// shows the talk buttons again.
		mLightSwitch.setVisibility(View.GONE);
		((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightIvVisible(View.GONE);

		if (mControlLightLayout.getVisibility() == View.VISIBLE) {
			mControlLightLayout.setVisibility(View.GONE);
			((XTitleBar) (findViewById(R.id.monitor_title))).setSecondRightValue(0);
			((XTitleBar) (findViewById(R.id.monitor_title_scr))).setSecondRightValue(0);
		}

		mLightSwitch.setChecked(false);
		mWhiteLightLayout.setVisibility(View.GONE);
		mBcIntercom.setVisibility(View.VISIBLE);
		mBcIntercomScr.setVisibility(View.VISIBLE);
	}

	/**
	 * 支持点亮灯
	 *
	 */
	private void supportFishEyeLight() {
		// Shows the light switch with its panel closed and hides the talk buttons while the bulb
		// is controlled.
		mLightSwitch.setVisibility(View.VISIBLE);
		((XTitleBar) (findViewById(R.id.monitor_title))).setSecondRightValue(0);
		mControlLightLayout.setVisibility(View.GONE);
		mBcIntercom.setVisibility(View.INVISIBLE);
		mBcIntercomScr.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called when a window is selected in four-window mode. It ends talk and recording state for
	 * that player, updates the stream buttons, mutes every player, and points DataCenter at the
	 * window's device. Calls with isSingle false return at once.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onSelectedWnd(int channel, boolean isSingle) {
		if (!isSingle) {
			return false;
		}
		Log.d("apple", "--id:   " + channel);

		mMonitorPlayers[channel].destroyTalk();
		SetStreamTypes(mMonitorPlayers[channel].GetOptDevSN(), 0);
		if (mMonitorPlayers[channel].getStreamType(0) == 1) {
			mBcChangeStream.setBtnValue(0);
			mBcChangeStreamScr.setBtnValue(0);
		} else {
			mBcChangeStream.setBtnValue(1);
			mBcChangeStreamScr.setBtnValue(1);
		}
		MonitorPlayer[] mMonitorPlayers = this.mMonitorPlayers;
		// The test itself calls stopRecord(0) on the newly selected player; when that returns null
		// or the player no longer reports recording, the record buttons are reset.
		if (mMonitorPlayers[channel].stopRecord(0) == null || mMonitorPlayers[channel].isRecord(0) == false) {
			mBcMontage.onStop();
			mBcMontageScr.onStop();
			mRecordBtnCheck.setBtnValue(1);
		}
		// /关闭所有声音
		MonitorPlayer[] monitorPlayers = this.mMonitorPlayers;
		for (MonitorPlayer monitorPlayer : monitorPlayers) {
			monitorPlayer.closeVoiceBySound();
		}
		mBcAudio.setBtnValue(0);
		mBcAudioScr.setBtnValue(0);
		if (!isDevSnEmpty(channel)) {
			DataCenter.Instance().strOptDevID = mDevIds[channel];
			DataCenter.Instance().mDevType = mDevTypes[channel];
			// The tour row is decided only for a playing window (state 0), from cached
			// SystemFunction data when present, otherwise by asking the device.
			if (mMonitorPlayers[channel].getPlayState(0) == 0) {
				// /获取设备系统功能
				SystemFunctionBean info = sysTemFunMaps.get(mDevIds[channel]);
				if (null != info){
					checkSupportPtzTour(mDevTypes[channel], info);
				}else {
					getSystemFunction();
				}
			}
		}
		return false;
	}

    /**
     * Play-state callback. When the selected player is not at state 0, the record rings stop
     * unless stopRecord returns a path while recording is still reported. At state 0 in
     * single-window mode, the fish-eye overlay or the real-ratio layout is applied.
     */
    @Override
    public void onState(int msgType, int msgStatus, int iState) {
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(msgStatus) != 0 && !(mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0) != null && mMonitorPlayers[mSurface.getSelectedId()].isRecord(0))) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(msgStatus) == 0) {
            if (mWndCount == 1 && mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(msgStatus)) {
                if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                    mSwitchFishEyeView.show360VR();
                }
                // A 360 fish-eye view forces the split spinner to position 0, the square layout.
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

    /**
     * Re-attaches the fish-eye overlay for the selected player, rebuilding it when it is bound to
     * a different player, and shows the 180 or 360 menu when that player is playing such a stream.
     */
    public void MuilFishEyeModel(int message) {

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

        // In landscape the overlay goes back to the bottom-left corner, which initFishLayout also
        // uses.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams mSwitchFishEyeViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(mSwitchFishEyeViewLayoutParams);
        }
    }

    /**
     * Seeds the shared picker with a time before the dialog is shown; the minute is the first
     * argument.
     */
    public void UpdateTimeUI(int min, int hour) {

        mMinNumPicker.setValue(min);
        mHourNumPicker.setValue(hour);
    }

    /**
     * Fills the pickers with zero-padded labels, hours 00 to 23 and minutes 00 to 59, so each
     * picker value equals the number it displays.
     */
    private void initBottomView() {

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
        // The 11:25 default is replaced by UpdateTimeUI before every showing of the dialog.
        mHourNumPicker.setValue(11);

        mMinNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinNumPicker.setMaxValue(59);
        mMinNumPicker.setMinValue(0);
        mMinNumPicker.setDisplayedValues(mins);
        mMinNumPicker.setValue(25);
    }

    /**
     * Applies the picked time to the row selected by TimeType. It writes the label and the bean,
     * dismisses the dialog and sends the config; an equal open and close time for the bulb is
     * refused and the dialog stays open.
     */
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
        if (TimeType == 1) {

            // Hour 7 and minute 5 become '07' + '05', parsed as 705, the same form stored in
            // openTime and closeTime.
            int currenttime = Integer.parseInt(hourString + minString);
            if (currenttime == closeTime) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("config_failure_opentime_same"), Toast.LENGTH_SHORT).show();
                return;
            }
            TextView mSettingIntelligentDurationTV = (TextView) findViewById(R.id.open_setting_text);
            mSettingIntelligentDurationTV.setText(hourString + ":" + minString);
            mFishEyeBean.LightOnSec.setSHour(mHourNumPicker.getValue());
            mFishEyeBean.LightOnSec.setSMinute(mMinNumPicker.getValue());
            openTime = currenttime;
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
        // The white-light times are written without the equal-time check done for the bulb.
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

    /**
     * Zero-pads both parts to two digits: (7, 5) gives '07:05' and (12, 30) gives '12:30'.
     * OnClicked and the timing switch rely on this fixed form.
     */
    private String parseTime(int hour, int min) {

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

    /**
     * Builds the one time-picker dialog without a title and keeps it open on outside touches; its
     * cancel and sure buttons reach OnClicked.
     */
    private void createNumberPickDialog() {

        dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(MonitorActivity.this).inflate(R.layout.light_time_select, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mHourNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_hour);
        mMinNumPicker = (NumberPicker) view.findViewById(R.id.numpicker_min);
        initBottomView();
        dialog.setContentView(view);

    }

    /**
     * Handles the split spinner and the two intelligent-mode spinners. Position 0 stores the
     * square layout, 1 the real ratio, and 2 switches to four windows.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.monitor_split) {
            if (isFirstSelect) {
                // The spinner's first selection fires on its own when the spinner is laid out, so
                // it is replaced by getDefaultPosition and applied to the spinner.
                position = getDefaultPosition();
                isFirstSelect = false;
                mBcSplit.setSelection(position, true);
            }
            switch (position) {
                case 0:
                    changeViewScale1();
                    // The layout choice is stored under the first device id, which is also the key
                    // getPosition reads.
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], true);
                    break;
                case 1:
                    changeViewScale4();
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], false);
                    break;
                case 2:
                    if (mDevIds.length == 1) {
                        Toast.makeText(getApplication(), "直连设备不支持切换多画面", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    splitWnd();
                    break;
            }
        }
        if (SpinnerIsTouched) {

            if (parent.getId() == R.id.setting_intelligent_sensitivity) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // Writes the sensitivity as position * 2 + 1, so position 1 sends level 3.
                    mWhiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                SpinnerIsTouched = false;
            } else if (parent.getId() == R.id.setting_Intelligent_duration) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // Strips the unit letter from the label, so '60s' sends 60.
                    mWhiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationArray[position].substring(0, durationArray[position].length() - 1)));
                    sendData();
                } else {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                SpinnerIsTouched = false;
            }
        }
    }

    /**
     * True when the device is flagged as a 360 fish-eye in the settings, or when the passed value
     * is 5.
     */
    private boolean isFishSW360(int value) {

        return (SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mDevIds[mSurface.getSelectedId()], false) || (value == 5));
    }

    /**
     * Returns 1 for devices that are not 360 fish-eye. For a 360 device it returns 0 when
     * video_scale is true or unset and 1 when it is false, so 1 ^ 1 gives 0 in the default case.
     */
    private int getDefaultPosition() {
        boolean isFishSW360 = isFishSW360(DataCenter.Instance().mDevType);
        int position = 0;
        if (isFishSW360) {
            position = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], true) ? 1 : 0;
        }
        return 1 ^ position;
    }

    /**
     * Returns 1 when the first device's video_scale flag is false or missing and 0 when it is
     * true, the spinner position of the stored layout.
     */
    private int getPosition() {
        return (!SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[0], false)) ? 1 : 0;
    }

    /**
     * In landscape, back only returns to portrait; in portrait it closes the screen, going to
     * MainActivity first when it was opened from the network-switch screen.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if ("SwitchNetWorkActivity".equals(fromActivity)) {//如果是从切换网络页面过来的，并且点击的是返回键，则应该跳到MainActivity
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
        // Runs when a player delivers its first buffered video. For the player that sent it, it
        // probes or restores the light abilities, requests FishEyePlatform, SystemInfo and Wi-Fi
        // info, sizes the portrait window from the video ratio, and applies the audio button
        // state.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == 4) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            // Only the player whose play handle matches the sender is configured; the loop still
            // updates the double-tap setting for all players.
            if (msgContent.sender == player.getlPlayHandle()) {

                // Each ability is asked from the SDK only while its cached flag is not 1; once the
                // flag is cached, the control is shown without asking.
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
                        mWhiteLightSwitchRG.setVisibility(View.GONE);
                        mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getCurrentPlayerDevId() + "support_music_light", 1);
                    }
                } else {//如果已经读取出来支持音乐灯泡，直接让开关显示
                    mWhiteLightSwitchRG.setVisibility(View.GONE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                }
                // A device never asked (flag 0) gets the FishEyePlatform command, whose 5131 reply
                // caches LedAbility and may open the bulb controls.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024, 5000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, -1);
                }
                // Outside landscape and for non-fish-eye video, mScale is taken from this player
                // and the window becomes mScreenWidth / mScale high.
                if (!isFishEye && !isFullScreen) {
                    mScale = player.getScale();
                    mWndLP.height = (int) (MonitorActivity.this.mScreenWidth / (mScale * 1.0f));
                    Log.d("apple-monitor5", "isFullScreen-" + mWndLP.height + "--width:" + mWndLP.width);
                    player.changeVideoSize(mWndLP.width, mWndLP.height);
                }
                if (mBcSplit.getSelectedItemPosition() == 1 && mWndCount == 4) {
                    changeViewScale4(player.getlPlayHandle());
                }

                // SystemInfo is requested for every first buffer; its reply fills mSWInfo,
                // mSystemInfoBeanList and the dewarp setting.
                FunSDK.DevGetConfigByJson(GetId(), player.getCurrentPlayerDevId(), "SystemInfo", 1024, -1, 5000, 0);

                int iValues = FunSDK.GetDevAbility(player.getCurrentPlayerDevId(), "NetServerFunction/WifiRouteSignalLevel");
                if (iValues > 0) {
                    FunSDK.DevCmdGeneral(GetId(), player.getCurrentPlayerDevId(), 1020, "WifiRouteInfo", -1, 5000, null, 0, player.getlPlayHandle());
                }
                // Sound on the selected player follows the portrait audio button: value 0 closes
                // it and any other value opens it.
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
        // PTZ arrows appear only in single-window mode on devices that getDeviceType accepts.
        // Status 0 is down, 1 right, 2 up and 3 left; any other value shows nothing.
        if (mWndCount == 1 && getDeviceType()) {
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

    /**
     * Fades the given view from full to half opacity over 1000 ms and hides it when done. No
     * repeat count is set, so the animation runs once.
     */
    public Animation getAnimation(final View view) {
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

    /**
     * Looks up the hardware name of the device in DataCenter.strOptDevID among the SystemInfo
     * replies, splits it on '_', and returns true when any part of two or more characters starts
     * with 'R' after trimming. 'ABC_R1' gives true; an unknown device gives an empty name and
     * false.
     */
    public boolean getDeviceType() {
        try {

            String model = "";
            for (SystemInfoBean systemInfoBean : mSystemInfoBeanList) {
                if (systemInfoBean != null && systemInfoBean.getSerialNo().equals(DataCenter.Instance().strOptDevID)) {
                    model = systemInfoBean.getHardWare();
                    break;
                }
            }
            String[] list = model.split("_");
            boolean isR = false;

            for (int i = 0; i < list.length; i++) {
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
     * Renames the channel in every player showing the event's device, but only when fish-eye frame
     * data is cached for it and DataCenter has a non-empty name; runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (FishEyeParamsCache.getInstance().getFishFrame(messageEvent.getDevId()) == null) {
            return;
        }
        String name = "";
        for (SDBDeviceInfo deviceInfo : DataCenter.Instance().GetDevList()) {
            if (G.ToString(deviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                name = G.ToString(deviceInfo.st_1_Devname);
            }
        }
        for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
            MonitorPlayerAttribute player = ((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0));
            if (player.devId.equals(messageEvent.getDevId())) {
                if (name != null && !name.isEmpty()) {
                    player.devName = name;
                    mMonitorPlayer.getVideo().setChnName(0, name);
                }
            }
        }

    }

	/**
	 * Shows the network speed from play info when the option is on. The message must split on ';'
	 * into exactly two parts, and the number after '=' in the second part is formatted and given a
	 * '/S' suffix, so 'x;rate=2048' formats 2048.
	 */
	@Override
	public void OnPlayInfo(Message msg, MsgContent msgContent) {
		if(mBeShowRate){
			for (MonitorPlayer monitor : mMonitorPlayers) {
				if(msgContent.sender == monitor.getlPlayHandle()){
					String str = msgContent.str ;
					String[] info = str.split(";");
					if(info.length == 2){
						String rete = info[1].substring(info[1].indexOf("=")+1, info[1].length());
						mShowRate.setText(FileUtils.FormetFileSize(Long.parseLong(rete)) + "/S");
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Handles the light switch, and only when the user pressed it. White-light players toggle the
	 * white-light panel and fetch Camera.WhiteLight if it is not loaded. Other players toggle the
	 * bulb panel and either ask FishEyePlatform, when LedAbility is still 0, or fetch
	 * Camera.FishEye if it is not loaded.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isPressed()) {
			if(buttonView.getId() == R.id.light_switch){
				if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
					if (mWhiteLightLayout.getVisibility() == View.GONE) {
						mWhiteLightLayout.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
						mWhiteLightLayout.setAnimation(anim);
						if (mWhiteLight == null) {
							FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.WhiteLight", 1024, -1, 5000, 0);
							getLoadingDlg().show();
							getLoadingDlg().setCanceledOnTouchOutside(false);
						}
					} else {
						mWhiteLightLayout.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
						mWhiteLightLayout.setAnimation(anim);
					}
				} else  {                  //灯控
					if(mControlLightLayout.getVisibility() == View.GONE){
						mControlLightLayout.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
						mControlLightLayout.setAnimation(anim);

						// The FishEyePlatform reply under 5131 caches LedAbility and, when it is
						// 1, calls initControlLight, which requests Camera.FishEye.
						int ledAbility = SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0);
						if(ledAbility == 0){
							FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024, 5000, HandleConfigData.getSendData("FishEyePlatform","0x01",null).getBytes() , 0, 0);
						}else {

							if (mFishEyeBean == null) {
								FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
								getLoadingDlg().show();
								getLoadingDlg().setCanceledOnTouchOutside(false);
							}
						}
					}else{
						mControlLightLayout.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
						mControlLightLayout.setAnimation(anim);
					}
				}
			}
		}
	}

	/**
	 * Updates isFishEye from the current device's 360 setting on every frame and resizes the
	 * window layout params: square for fish-eye, width / mScale otherwise.
	 */
	@Override
	public void onFrameCallBack(int frameRate) {

		boolean isChecked = com.sydevia.utils.SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_fish_sw_360"+GetCurDevId(),false);
		if (isChecked){
			isFishEye = true;
			mWndLP.height = (int)(mScreenWidth/1.0F);
		}else {
			isFishEye = false;
			mWndLP.height = (int)(mScreenWidth/(mScale * 1.0F));
		}
	}

	/**
	 * Surface updates reuse the frame logic with a placeholder rate of -1, which that logic does
	 * not read.
	 */
	@Override
	public void updateCallBack() {
		onFrameCallBack(-1);
	}

	/**
	 * Returns false for every login mode check, so BaseActivity gets no login-mode change from
	 * this screen.
	 */
	@Override
	protected boolean initLoginMode(boolean isOnlyRemote) {
		return false;
	}

	/**
	 * Returns the system auto-rotate value, 1 for on; a missing setting counts as 0, i.e. portrait
	 * lock.
	 */
	private int getSystemSettingAccelerometer() {
		try {
			return Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Restarts streams when connectivity returns. Doorbell-type devices (type 21) log out and are
	 * woken again through mRestartCallBack, while other devices have every player stopped and
	 * started.
	 */
	class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
		private boolean isInit = true;
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Clears every pending callback on mHandler, including the notice-hiding task and
			// rotation updates, so a burst of broadcasts leads to a single handling.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The first broadcast after registration, which arrives as soon as the
					// receiver is registered, is skipped; only later changes restart playback.
					if (isInit) {
						isInit = false;
						return;
					}
					//获取手机网络状态
					ConnectivityManager cmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cmgr == null) return;
					NetworkInfo info = cmgr.getActiveNetworkInfo();                         //获取网络状态
					if (info != null) {
						// 网络已连接
						if (info.isConnected() && info.isAvailable()) {
							// The restart is attempted only while the first IDR model reports that
							// it is resumed, so a stopped screen is not woken.
							if (mDevTypes[0] == 21) {  //门铃设备
								mMonitorPlayers[0].stop();
								FunSDK.DevLogout(-1, mDevIds[0], 0);
								if (mIDRModel[0].isResumed()) {
									boolean isOnSuccess = mIDRModel[0].onRestart(mRestartCallBack);
									if (isOnSuccess) {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										mIDRModel[0].showWait(MonitorActivity.this);
									}
								}
							} else {
								// Other devices restart every window on its current stream without
								// waking anything.
								for (MonitorPlayer monitor : mMonitorPlayers) {
									monitor.stop();
									monitor.start();
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),FunSDK.TS("network_not_connected"),Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Makes the selected window a square of the screen width.
	 */
	private void changeViewScale1() {
		mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
    }

	/**
	 * Fits the selected window to its video ratio inside the surface size saved in setFullScreen.
	 */
	private void changeViewScale4() {
		mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
	}

	/**
	 * Applies the four-window ratio to the player whose play handle equals id; other players are
	 * left as they are.
	 */
	private void changeViewScale4(int id) {
		for (MonitorPlayer player : mMonitorPlayers) {
			if (player.getlPlayHandle() == id) {
				player.changeSurfaceViewRatio(player.getScale(), 4, mSurfaceWidth, mSurfaceHeight);
			}
		}
	}
}
