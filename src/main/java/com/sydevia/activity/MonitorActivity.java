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

/**
 * Live view screen for the devices passed in the "devIds" intent extra. It handles wake-up,
 * battery display, light modes, talk-back and rotation for them. Index 0 of the id, type and model
 * arrays is the device acted on here.
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
		VideoBufferEndListener, PtzControlListener,
		VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener, OnUserFrameListener,OnUpdateSurfaceViewListener {
	private final static String TAG = "zyy--------       ";
	private TextView mDevName, mNoticeMessage;
	private String[] mDevIds = null;
	private int[] mDevTypes = null;
	private BatteryView mBatteryView;
	private IDRModel[] mIDRModel;

	TourFragment tourFragment;
	LinearLayout mMonitorTourLl;
	ButtonCheck mMonitorTour;

	private WhiteLight mWhiteLight;

	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;


	private int[] mReviewHandle;
	/**
	 * One window is shown by default, and the layout allows up to four.
	 */
	private static final int DEFAULT_WND_COUNT = 1;
	private static final int MAX_WND_COUNT = 4;
	private int mWndCount = DEFAULT_WND_COUNT;

	private String mSharePath;
	private String filePath;
	private RelativeLayout.LayoutParams mWndLP;
	private boolean isFullScreen = false;
	private boolean isFullClick = true;
	private boolean isFirstSelect;
	private FrameLayout mWndLayout;
	private MultiWinLayout mSurface;

	private MonitorPlayer[] mMonitorPlayers;
	private int flag = 0;
	public final Handler mHandler = new Handler();
	private String mSWInfo = "";
	private boolean SpinnerIsTouched = false;

	private List<SystemInfoBean> mSystemInfoBeanList = new ArrayList<SystemInfoBean>();
	private SystemFunctionBean mSystemFunction;
	// 是否显示播放码流
	private boolean mBeShowRate = false;

	private String fromActivity = null;

	// 播放器排列
	private Spinner mBcSplit;
	private SpinnerAdapter adapter;

	private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<String, SystemFunctionBean>();

	private List<String> whiteLightMusicSwitchData = new ArrayList<>();
	private RollerRadioGroup mWhiteLightMusicSwitchRG;
	private Handler mIDRTalkHandler = new Handler();
	private Handler mPlayHandler = new Handler();

	private int closeTime; //灯光关闭时间
	private int openTime;  //灯光打开时间
	private int TimeType;
	private LinearLayout mWhiteLightLayout;


	private Boolean isCommon = false;


	private boolean isFishEye = false;	// 是否是鱼眼设备
	private float mScale = 1;

	private CameraParamExBean mCameraParamEx;

	public CameraParamBean mCameraParamBean;
	public CameraFishEyeBean mFishEyeBean;
	private HandleConfigData<Object> mConfigData;

	private FishEyePlatformBean mFishEyePlatform;
	private Dialog dialog = null;

	private int currentIndex = 0; //当前通道

	private int mRecordCount = 0;

	private int mTimeCount = 0;

	private int mTimeStop = 0;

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
	private Map<String, Boolean> mRecordStreamType;
	private TextView mRecordTime;
	private TextView mTvTime;
	private TextView mTvTitleFullScale;
	private AutoHideManager mViewHideManager;
	private ButtonCheck mVoiceBtnCheck;
	private ButtonCheck mVoiceBtnCheck_src;
	private XTitleBar mXbFullMonitor;
	private ImageView ptz_down_arrow;
	private ImageView ptz_left_arrow;
	private ImageView ptz_right_arrow;
	private ImageView ptz_up_arrow;
	private ImageView record_show_img;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// The no-title feature and the theme must be set before setContentView. Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(com.ui.libs.R.style.SampleTheme);

		setContentView(R.layout.activity_monitor);
		// 屏幕常亮，锁屏时显示并点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// The usable height leaves out the navigation bar.
		mScreenHeight = XUtils.getScreenHeight(this) - XUtils.getNavigationBarHeight(this);
		mScreenWidth = XUtils.getScreenWidth(this);

		isFirstSelect = true;

		mDevIds = getIntent().getStringArrayExtra("devIds");
		mDevTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");

		mConfigData = new HandleConfigData<Object>();


		Log.d("apple-monitor", "mDevIds:-----");
		// This assumes "devIds" holds at least one id. A null or empty extra throws here.
		Log.d("apple-monitor", "mDevIds:" + mDevIds[0]);

		initView();
		initPlayer();
		initFishLayout(); // 设置鱼眼通道平台
		showPlayTimeOut(); // 播放超时提示

		// Once registered, EventBus holds this activity until it is unregistered.
		EventBus.getDefault().register(this);
		// 初始化网络状态改变广播接收者对象
		mNetworkChangeBroadcastReceiver = new MonitorActivity.NetworkChangeBroadcastReceiver();
		// 创建意图过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册接收者
		registerReceiver(mNetworkChangeBroadcastReceiver, intentFilter);

		// Only created here. Rotation changes are not received until startObserver is called.
		mObserver = new RotationObserver(mHandler);

		// With no review handle, or a zero first handle, the device is brought up through
		// IDRModel.onCreate and playback waits for mCreateCallBack. Otherwise the device is
		// treated as already awake and playback starts at once.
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
	 * Used when the device is brought back up. It asks for battery info again instead of starting
	 * a new subscription.
	 */
	private CallBack mRestartCallBack = new CallBack<Boolean>() {

		@Override
		public void onError(Message msg, MsgContent msgContent) {
			mIDRModel[0].dismissWait();
			// Error -11301 is handed to passError. For any other error, only device type 21 shows
			// a message and closes the screen. Other types stay open with the wait dialog
			// dismissed.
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
			// A false result does nothing: the wait dialog stays and nothing plays.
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
	 * First bring-up. On success it subscribes to battery info, starts playback, then queries the
	 * low-lux mode and the system functions.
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

	private DevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new DevBatteryManager.OnBatteryLevelListener() {

		// This belongs to the listener field, so the low-battery toast appears at most once per
		// activity instance.
		private boolean mLowPowPrompted = false;

		@Override
		public void onBatteryLevel(int duration, int state, int level) {
			// State 3 changes nothing, and the battery view keeps its last reading. State 1 is the
			// only state treated as charging.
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
			// The warning fires only when not charging and the level is 1 or lower.
			if (!isCharging && level <= 1 && mLowPowPrompted == false) {
				mLowPowPrompted = true;
				Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
			}
		}
	};

	private View mDialogView;
	private AlertDialog mDialog;
	private int mDialogIndex;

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

	private String[] durationArray;
	private String[] levelArray;
	private Button mBtnLowLux;
	private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;

	private RadioGroup.OnCheckedChangeListener whiteLightSwitchListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only a change made by a pressed button counts. Calls to check() from code leave the
			// view unpressed and return here, so they don't send a config. If no view is found,
			// the change is still handled.
			View checkView = findViewById(checkedId);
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
						if (mWhiteLight.getMoveTrigLight() != null) {
							mWhiteLight.setWorkMode("Intelligent");
							mIntelligentModelLayout.setVisibility(View.VISIBLE);
							mTimeSettingLayout.setVisibility(View.GONE);

							int level = mWhiteLight.getMoveTrigLight().getLevel();
							int duration = mWhiteLight.getMoveTrigLight().getDuration();
							((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setSelection((level - 1) / 2);
							// The loop does not break, so the last matching entry wins. If no
							// entry matches, the spinner keeps its previous selection.
							for (int i = 0; i < durationArray.length; ++i) {
								// Drops the last character of each entry, so "60s" parses to 60.
								// If what remains is not a number, this throws
								// NumberFormatException.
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
						// Timing mode reads the work period without a null check, so it must have
						// been loaded already.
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

	private RollerRadioGroup.OnRollerListener whiteLightMusicSwitchListener = new RollerRadioGroup.OnRollerListener() {

		@Override
		public void onItemSelected(RollerRadioGroup group, int checkedId, int position) {
			if (mWhiteLight == null)
				return;
			List<?> data = group.getData();
			// checkedId is used as the index into the group's data list.
			String mode = (String) data.get(checkedId);
			// Labels are compared with FunSDK.TS strings, so the list must be built from the same
			// translations. A label that matches nothing changes no mode and sends nothing.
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


	private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {


			// The permission is checked on every touch event. When it is missing, the event only
			// triggers a request with code 1 and never reaches talk. The user must press again
			// after granting.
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

			// Every event is consumed so that the move and up events of the same press keep
			// arriving.
			return true;
		}
	};

	/**
	 * Watches the system auto-rotate setting.
	 */
	class RotationObserver extends ContentObserver {
		ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {

			// Posted to mHandler so that orientation and layout changes run on that handler's
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getSystemSettingAccelerometer() == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						// With auto-rotate off, the screen is locked to portrait. Full screen is
						// cleared before quitFullScreen so its state matches the portrait layout.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isFullScreen = false;
						quitFullScreen();
					}
				}
			});
		}

		public void startObserver() {
			// false: only the auto-rotate URI itself is watched, not URIs below it.
			mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}

		public void stopObserver() {
			mResolver.unregisterContentObserver(this);
		}
	}

	private RotationObserver mObserver;
	/**
	 * Messages 1000 and 1001 alternate every 500 ms. mTimeCount rises by one on each 1000, so once
	 * per second, and the record icon blinks. To stop the cycle, both message types must be
	 * removed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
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
}
