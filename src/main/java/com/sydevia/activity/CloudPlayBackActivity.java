/*
 * Plays back one device's cloud recordings for one chosen day. MyOnCreate reads the device id and
 * a start time from the intent, builds the views, creates the CloudRecordPlayer and wires this
 * activity in as its listener. onResume then either resumes a paused video or searches the day
 * held in mCalender. The player answers through searchResult or searchError. A result fills the
 * time-line fragment and the file-list fragment, and every seek from either fragment, the progress
 * bar or end of play goes through seekToTime. mCalender is the shared day state: the calendar
 * dialog and the record-type checkboxes change it or its filter, then search again.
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
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.fragment.PlayBackByFileFragment;
import com.sydevia.fragment.PlayBackByTimeFragment;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.playback.CloudRecordPlayer;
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
 * The activity is its own listener for search results, fragment seek requests, play info and play
 * state, button clicks, checkbox changes, video gestures, calendar picks, end of play and buffer
 * end, so most methods below are callbacks driven by the player and the fragments.
 */
public class CloudPlayBackActivity extends BaseActivity
        implements SearchFile.OnSearchResultListener,
        OnNetPlayBackListener, OnPlayInfoListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, OnPlayStateListener,
        VideoWndCtrl.OnViewSimpleGestureListener,
        CalendarDlg.OnCalendarListener, DevRecordPlayer.OnPlayEndListener,
        VideoBufferEndListener {

    /**
     * Passed to the time fragment's changeInterval when the interval icon switches to the minute
     * drawable; HRS_UNIT is passed when it switches back to the hours drawable.
     */
    private static final int MIN_UNIT = 10;
    private static final int HRS_UNIT = 60;

    private String mDevId;
    /**
     * Set by setFullScreen and quitFullScreen; fullScreen reads it to request the opposite
     * orientation.
     */
    private boolean isFullScreen = false;
    /**
     * 1:图片 2:视频
     */
    private int flag = 0;

    private XTitleBar mXtbTitle;
    private Calendar mCalender;
    private FrameLayout mWndLayout;
    private LinearLayout mToolbar, mFullLayout;
    private ButtonCheck mBcAudio, mBcAudioScr;
    private ButtonCheck mBcSnapshot, mBcSnapshotScr;
    private ButtonCheck mBcStop, mBcStopScr, mBcFull, mBcFullScr;
    private RingProgressView mBcMontage, mBcMontageScr;

    private TextView mNoticeMessage;
    private RelativeLayout mSurface;

    /**
     * Used only to hide the notice text, with mNoticeMessage as the token so a newer notice can
     * cancel the older pending hide.
     */
    public Handler mhandler = new Handler();
    private ImageView mIvInterval;
    /**
     * When false, the next interval click shows the minute drawable and passes MIN_UNIT; when true
     * it passes HRS_UNIT and flips back.
     */
    private boolean isHrs;
    private CheckBox mRecordRegular, mRecordAlarm;
    private FragmentManager mFragmentManager;
    private PlayBackByFileFragment mFileFragment;
    private PlayBackByTimeFragment mTimeFragment;

    SeekBar mPlayBackSb;
    private CheckBox mSmartPlaySwitch;
    private SwitchFishEyeView mSwitchFishEyeView;

    /**
     * Created in initPlayer; every playback call below uses channel 0.
     */
    public CloudRecordPlayer mRecordPlayer;// 回放视图控制对象

    /**
     * 是否开始播放
     */
    public boolean isPlaying;
    /**
     * Path of the last snapshot or recording, shared when the notice text is tapped; flag tells
     * which kind it is.
     */
    private String mSharePath;

    /**
     * Holds the title bar, and in full screen also the full-screen toolbar, so they hide and show
     * together on taps.
     */
    private AutoHideManager mViewHideManager;
    /**
     * Layout params of the video frame, changed in place to switch between the 4:3 window and full
     * screen; the cast means the frame's parent must be a RelativeLayout.
     */
    private ViewGroup.LayoutParams mWndLP;
    /**
     * Filled by each search from mCalender; mHour uses Calendar.HOUR, so it holds a 12-hour value.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mSecond;
    /**
     * 0 or 1, toggled on each audio click and copied to whichever audio button becomes visible on
     * rotation; the actual sound state is read from the player.
     */
    private int isAudio = 0;
    /**
     * Start time from the intent as year, zero-based month, day, hour, minute, second, in Calendar
     * field order.
     */
    private int[] time;
    /**
     * True only if the intent carried "sec"; it is never reset, so every later successful search
     * also seeks back to this start time.
     */
    private boolean mHasInitTimes = false;
    /**
     * Last progress seen by onProgressChanged, read when the drag ends.
     */
    private int mFileSeekProgress;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        mCalender = Calendar.getInstance();
        // Order matters: initData sets mDevId, which initLayout passes to the file fragment;
        // initPlayer must run before initFishLayout, which hands mRecordPlayer to the fish-eye
        // view.
        initData();
        initLayout();
        initPlayer();
        initFishLayout();
        setListener();
    }

    private void initLayout() {
        mViewHideManager = new AutoHideManager();
        mFragmentManager = getSupportFragmentManager();
        mFileFragment = (PlayBackByFileFragment) mFragmentManager.findFragmentById(R.id.record_by_file_fragment);
        mTimeFragment = (PlayBackByTimeFragment) mFragmentManager.findFragmentById(R.id.record_by_time_fragment);

        // Requires initData to have run, or the fragment gets a null device id.
        mFileFragment.setDevId(mDevId, 1);
        mFileFragment.setOnPlayBackListener(this);
        mTimeFragment.setOnPlayBackListener(this);

        mToolbar = (LinearLayout) findViewById(R.id.playback_controls_layout);

        mBcAudio = (ButtonCheck) findViewById(R.id.playback_voice);
        mBcAudio.setOnButtonClick(this);

        mNoticeMessage = (TextView) findViewById(R.id.show_notice_message);
        mNoticeMessage.setBackgroundColor(Color.argb(0x4C, 0, 0, 0));
        mNoticeMessage.setOnClickListener(this);

        mRecordRegular = (CheckBox) findViewById(R.id.record_regular);
        mRecordAlarm = (CheckBox) findViewById(R.id.record_alarm);
        // Each record-type checkbox gets both a touch listener, which blocks unchecking the last
        // checked box, and a change listener, which re-runs the search.
        mRecordAlarm.setOnTouchListener(this);
        mRecordAlarm.setOnCheckedChangeListener(this);
        mRecordRegular.setOnTouchListener(this);
        mRecordRegular.setOnCheckedChangeListener(this);

        mBcSnapshot = findViewById(R.id.playback_takephoto);
        mBcSnapshot.setOnButtonClick(this);

        mBcStop = (ButtonCheck) findViewById(R.id.playback_stop);
        mBcStop.setOnButtonClick(this);

        mBcMontage = (RingProgressView) findViewById(R.id.playback_montage);
        mBcMontage.setOnClickListener(this);

        mBcFull = (ButtonCheck) findViewById(R.id.playback_scr);
        mBcFull.setOnButtonClick(this);

        mBcAudioScr = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        mBcAudioScr.setOnButtonClick(this);

        mBcSnapshotScr = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        mBcSnapshotScr.setOnButtonClick(this);

        mBcStopScr = findViewById(R.id.playback_stop_scr);
        mBcStopScr.setOnButtonClick(this);

        mBcMontageScr = findViewById(R.id.playback_montage_scr);
        mBcMontageScr.setOnClickListener(this);

        mBcFullScr = findViewById(R.id.playback_scr_scr);
        mBcFullScr.setOnButtonClick(this);

        mFullLayout = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);

        ButtonCheck btnDownload = (ButtonCheck) findViewById(R.id.edit_download);
        btnDownload.setOnButtonClick(this);
        ButtonCheck btnCancle = (ButtonCheck) findViewById(R.id.edit_cancle);
        btnCancle.setOnButtonClick(this);
        ButtonCheck btnShare = (ButtonCheck) findViewById(R.id.edit_share);
        btnShare.setOnButtonClick(this);
        ButtonCheck btnEditAll = (ButtonCheck) findViewById(R.id.edit_select);
        btnEditAll.setOnButtonClick(this);

        mXtbTitle = (XTitleBar) findViewById(R.id.playback_title);
        mXtbTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        // mDataPickClick is a field initializer, so it already exists here; its click opens the
        // calendar dialog.
        mXtbTitle.setRightIvClick(mDataPickClick);
        mViewHideManager.addView(mXtbTitle);

        mIvInterval = findViewById(R.id.remoteplay_interval_iv);
        mIvInterval.setOnClickListener(this);

        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);

        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // Keeps a 4:3 video window; for example, a 1080-pixel-wide screen gives 1080 / 1.3333334 =
        // 810 pixels high.
        mWndLP.height = (int) (mScreenWidth / 1.3333334F);

        mSurface = (RelativeLayout) findViewById(R.id.mywndviews);

        // A requested orientation of 0 is SCREEN_ORIENTATION_LANDSCAPE; in landscape, or when the
        // window already fills the display height, the controls start hidden.
        int caseOrientation = getRequestedOrientation();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (caseOrientation == 0 || mWndLP.height == displayMetrics.heightPixels) {
            mViewHideManager.hide();
        }
        mSmartPlaySwitch = findViewById(R.id.smart_play_switch);
        mSmartPlaySwitch.setOnClickListener(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setVisibility(View.GONE);

        mPlayBackSb = findViewById(R.id.playback_progress_sb);
    }

    /**
     * Overlays the fish-eye switch in the bottom-left corner of the video frame; setFullScreen
     * moves it to the left middle, and quitFullScreen moves it back.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(this.getApplication(), mRecordPlayer);
        mSwitchFishEyeView.setLayoutParams(lp);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    /**
     * Dragging the time bar shows a thumbnail for that second in the file fragment and hides it on
     * release; the progress seek bar reports to this activity's own SeekBar callbacks.
     */
    private void setListener() {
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

        mPlayBackSb.setOnSeekBarChangeListener(this);
    }

    /**
     * @return float[0]:x float[1]:y height:高度
     */
    private float[] getToolBarLoc() {
        // Position and height are packed into one float array: x, y, then height.
        return new float[]{mToolbar.getX(), mToolbar.getY(), mToolbar.getHeight()};
    }

    /**
     * Each missing extra falls back to the current value of that Calendar field, so with no extras
     * the activity starts at the present moment.
     */
    private void initData() {
        time = new int[]{0, 0, 0, 0, 0, 0};
        time[0] = getIntent().getIntExtra("year", mCalender.get(Calendar.YEAR));
        time[1] = getIntent().getIntExtra("month", mCalender.get(Calendar.MONTH));
        time[2] = getIntent().getIntExtra("day", mCalender.get(Calendar.DATE));
        time[3] = getIntent().getIntExtra("hour", mCalender.get(Calendar.HOUR_OF_DAY));
        time[4] = getIntent().getIntExtra("min", mCalender.get(Calendar.MINUTE));
        time[5] = getIntent().getIntExtra("sec", mCalender.get(Calendar.SECOND));
        if (getIntent().hasExtra("sec")) {
            mHasInitTimes = true;
        } else {
            mHasInitTimes = false;
        }
        mDevId = getIntent().getStringExtra("devId");

    }

    /**
     * A play state of 1 is the non-playing state that onState treats as paused, so playback
     * resumes; otherwise the calendar is reset to the intent's start time and the day is searched
     * again.
     */
    @Override
    protected void onResume() {
        mRecordPlayer.switchSurfaceView(mDevId);
        mSwitchFishEyeView.setFishShow(mDevId);
        mViewHideManager.show();
        if (mRecordPlayer.getPlayState(0) == 1) {
            resumePlayBack();
        } else {
            mCalender.set(time[0], time[1], time[2], time[3], time[4], time[5]);
            searchFile(0);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing here and stopping in onStop means a return from onPause alone can resume, while
        // a return after onStop goes through a new search.
        mRecordPlayer.videoPause(0);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mRecordPlayer.stop(0);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mRecordPlayer.destroy();
        super.onDestroy();
    }

    /**
     * The CloudMediaFilesBean is built from mCalender, so mCalender must be set first, as
     * MyOnCreate does.
     */
    private void initPlayer() {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = mCalender.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = mCalender.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = mCalender.get(Calendar.DATE);
        info.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
        info.st_6_StreamType = 0;
        // The player draws into mSurface and reports searches, play info, state, gestures and
        // buffer end back to this activity.
        mRecordPlayer = new CloudRecordPlayer(this, 1, mSurface, new CloudMediaFilesBean(mCalender), mDevId);
        mRecordPlayer.setOnSearchResultListener(this);
        mRecordPlayer.setOnPlayInfoListener(this);
        mRecordPlayer.setOnPlayStateListener(this);
        mRecordPlayer.setOnViewSimpleGestureListener(this);
        mRecordPlayer.setVideoBufferEndListener(this);

    }

    /**
     * Shows the loading dialog, which searchResult or searchError dismisses. The day is sent with
     * a one-based month, so Calendar's MONTH 0 goes out as 1.
     */
    private void searchFile(int time) {
        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DATE);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        int[] times = new int[]{mYear, mMonth + 1, mDay};
        mRecordPlayer.searchFileByTime(times);
    }


    /**
     * Same as searchFile, but forwards the record-type values unchanged to the player so only
     * those kinds of recordings are found.
     */
    private void searchFileByType(int time, int... type) {

        getLoadingDlg().show(FunSDK.TS("Searching"));
        mYear = mCalender.get(Calendar.YEAR);
        mMonth = mCalender.get(Calendar.MONTH);
        mDay = mCalender.get(Calendar.DATE);
        mHour = mCalender.get(Calendar.HOUR);
        mMinute = mCalender.get(Calendar.MINUTE);
        mSecond = mCalender.get(Calendar.SECOND);
        int[] time1 = new int[]{mYear, mMonth + 1, mDay};
        mRecordPlayer.searchFileByTime(time1, type);
    }

    /**
     * Tapping the notice shares the last snapshot when flag is 1, or the last recording when flag
     * is 2; nothing is shared while flag is still 0.
     */
    @Override
    public void OnClicked(int resId) {
        switch (resId) {
            case R.id.show_notice_message:
                if (flag == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }

                if (flag == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                montage();// 录像
                break;
            case R.id.remoteplay_interval_iv:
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
            default:
                break;
        }
    }

    /**
     * Both fragments are cleared first, so stale files never stay beside a new day's results.
     */
    @Override
    public void searchResult(Object date) {

        mTimeFragment.clearData();
        mFileFragment.onClearData();

        // A null result means no recordings that day: the fish-eye views are hidden, the player is
        // destroyed, and the time bar shows the no-record model.
        boolean isEmpty = date == null;
        if (isEmpty) {
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mRecordPlayer.destroy();

            mTimeFragment.setShow(true);
            mTimeFragment.setData(mCalender, mTimeFragment.getmModel().getDataNoRecord());
            // 重置时间
            mTimeFragment.resetTime();

            mFileFragment.onClearData();
            mFileFragment.setShow(true);

            MyToast.makeTextLong(this, FunSDK.TS("Video_Not_Found"), true);
            getLoadingDlg().dismiss();
        } else {
            // A non-null result is the day's per-period record map for the time bar; the file list
            // comes from the player's cloud media files instead.
            mTimeFragment.setData(mCalender, (char[][]) date);
            mTimeFragment.setShow(true);

            final CloudMediaFilesBean cloudMediaFiles = mRecordPlayer.getCloudMediaFiles();
            mFileFragment.setData(cloudMediaFiles.cloudMediaInfoToH264FileData());
            mFileFragment.setShow(true);

            if (SPUtil.getInstance(this).isFirstTimeUsePlayBack()) {
                showFistUseHover();
            }

            mSwitchFishEyeView.setFishShow(mDevId);

            getLoadingDlg().dismiss();

            // Seeks to the intent's start time in seconds of the day; for example, 14:30:15 gives
            // 14*3600 + 30*60 + 15 = 52215.
            if (mHasInitTimes) {
                seekToTime(time[3] * 3600 + time[4] * 60 + time[5]);
            }
        }

    }

    /**
     * 首次使用的时候显示提示
     */
    private void showFistUseHover() {

    }

    /**
     * Dismisses the search dialog and shows the SDK error built from the message code, its arg1
     * and the content string.
     */
    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        getLoadingDlg().dismiss();
        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
    }

    public void resumePlayBack() // 恢复播放
    {
        mRecordPlayer.videoResume(0);
    }

    @Override
    public boolean isFirstPlay() {
        return true;
    }

    /**
     * second counts from midnight of mCalender's day. That midnight goes through
     * FunSDK.ToTimeType, and adding second gives the absolute time, so the player gets both forms.
     * setScroll(true) lets onPlayInfo drive the fragments again.
     */
    private void seekToTime(int second) {//回放的数据发生改变
        mTimeFragment.setScroll(true);
        int startTime[] = {mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH) + 1,
                mCalender.get(Calendar.DATE), 0, 0, 0};
        int stime = FunSDK.ToTimeType(startTime) + second;
        mRecordPlayer.seekToTime(second, stime);
        mTimeFragment.setSecond(0);
    }

    /**
     * State 0 is playing: both stop buttons show 0, and a fish-eye view opens if the stream is 360
     * or 180. Any other state shows 1 and stops both recording rings.
     */
    @Override
    public void onState(int type, int data1, int data2) {
        if (mRecordPlayer.getPlayState(data1) == 0) {
            mBcStop.setBtnValue(0);
            mBcStopScr.setBtnValue(0);
            if (mRecordPlayer.isFishSW360(data1)) {
                mSwitchFishEyeView.show360VR();
            } else if (mRecordPlayer.isFishSW180(data1)) {
                mSwitchFishEyeView.show180VR();
            }
        } else {
            mBcStop.setBtnValue(1);
            mBcStopScr.setBtnValue(1);
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }

    @Override
    public void onLive(boolean isLive) {

    }

    /**
     * At end of play, the player is destroyed and, after one second, the day replays from second
     * 0, its midnight.
     */
    @Override
    public void stopPlay() {
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        mSwitchFishEyeView.hidden360VR();
        mSwitchFishEyeView.hidden180VR();
        mRecordPlayer.destroy();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000);
    }

    /**
     * Only the fragment that did not start the seek is moved, so the time bar and the file list
     * show the same second.
     */
    @Override
    public void onSeekToTime(Class<?> fromClass, int second) {
        seekToTime(second);
        if (fromClass == mFileFragment.getClass()) {
            mTimeFragment.updateTime(second);
        } else {
            mFileFragment.onUpdateTime(second);
        }

    }

    /**
     * Does the same as play state 0 in onState, but always for channel 0.
     */
    @Override
    public void videoBufferEnd(MsgContent ex) {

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
    public void onPlayInfo(String[] nchannelv, String[] timestamp) {
        // Fragments follow the stream only while the time fragment allows scrolling, and only when
        // the timestamp has at least three parts.
        if (mTimeFragment.isScroll() && timestamp.length >= 3) {
            mTimeFragment.updateTime(timestamp);
            mFileFragment.onUpdateTime(timestamp);

            H264_DVR_FILE_DATA mPlayFile = mFileFragment.getCurPlayFileData();
            if (mPlayFile != null) {
                // Only the first two characters of the third part are used.
                long currentTime = TimeUtils.getLongTimes(timestamp[0], timestamp[1], timestamp[2].substring(0, 2));
                long endTime = mPlayFile.getLongEndTime();
                long startTime = mPlayFile.getLongStartTime();

                // The guard avoids division by zero on zero-length files. For example, start 1000,
                // end 1600 and current 1300 give 300 * 100 / 600 = 50 percent.
                if (endTime > startTime) {
                    int vprogress = (int) ((currentTime - startTime) * 100 / (endTime - startTime));
                    mPlayBackSb.setProgress(vprogress);
                }
            }
        }
    }

    /**
     * Always reports 0; this activity handles no direct SDK results.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Only the audio and select-all cases return true; every other case falls through to false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        switch (btn.getId()) {
            case R.id.playback_voice:
            case R.id.playback_voice_scr:  //声音按钮
                // Flips 0 and 1 for the button display only; changeAudio decides from the player's
                // own voice state.
                isAudio = isAudio == 1 ? 0 : 1;
                changeAudio();
                return true;

            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                fullScreen();
                break;

            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                snapshot();
                break;

            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                mRecordPlayer.pause(0);// 暂停
                break;

            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;

            case R.id.edit_download:
                mFileFragment.downloadFiles();
                startActivity(new Intent(this, DownloadTaskActivity.class));
                break;

            case R.id.edit_cancle:
                // Toggles the bottom menu (which also pauses the video), switches the file
                // fragment's mode, deselects every file and resets the select-all button.
                showFileMenu();
                mFileFragment.changeMode();
                mFileFragment.selectedAllFile(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;

            case R.id.edit_select:
                // A select-all button value of 0 selects every file; any other value deselects
                // them all.
                mFileFragment.selectedAllFile(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0 ? true : false);
                return true;
        }
        return false;
    }

    private void changeAudio() {
        if (mRecordPlayer.isVoice(0)) {
            mRecordPlayer.closeVoice(0);
        } else {
            mRecordPlayer.openVoice(0);
        }
    }

    /**
     * While recording, stopping is refused until at least one ring's cut count reaches 4. A stop
     * that returns a path stores it for sharing and sets flag to 2, but the notice appears only
     * for an .mp4 path. Otherwise a new recording starts in the video folder, and the rings start
     * only if the player accepted it.
     */
    private void montage() {
        if (mRecordPlayer.isRecord(0)) {
            if (mBcMontage.getCutTimes() < 4 && mBcMontageScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT)
                        .show();
            } else {
                String filePath = mRecordPlayer.stopRecord(0);
                mSharePath = filePath;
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
            String fliePath = MyApplication.PATH_VIDEO;
            if (mRecordPlayer.startRecord(0, fliePath)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    /**
     * A snapshot that returns a path shows the notice and sets flag to 1, so tapping the notice
     * shares the picture.
     */
    private void snapshot() {
        String folder = MyApplication.PATH_PHOTO;
        String filePath = mRecordPlayer.capture(0, folder);
        mSharePath = filePath;
        if (mSharePath != null) {
            showOperateMsg("snapshot_notice");
            flag = 1;
        }
    }

    /**
     * Forces the opposite orientation, then after 3 seconds returns to sensor orientation so
     * device rotation works again; the layout change itself happens in onConfigurationChanged.
     */
    private void fullScreen() {
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 3000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape switches to full screen and portrait switches back; other orientation values
        // change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    // 设置为全屏
    private void setFullScreen() {
        // The full-screen toolbar joins the auto-hide set, so it shows and hides with the title
        // bar.
        mViewHideManager.addView(mFullLayout);
        mViewHideManager.show();

        mBcAudioScr.setBtnValue(isAudio);
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isFullScreen = true;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        mSwitchFishEyeView.setLayoutParams(lp);
    }

    // 退出全屏
    private void quitFullScreen() {
        // Hiding before removing leaves the full-screen toolbar hidden once it is no longer
        // managed; the remaining views are then shown again.
        mViewHideManager.hide();
        mViewHideManager.removeView(mFullLayout);

        mViewHideManager.show();

        mBcAudio.setBtnValue(isAudio);
        // Restores the same 4:3 window height as initLayout.
        mWndLP.height = (int) (mScreenWidth / 1.3333334F);
        mWndLP.width = mScreenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        isFullScreen = false;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(lp);
    }

    private void showOperateMsg(String show) {
        // The key goes through FunSDK.TS, so callers pass a text key, not display text.
        mNoticeMessage.setText(FunSDK.TS(show));
        mNoticeMessage.getVisibility();

        // 显示, 3秒后隐藏
        mNoticeMessage.setVisibility(View.VISIBLE);
        // Every notice drops the earlier pending hide and posts its own 3 s later on mhandler.
        mhandler.removeCallbacksAndMessages(mNoticeMessage);
        mhandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                mNoticeMessage.setVisibility(View.GONE);
            }

        }, mNoticeMessage, SystemClock.uptimeMillis() + 3000);

    }

    /**
     * Flips the bottom menu between visible and gone, and pauses the video either way.
     */
    public void showFileMenu() {
        findViewById(R.id.playback_bottom_menu).setVisibility(
                findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
        mRecordPlayer.videoPause(0);

    }

    /**
     * Sets the bottom menu's visibility directly rather than flipping it, and also pauses the
     * video.
     */
    public void showFileMenu(boolean isShow) {
        SetViewVisibility(R.id.playback_bottom_menu, !isShow ? View.GONE : View.VISIBLE);
        mRecordPlayer.videoPause(0);

    }

    @Override
    protected boolean initLoginMode(boolean isOpenDevice) {
        return false;
    }

    @Override
    public boolean onScroll(View arg0, MotionEvent arg1, MotionEvent arg2,
                            float arg3, float arg4) {

        return false;
    }

    @Override
    public boolean onSingleTapUp(View arg0, MotionEvent arg1) {
        return false;
    }

    /**
     * A single tap toggles the title bar and toolbars, and also closes the fish-eye menu.
     */
    @Override
    public boolean onSingleTapConfirmed(View arg0, MotionEvent arg1) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    /**
     * Records whether video was playing (state 0) before pausing it; the dialog reports the chosen
     * day to onDate.
     */
    public void showCalendarDlg() {
        CalendarDlg dlg = new CalendarDlg(CloudPlayBackActivity.this, mCalender, "h264", 1, 0);
        dlg.setOnCalendarListener(this);
        dlg.onShow();
        isPlaying = mRecordPlayer.getPlayState(0) == 0;
        mRecordPlayer.videoPause(0);
    }

    @Override
    public void onDate(Date date) {
        mRecordPlayer.stop(0);
        // Date.getYear counts from 1900, and its zero-based month matches Calendar. Only the day
        // fields change; hour, minute and second keep their old values.
        mCalender.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        // The record-type values sent depend on which checkboxes are checked; when neither is
        // checked, no search runs.
        if (mRecordAlarm.isChecked() && mRecordRegular.isChecked()) {
            searchFileByType(0, 67108863);
        } else if (mRecordAlarm.isChecked()) {
            searchFileByType(0, 0, 12, 8, 18);
        } else if (mRecordRegular.isChecked()) {
            searchFileByType(0, 17, 7);
        }
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent arg1) {
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent arg1) {
        return false;
    }

    @Override
    public boolean onDown(View view, MotionEvent arg1) {

        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent arg1) {

    }

    @Override
    public boolean onFling(View arg0, MotionEvent arg1, MotionEvent arg2,
                           float arg3, float arg4) {

        return false;
    }

    /**
     * The title bar's right icon opens the calendar dialog.
     */
    XTitleBar.OnRightClickListener mDataPickClick = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            showCalendarDlg();
        }
    };

    @Override
    public boolean isSortFileShow() {
        return true;
    }


    /**
     * Re-searches only when the other box is checked. For example, with alarm checked, turning
     * regular on searches every type, and turning it off searches alarm types only. Each search
     * first stops the player.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop(0);

                searchFileByType(0, 67108863);
            } else if (!isChecked && mRecordAlarm.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 0, 12, 8, 18);
            }


        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 67108863);

            } else if (!isChecked && mRecordRegular.isChecked()) {
                mRecordPlayer.stop(0);
                searchFileByType(0, 17, 7);
            }
        }
    }

    /**
     * On ACTION_DOWN, a box that is the only one checked refuses to uncheck. Returning true
     * consumes the touch so the box never toggles, which keeps at least one record type selected.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_alarm:

                    // 只剩这一项选中时不允许取消
                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked()) && mRecordAlarm.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    break;

                case R.id.record_regular:

                    if (!(mRecordRegular.isChecked() & mRecordAlarm.isChecked()) && mRecordRegular.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    break;

                default:
                    break;


            }
        }
        return false;
    }

    /**
     * Shows the bubble indicator and stops auto-hiding so the controls stay up while dragging.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showIndicator(0);
            mViewHideManager.setAutoHide(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is stored for onStopTrackingTouch. During a user drag, the bubble shows
        // start + progress% of the file length; for example, start 3600, end 4200 and progress 50
        // show 3600 + 300 = 3900.
        super.onProgressChanged(seekBar, progress, fromUser);
        mFileSeekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA mPlayFile = mFileFragment.getCurPlayFileData();
            if (mPlayFile != null)
                ((BubbleSeekBar) seekBar).moveIndicator(TimeUtils.formatTimes((int) mPlayFile.getLongStartTime() +
                        (int) (progress * (mPlayFile.getLongEndTime() - mPlayFile.getLongStartTime())) / 100));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the same start + progress% point of the current file, then turns auto-hide back
        // on, shows the controls and removes the bubble; without a current file it skips the seek.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA mPlayFile = mFileFragment.getCurPlayFileData();
            if (mPlayFile != null) {
                seekToTime((int) (mPlayFile.getLongStartTime() + (mPlayFile.getLongEndTime() - mPlayFile.getLongStartTime())
                        * mFileSeekProgress / 100));
            }
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            ((BubbleSeekBar) seekBar).hideIndicator();
        }
    }
}
