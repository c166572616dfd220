/*
 * Shows recorded video from one device for a chosen day, with a time-axis fragment and a file-list
 * fragment kept in step, plus snapshot, clip recording, audio, full-screen and file download
 * controls. Creation reads the requested device and time from the intent, builds the layout, the
 * DevRecordPlayer and the fish-eye overlay, then asks IDRModel to prepare the device; its callback
 * starts the day's file search. Search results fill both fragments, and seeks from either fragment
 * or the progress bar go through seekToTime so the player and both fragments show the same moment.
 * The player reports back through the listener interfaces this activity implements: search
 * results, play time, play state, gestures, play end and buffer end.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.ui.base.APP;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.PlayBackByFileFragment;
import com.sydevia.fragment.PlayBackByTimeFragment;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.playback.DevRecordPlayer;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.utils.MyToast;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnNetPlayBackListener;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for almost every source it creates: the player's search, play-info, state,
 * gesture, end and buffer-end events, both fragments' playback callbacks, the calendar dialog, the
 * buttons, the type check boxes and the progress bar.
 */
public class PlayBackActivity extends BaseActivity implements
        SearchFile.OnSearchResultListener, OnNetPlayBackListener, OnPlayInfoListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, OnPlayStateListener, VideoWndCtrl.OnViewSimpleGestureListener, CalendarDlg.OnCalendarListener, DevRecordPlayer.OnPlayEndListener, VideoBufferEndListener {

    private XTitleBar mXtbTitle;
    private RelativeLayout mSurface;
    private FrameLayout mWndLayout;
    private Calendar mCalender;
    private ViewGroup.LayoutParams mWndLP;
    private String mDevId;
    private LinearLayout mToolbar, mFullLayout;
    private ButtonCheck mBcAudio, mBcFull, mBcStop, mBcSnapshot, mBcAudioScr, mBcFullScr, mBcStopScr, mBcSnapshotScr;
    private RingProgressView mBcMontage, mBcMontageScr;
    private TextView mNoticeMessage;
    private ImageView mIvInterval;
    private boolean isFullScreen = false;
    public boolean isPlaying;
    private CheckBox mRecordAlarm, mRecordRegular;
    /**
     * Requested start moment from the intent as year, Calendar-style zero-based month, day, hour,
     * minute and second; startPlay copies it into mCalender before the first search.
     */
    private int[] time;
    private int mYear, mMonth, mDay, mHour, mMinute, mSecond;
    private String mSharePath;
    /**
     * Chooses what a click on the notice shares: 1 after a snapshot, 2 after a saved clip; 0 until
     * either happens, when the click does nothing.
     */
    private int flag = 0;
    public DevRecordPlayer mRecordPlayer;
    private FragmentManager mFragmentManager;
    private PlayBackByFileFragment mFileFragment;
    private PlayBackByTimeFragment mTimeFragment;
    /**
     * Shared by the notice auto-hide, the orientation release in fullScreen and the restart in
     * stopPlay; onDestroy clears every callback on it.
     */
    public Handler mHandler = new Handler();
    private CheckBox mSmartPlaySwitch;

    public static final int ALL_RECORD = 0;
    public static final int ALARM_RECORD = 1;
    public static final int GENERAL_RECORD = 2;
    /**
     * view manager
     */
    private AutoHideManager mViewHideManager;

    private SwitchFishEyeView mSwitchFishEyeView;
    private IDRModel mIDRModel;

    private static final String TAG = "zyy---------";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The init calls run in a needed order: initData sets mDevId before initLayout hands it to
        // the file fragment, initPlayer creates mRecordPlayer before initFishLayout passes it to
        // the overlay, and initLayout assigns mTimeFragment and mPlayBackSb before setListener
        // uses them.
        setContentView(R.layout.activity_remoteplayback);
        mCalender = Calendar.getInstance();
        initData();
        initLayout();
        initPlayer();
        initFishLayout();
        setListener();
        /*IDRModel*/
        mIDRModel = new IDRModel(this, getIntent().getIntExtra("devType", 0), mDevId);
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        mViewHideManager.show();

        // Playback is not started here; the search begins only when mCreateCallBack reports
        // success with true.
        mIDRModel.onCreate(mCreateCallBack);
    }

    /**
     * Shared by MyOnCreate, the password retry in passError and onRestart, so each path ends in
     * startPlay or in the same error handling.
     */
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean result) {
            // A false result neither starts playback nor dismisses the loading dialog shown before
            // the call.
            if (result) {
                startPlay();
            }

        }

        @Override
        public void onError(Message msg, MsgContent arg0) {
            getLoadingDlg().dismiss();

            if (msg.arg1 == -11301) { // 设备密码被改
                passError(msg);
                return;
            }
            // Any other error ends the activity after the toast, so the user returns to the
            // previous screen.
            Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFail(int errorCode) {

        }
    };

    /**
     * Shows the password dialog for this device; its retry listener reruns the model's creation
     * with the same callback and shows the loading dialog again only when that call returns true.
     */
    private void passError(Message msg) {
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(mDevId),
                msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {

                    @Override
                    public void onSendMsg(int msgType) {
                        boolean retCode = mIDRModel.onCreate(mCreateCallBack);
                        if (retCode) {
                            getLoadingDlg().show(FunSDK.TS("Searching"));
                        }

                    }
                });
    }

    /**
     * Refreshes the surface, fish-eye overlay and controls, then either pauses a handle whose
     * state is 1 or moves mCalender to the requested moment and searches that day's files.
     */
    private void startPlay() {
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        mViewHideManager.show();
        if (mRecordPlayer.getPlayState(0) == 1) {
            pausePlayBack();
        } else {
            mCalender.set(time[0], time[1], time[2], time[3], time[4], time[5]);
            searchFile(0);
        }
    }
    @Override
    protected void onRestart() {
        // The loading dialog is shown only when the model reports that it started a new creation
        // pass; the result again arrives in mCreateCallBack.
        boolean retRestart = mIDRModel.onRestart(mCreateCallBack);
        if (retRestart) {
            getLoadingDlg().show(FunSDK.TS("Searching"));
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDRModel.onResume();
    }

    private void initLayout() {
        mViewHideManager = new AutoHideManager();
        mFragmentManager = getSupportFragmentManager();
        //Fragment
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);
        // The file fragment must know the device before it can list files; the time fragment gets
        // no id here.
        mFileFragment.setDevId(mDevId, 0);
        mFileFragment.setOnPlayBackListener(this);
        mTimeFragment.setOnPlayBackListener(this);

        mToolbar = findViewById(R.id.playback_controls_layout);
        mBcAudio = findViewById(R.id.playback_voice);
        mBcAudio.setOnButtonClick(this);
        mNoticeMessage = findViewById(R.id.show_notice_message);
        mNoticeMessage.setBackgroundColor(Color.argb(0x4C, 0, 0, 0));
        mNoticeMessage.setOnClickListener(this);
        mRecordAlarm = findViewById(R.id.record_alarm);
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular = findViewById(R.id.record_regular);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);
        mBcSnapshot = findViewById(R.id.playback_takephoto);
        mBcSnapshot.setOnButtonClick(this);
        mBcStop = findViewById(R.id.playback_stop);
        mBcStop.setOnButtonClick(this);
        mBcMontage = findViewById(R.id.playback_montage);
        mBcMontage.setOnClickListener(this);
        mBcFull = findViewById(R.id.playback_scr);
        mBcFull.setOnButtonClick(this);

        //全屏下的工具条
        mBcAudioScr = findViewById(R.id.playback_voice_scr);
        mBcAudioScr.setOnButtonClick(this);
        mBcSnapshotScr = findViewById(R.id.playback_takephoto_scr);
        mBcSnapshotScr.setOnButtonClick(this);
        mBcStopScr = findViewById(R.id.playback_stop_scr);
        mBcStopScr.setOnButtonClick(this);
        mBcMontageScr = findViewById(R.id.playback_montage_scr);
        mBcMontageScr.setOnClickListener(this);

        mBcFullScr = findViewById(R.id.playback_scr_scr);
        mBcFullScr.setOnButtonClick(this);

        mFullLayout = findViewById(R.id.playback_controls_layout_scr);

        //底部操作栏
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

        mXtbTitle = findViewById(R.id.playback_title);
        mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mXtbTitle.setRightTvClick(mDataPickClick);

        mIvInterval = findViewById(R.id.remoteplay_interval_iv);
        mIvInterval.setOnClickListener(this);

        mWndLayout = findViewById(R.id.layout_wnd);
        // The window container sits in a RelativeLayout; this params object is later resized by
        // setFullScreen and quitFullScreen.
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // Gives the video a 4:3 box; a 1080-pixel wide screen yields a height of 1080 / 1.3333334
        // = 810.
        mWndLP.height = (int) (mScreenWidth / 1.3333334f);

        mSurface = findViewById(R.id.mywndviews);

        int ori = getRequestedOrientation();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Controls start hidden when landscape is requested or when the 4:3 height already fills
        // the whole display height.
        if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mWndLP.height == dm.heightPixels) {
            mViewHideManager.hide();
        }

        mSmartPlaySwitch = findViewById(R.id.smart_play_switch);
        mSmartPlaySwitch.setOnClickListener(this);
        //隐藏分享按钮
        ((ButtonCheck) findViewById(R.id.edit_share)).setVisibility(View.GONE);

        mPlayBackSb = findViewById(R.id.playback_progress_sb);
    }

    /**
     * Adds the fish-eye switch overlay at the bottom-left of the video window; full-screen mode
     * moves it to the vertical centre and leaving full screen moves it back.
     */
    private void initFishLayout() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mRecordPlayer);

        mSwitchFishEyeView.setLayoutParams(layoutParams);

        mWndLayout.addView(mSwitchFishEyeView);

    }

    /**
     * Packs the tool bar's x, y and height into one array, in that order.
     */
    private float[] getToolBarLoc() {

        float locArray[] = new float[3];
        locArray[0] = mToolbar.getX();
        locArray[1] = mToolbar.getY();
        locArray[2] = mToolbar.getHeight();

        return locArray;
    }


    /**
     * Each missing extra falls back to the matching field of the current time, so an intent with
     * only a device id searches today from now.
     */
    private void initData() {
        time = new int[6];
        time[0] = getIntent().getIntExtra("year", mCalender.get(Calendar.YEAR));
        time[1] = getIntent().getIntExtra("month", mCalender.get(Calendar.MONTH));
        time[2] = getIntent().getIntExtra("day", mCalender.get(Calendar.DAY_OF_MONTH));
        // This default uses the 24-hour field, matching the HOUR_OF_DAY that searchFile reads.
        time[3] = getIntent().getIntExtra("hour", mCalender.get(Calendar.HOUR_OF_DAY));
        time[4] = getIntent().getIntExtra("min", mCalender.get(Calendar.MINUTE));
        time[5] = getIntent().getIntExtra("sec", mCalender.get(Calendar.SECOND));

        // Read last, but before initLayout and initPlayer, which both use it.
        mDevId = getIntent().getStringExtra("devId");
    }

    private void setListener() {
        // While the time axis is dragged, the file fragment shows a thumbnail for the dragged
        // second and hides it when the drag stops.
        mTimeFragment.setOnTimeSeekBarListener(new PlayBackByTimeFragment.OnTimeSeekBarListener() {
            @Override
            public void onStartChanged() {

            }

            @Override
            public void onChanged(int second) {
                mFileFragment.showThumbByTime(second);
            }

            @Override
            public void onStopChanged() {
                mFileFragment.hideThumbByTime();
            }
        });

        // This activity handles the progress bar's events through the three SeekBar callbacks near
        // the end of the class.
        mPlayBackSb.setOnSeekBarChangeListener(this);
    }

    /**
     * Pausing handle 0 keeps the video from running in the background; onStop then stops it fully.
     */
    protected void onPause() {
        mRecordPlayer.videoPause(0);
        super.onPause();
    }

    protected void onStop() {
        mIDRModel.onStop();
        mRecordPlayer.stop(0);
        super.onStop();
    }

    /**
     * The sleep-queue and exit-play steps run only when the intent carried idrStartPlay equal to
     * 1; the player is released before the handler is cleared and the superclass runs.
     */
    public void onDestroy() {
        mIDRModel.clear();
        if (getIntent().getIntExtra("idrStartPlay", 0) == 1){
            IDRModel.addToSleepQueue(this, mDevId);
            Define.exitPlayDevices(GetCurDevId());
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.destroy();
            mRecordPlayer.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initPlayer() {
        // The find info carries only the date of mCalender at creation time, which is the current
        // day because initPlayer runs before startPlay applies the requested time; the channel
        // comes from DataCenter and stream type is 0.
        H264_DVR_FINDINFO mFindInfo = new H264_DVR_FINDINFO();
        mFindInfo.st_2_startTime.st_0_dwYear = mCalender.get(Calendar.YEAR);
        mFindInfo.st_2_startTime.st_1_dwMonth = mCalender.get(Calendar.MONTH) + 1;
        mFindInfo.st_2_startTime.st_2_dwDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mFindInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
        mFindInfo.st_6_StreamType = 0;
        // Handle count 1 matches the single handle 0 that every player call in this class uses.
        mRecordPlayer = new DevRecordPlayer(this, 1, mSurface, mFindInfo, mDevId);

        mRecordPlayer.setOnSearchResultListener(this);
        mRecordPlayer.setOnPlayInfoListener(this);
        mRecordPlayer.setOnPlayStateListener(this);
        mRecordPlayer.setOnViewSimpleGestureListener(this);
        mRecordPlayer.setPlayEndListener(this);
        mRecordPlayer.setVideoBufferEndListener(this);
    }

    /**
     * Searches every recording of mCalender's day and updates the file fragment with the same date
     * and play-back type.
     */
    private void searchFile(int nPlayBackType) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        int[] time = new int[3];
        time[0] = mYear;
        // Calendar months are zero-based while the search wants them from 1, so a MONTH value of 2
        // is sent as 3.
        time[1] = mMonth + 1;
        time[2] = mDay;
        //按时间查询当天的录像
        mRecordPlayer.searchFileByTime(time);
        mFileFragment.onUpdateTime(mDevId, mCalender.getTime(), nPlayBackType);
    }

    /**
     * Like searchFile but limits the search and the file fragment to the record types in nType,
     * which callers pass as fixed values.
     */
    private void searchFileByType(int nPlayBackType, int... nType) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DAY_OF_MONTH);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        int[] time = new int[3];
        time[0] = mYear;
        time[1] = mMonth + 1;
        time[2] = mDay;
        //查询按类型录像
        mRecordPlayer.searchFileByTime(time, nType);
        mFileFragment.onUpdateTime(mDevId, mCalender.getTime(), nPlayBackType, nType);
    }

    public void OnClicked(int viewId) {
        switch (viewId) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                //录像
                montage();
                break;
            //显示模式
            case R.id.remoteplay_interval_iv:
                // The first click sets isHrs and switches the axis to MIN_UNIT with the minute
                // icon; the next click returns to HRS_UNIT and clears the flag.
                if (!isHrs) {
                    isHrs = true;
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_min);
                    mTimeFragment.changeInterval(MIN_UNIT);
                } else {
                    mIvInterval.setBackgroundResource(R.drawable.remoteplay_hrs);
                    mTimeFragment.changeInterval(HRS_UNIT);
                    isHrs = false;
                }
                break;
            //消息框
            case R.id.show_notice_message:
                // Shares whichever file was produced last; the notice is only visible for a short
                // time after a snapshot or saved clip.
                if (flag == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }
                if (flag == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
        }
    }

    /**
     * Called by the player when the day's search ends; both fragments are cleared first so stale
     * files never mix with the new result.
     */
    public void searchResult(Object obj) {
        getLoadingDlg().dismiss();
        mTimeFragment.clearData();
        mFileFragment.onClearData();
        // A null result means no recordings: fish-eye views are hidden, the player released, and
        // the time axis filled with the model's no-record data and reset before the toast.
        if (obj == null) {
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mRecordPlayer.destroy();
            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, mTimeFragment.getmModel().getDataNoRecord());
            mTimeFragment.resetTime();
            mFileFragment.onClearData();
            mFileFragment.setShow(true);
            MyToast.makeTextLong(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            // Any non-null result is cast to a char table and handed to the time fragment as the
            // day's record data.
            char[][] result = (char[][]) obj;
            mTimeFragment.setData(mCalender, result);
            mTimeFragment.setShow(true);
            mFileFragment.setShow(true);
            if (SPUtil.getInstance(this).isFirstTimeUsePlayBack()) {
                showFistUseHover();
            }
            mSwitchFishEyeView.setFishShow(mDevId);
        }
    }

    public void searchError(Message msg, MsgContent ex) {
        getLoadingDlg().dismiss();
        // This error code closes the activity after the No_SDcard toast; every other error goes to
        // ErrorManager and the activity stays open.
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
    }

    public void pausePlayBack() {
        mRecordPlayer.pause(0);
    }

    public void resumePlayBack() {
        mRecordPlayer.videoResume(0);
    }

    /**
     * Turns an offset into an absolute time: the day's midnight is converted by FunSDK.ToTimeType
     * and the offset added, so an offset of 3600 lands 3600 units after midnight of mCalender's
     * day. Setting scroll to true lets onPlayInfo update the views again.
     */
    private void seekToTime(int timeOffset) {
        mTimeFragment.setScroll(true);
        int[] t = {mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH) + 1, mCalender.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        int time = FunSDK.ToTimeType(t);
        time += timeOffset;
        mRecordPlayer.seekToTime(timeOffset, time);
        mTimeFragment.setSecond(0);
    }

    /**
     * Last value seen by onProgressChanged; onStopTrackingTouch turns it into the seek target.
     */
    private int mFileSeekProgress;

    /**
     * A seek from either fragment moves the player and then updates only the other fragment, since
     * the sender already shows the new time.
     */
    public void onSeekToTime(Class<?> cls, int second) {
        if (isFinishing()) {
            return;
        }
        seekToTime(second);
        if (cls == mFileFragment.getClass()) {
            mTimeFragment.updateTime(second);
        } else {
            mFileFragment.onUpdateTime(second);
        }
    }

    /**
     * Runs only while the time fragment's scroll flag is set and at least three time values
     * arrive; both fragments move to the reported time.
     */
    public void onPlayInfo(String[] timeStr, String[] timeVale) {
        if (mTimeFragment.isScroll()) {
            if (timeVale.length >= 3) {
                mTimeFragment.updateTime(timeVale);
                mFileFragment.onUpdateTime(timeVale);

                H264_DVR_FILE_DATA h264FileData = mFileFragment.getCurPlayFileData();
                if (h264FileData != null) {
                    long time = TimeUtils
                            .getLongTimes(timeVale[0], timeVale[1], timeVale[2].substring(0, 2));
                    long startTime = h264FileData.getLongStartTime();
                    long endTime = h264FileData.getLongEndTime();

                    // Skips files with zero or negative length to avoid dividing by zero.
                    if (endTime > startTime) {
                        // Progress is the played share of the file in percent: start 1000, end
                        // 1600 and time 1300 give (300 * 100) / 600 = 50.
                        int progress = (int) ((time - startTime) * 100 / (endTime - startTime));
                        mPlayBackSb.setProgress(progress);

                    }
                }
            }
        }
    }

    /**
     * Returns true only for the audio and select-all cases and false for every other id.
     */
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            //声音
            case R.id.playback_voice:
            case R.id.playback_voice_scr:
                // isAudio flips between 0 and 1 for the buttons, while changeAudio toggles sound
                // from the player's own voice state.
                isAudio = isAudio == 1 ? 0 : 1;
                changeAudio();
                return true;
            //截图
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                snapshot();
                return false;
            //全屏
            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                fullScreen();
                return false;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                mRecordPlayer.pause(0);
                return false;
            case R.id.edit_cancle:
                // Cancelling edit mode toggles the bottom menu, switches the file fragment's mode
                // back, deselects every file and resets the select button to 0.
                showFileMenu();
                mFileFragment.changeMode();
                mFileFragment.selectedAllFile(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            case R.id.edit_download:
                mFileFragment.downloadFiles();
                startActivity(new Intent(this, DownloadTaskActivity.class));
                return false;
            case R.id.edit_select:
                ButtonCheck btnSelect = findViewById(R.id.edit_select);
                // Selects all files when the button value is 0 and deselects all otherwise.
                mFileFragment.selectedAllFile(btnSelect.getBtnValue() == 0);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Decides from the player's state rather than from isAudio, so sound is toggled even if the
     * two differ.
     */
    private void changeAudio() {
        if (mRecordPlayer.isVoice(0)) {
            mRecordPlayer.closeVoice(0);
        } else {
            mRecordPlayer.openVoice(0);
        }
    }

    //录像
    private void montage() {
        // A clip stops only when at least one of the two rings has counted 4 or more; if both are
        // below 4 the minimum-time toast is shown and recording continues.
        if (mRecordPlayer.isRecord(0)) {
            if (mBcMontage.getCutTimes() < 4 && mBcMontageScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                mSharePath = mRecordPlayer.stopRecord(0);
                // The notice appears only for an .mp4 path, but any non-null path stops both rings
                // and sets the share mode to video.
                if (mSharePath != null) {
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg("montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    flag = 2;
                }
            }
        } else {
            // Both rings start only when the player reports that recording began in the video
            // folder.
            if (mRecordPlayer.startRecord(0, MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    //截图
    private void snapshot() {
        // A null path means no picture was taken, so the notice and the share mode stay unchanged.
        mSharePath = mRecordPlayer.capture(0, MyApplication.PATH_PHOTO);
        if (mSharePath != null) {
            showOperateMsg("snapshot_notice");
            flag = 1;
        }
    }

    private void fullScreen() {
        // Forces the orientation opposite to the current mode, then after 3 seconds hands control
        // back to the sensor so turning the device can change mode again.
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3 * 1000);
    }

    /**
     * Orientation changes drive the mode: landscape enters full screen and portrait leaves it,
     * whether caused by the button or by the sensor.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        mViewHideManager.show();
        mBcFull.setBackgroundResource(R.drawable.scr_unfull);
        // The full-screen audio button is synced from isAudio because its state is kept apart from
        // the portrait button.
        mBcAudioScr.setBtnValue(isAudio);
        // Filling both dimensions makes the video window cover the whole screen; quitFullScreen
        // restores the 4:3 box.
        mWndLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mWndLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

    }

    private void quitFullScreen() {
        mViewHideManager.hide();
        mBcFull.setBackgroundResource(R.drawable.scr_full);
        mViewHideManager.show();
        mBcAudio.setBtnValue(isAudio);
        mWndLP.height = (int) (mScreenWidth / 1.3333334f);
        mWndLP.width = mScreenWidth;
        // Full screen is left by clearing the flag on the window attributes and the no-limits
        // layout flag.
        WindowManager.LayoutParams param = getWindow().getAttributes();  //获取LayoutParams
        param.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(param);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(layoutParams);
    }

    private void showOperateMsg(String key) {
        mNoticeMessage.setText(FunSDK.TS(key));
        // The visibility value read here is not used.
        mNoticeMessage.getVisibility();
        mNoticeMessage.setVisibility(View.VISIBLE);
        // The notice hides itself 3 seconds after the latest notice. Clicks on it within that time
        // trigger sharing.
        mHandler.removeCallbacksAndMessages(mNoticeMessage);
        mHandler.postAtTime(new Runnable() {
            public void run() {
                mNoticeMessage.setVisibility(View.GONE);
            }
        }, mNoticeMessage, SystemClock.uptimeMillis() + 3 * 1000);
    }

    /**
     * Toggles the bottom edit menu between visible and gone; both overloads also pause the video.
     */
    public void showFileMenu() {
        int visible = findViewById(R.id.playback_bottom_menu).getVisibility();
        findViewById(R.id.playback_bottom_menu).setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        mRecordPlayer.videoPause(0);
    }

    public void showFileMenu(boolean show) {
        SetViewVisibility(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
        mRecordPlayer.videoPause(0);
    }

    @Override
    public void onState(int state, int handle, int nTotalTime) {
        // State 0 counts as playing: stop buttons are set to 0 and the matching 360 or 180
        // fish-eye view is shown; any other state sets them to 1 and stops both recording rings.
        if (mRecordPlayer.getPlayState(handle) == 0) { // 当前正在播放
            mBcStop.setBtnValue(0);
            mBcStopScr.setBtnValue(0);

            if (mRecordPlayer.isFishSW360(handle)) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180(handle)) {
                mSwitchFishEyeView.show180VR();
            }

        } else {
            mBcStop.setBtnValue(1);
            mBcStopScr.setBtnValue(1);
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }

    XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            showCalendarDlg();
        }
    };

    public void showCalendarDlg() {
        // The dialog is built around the current mCalender, and the play state is recorded just
        // before the video is paused.
        CalendarDlg dlg = new CalendarDlg(this, mCalender, "h264", 0, 0);
        dlg.setOnCalendarListener(this);
        dlg.onShow();
        isPlaying = mRecordPlayer.getPlayState(0) == 0 ? true : false;
        mRecordPlayer.videoPause(0);
    }

    /**
     * 日历对话框选中的日期
     */
    public void onDate(Date date) {
        mRecordPlayer.stop(0);
        // Date.getYear counts from 1900, so 1900 is added back; Calendar.set with three fields
        // leaves hour, minute and second as they were.
        mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // With both boxes checked one combined type value is searched; with one box checked that
        // box's type list is used; with neither checked no search starts.
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) {
            searchFileByType(0, 67108863);
        } else {
            if (mRecordAlarm.isChecked()) {
                searchFileByType(0, 0, 12, 8, 18);
            } else if (mRecordRegular.isChecked()) {
                searchFileByType(0, 17, 7);
            }
        }
    }

    @Override
    public boolean isFirstPlay() {
        return true;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    public boolean onDoubleTap(View view, MotionEvent ev) {
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    /**
     * A confirmed single tap toggles the controls, and any tap also closes the fish-eye switch
     * menu.
     */
    public boolean onSingleTapConfirmed(View view, MotionEvent ev) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }

        mSwitchFishEyeView.touchOutSideHidden();

        return false;
    }

    public void onLongPress(View view, MotionEvent ev) {

    }

    public void onLive(boolean isLive) {

    }

    /**
     * Called when playback reaches the end: the player is released and audio buttons reset, then
     * after one second seekToTime(0) restarts from midnight of the current day.
     */
    public void stopPlay() {
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        mRecordPlayer.destroy();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * Button state for sound, 0 or 1, mirrored to the portrait and full-screen buttons on
     * orientation change.
     */
    private int isAudio = 0;

    /**
     * When buffering ends the video is treated as playing: stop buttons go to 0 and the fish-eye
     * mode of handle 0 is shown.
     */
    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        Log.i(TAG, "videoBufferEnd");
        mBcStop.setBtnValue(0);
        mBcStopScr.setBtnValue(0);

        if (mRecordPlayer.isFishSW360(0)) {
            mSwitchFishEyeView.show360VR();
        } else if (mRecordPlayer.isFishSW180(0)) {
            mSwitchFishEyeView.show180VR();
        }
    }

    @Override
    protected boolean initLoginMode(boolean isLogin) {
        return false;
    }


    /**
     * 时间轴进度条
     */
    private static final int MIN_UNIT = 10;
    private static final int HRS_UNIT = 60;
    SeekBar mPlayBackSb;
    /**
     * Tracks which interval the icon click applies next; false until the first click.
     */
    private boolean isHrs;

    public boolean isSortFileShow() {
        return true;
    }

    /**
     * Stores the progress on every change, but the time bubble is moved only for user drags and
     * only when a file is playing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        mFileSeekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA h264FileData = mFileFragment.getCurPlayFileData();
            if (h264FileData != null) {
                long length = h264FileData.getLongEndTime() - h264FileData.getLongStartTime();
                // The cast applies before the division: progress 50 on a file 600 long gives 30000
                // / 100 = 300, added to the start time for the bubble text.
                int mToTime = (int) (progress * length) / 100;
                String string = TimeUtils.formatTimes((int) (h264FileData.getLongStartTime()) + mToTime);
                ((BubbleSeekBar) seekBar).moveIndicator(string);
            }
        }
    }

    /**
     * Converts the stored percentage into start time plus played length and passes that value to
     * seekToTime as the offset, then re-enables auto-hide and hides the bubble.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA h264FileData = mFileFragment.getCurPlayFileData();
            if (h264FileData != null) {
                long length = h264FileData.getLongEndTime() - h264FileData.getLongStartTime();
                // With start 1000, length 600 and progress 50 the value is 600 * 50 / 100 + 1000 =
                // 1300.
                int mToTime = (int) (length * mFileSeekProgress / 100 + h264FileData.getLongStartTime());
                seekToTime(mToTime);
            }
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            ((BubbleSeekBar) seekBar).hideIndicator();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Auto-hide is turned off during the drag so the controls stay visible until
        // onStopTrackingTouch turns it back on.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showIndicator(0);
            mViewHideManager.setAutoHide(false);
        }

    }

    public boolean onDown(View view, MotionEvent ev) {
        return false;
    }

    public boolean onSingleTapUp(View view, MotionEvent ev) {
        return false;
    }

    /**
     * 滑屏
     */
    public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent ev) {
        return false;
    }

    /**
     * Turning a box on while the other is checked searches the combined type; turning it off while
     * the other is checked searches only the other box's types; each search first stops handle 0.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 67108863);
            }
            if (!isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 0, 12, 8, 18);
            }

        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 67108863);
            }
            if (!isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 17, 7);
            }
        }
    }

    /**
     * Consumes the press on a box that is the only checked one and shows the cancel tip, so at
     * least one record type stays checked through touch; when both are checked the press goes
     * through.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.record_alarm:
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        if (mRecordAlarm.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                case R.id.record_regular:
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked())) {
                        if (mRecordRegular.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    private void showFistUseHover() {

    }
}
