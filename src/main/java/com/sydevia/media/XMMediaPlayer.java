/*
 * Base player that binds one video window (window 0 of a VideoWndCtrl) to a FunSDK media play,
 * holding the play's details in the PlayerAttribute given to createPlayer. Each per-window call
 * reads that attribute back from the window control, acts on its play handle through FunSDK, and
 * passes a numeric state to setPlayState, which stores it on the window and forwards it to an
 * OnPlayStateListener. FunSDK replies arrive in OnFunSDKResult, which turns each message code into
 * a state change, an error display, a media scan or fisheye handling. Recording shares a
 * one-thread scheduler and a seconds counter under mRecordLock, which tick once a second to a
 * main-thread handler. createPlayer binds the attribute to window 0 and comes before the other
 * calls.
 */
package com.sydevia.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.libs.R;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.playback.RecordPlayer;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnRecordTimeListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * @Description:多媒体播放器（监控、回放）的父类
 */
public abstract class XMMediaPlayer<T extends PlayerAttribute> implements PlayVideoWnd.OnPlayerErrorListener, IClickVideoWindow, IFunSDKResult, PwdErrorManager.OnRepeatSendMsgListener {

    public static final int MONITOR_PLAY = 0;
    public static final int DEV_RECORD_PLAY = 1;
    public static final int CLOUD_RECORD_PLAY = 2;

    protected VideoBufferEndListener mBufferEndListener;
    protected VideoPlayInfoListener mPlayInfoListener;

    private Context mContext;
    protected VideoWndCtrl mVideo;

    /**
     * Number of windows getIndex scans. It stays 1, so only window 0 can match a FunSDK sender.
     */
    private int mChnCount = 1;
    protected T mPlayerAttribute;

    protected OnUpdateSurfaceViewListener surfaceViewListener;

    private FileUpdate mFileUpdate;

    private int mCutTotalTimes = 0;
    /**
     * Seconds in the current recording. startRecord resets it to 0, CutCountdown increments it on
     * the scheduler thread, and mHandler reads it.
     */
    private int mCurTimeCount = 0;
    /**
     * Monitor guarding the bRecord changes and the swap of mCutService and mCutCountdown between
     * startRecord, stopRecord and stop.
     */
    private byte[] mRecordLock = new byte[1];

    private OnRecordTimeListener mRecordTimeLs;

    private OnUserFrameListener frameListener;

    private String path = "";

    /**
     * One-thread scheduler driving CutCountdown while a recording runs. It is null when no timer
     * is active.
     */
    private ScheduledExecutorService mCutService;

    private OnPlayStateListener mPlayStateLs;

    /**
     * When true, handleFishFrame applies each parsed fisheye frame to the video view. When false,
     * the frame is only cached and flagged.
     */
    private boolean isNeedCorrectFishEye = true;

    private CutCountdown mCutCountdown;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    /**
     * Limits the 5501 password-error dialog to one showing per start or restart, both of which
     * clear it.
     */
    private boolean mHasShowErrorDialog = false;

    /**
     * Gates the channel time overlay that a 5508 reply sets for fisheye devices.
     */
    protected boolean mIsShowChnTime = true;

    /** This player's FunSDK registration: the 55xx replies of the plays it starts come here. */
    protected final int mUserId = FunSDK.RegUser(this);

    /**
     * Creates a control with one window and passes this player twice, since the class implements
     * both the window error listener and the click interface. The view is not placed in any
     * container here; setSurface does that.
     */
    public XMMediaPlayer(Context context, int chnCount) {
        mContext = context;
        mVideo = new VideoWndCtrl(mContext, 1, this, this);
        mFileUpdate = FileUpdate.getInstance();
    }

    /**
     * Same as the other constructor, but also sets the default background and inserts the window
     * at index 0 of the container, filling it in both directions.
     */
    public XMMediaPlayer(Context context, int chnCount, ViewGroup videoWndContainer) {
        mContext = context;
        mVideo = new VideoWndCtrl(mContext, 1, this, this);
        mVideo.setBackgroundResource(R.drawable.default_bg);
        mFileUpdate = FileUpdate.getInstance();
        videoWndContainer.addView(mVideo, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置监控容器
     *
     * @param videoWndContainer
     */
    public void setSurface(ViewGroup videoWndContainer) {
        // Adds the window only to an empty container. A container with any child is left unchanged
        // and only an error is logged, even if that child is not this window.
        if (videoWndContainer.getChildCount() == 0) {
            videoWndContainer.addView(mVideo, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    /**
     * 创建播放器
     */
    public void createPlayer(T playerAttribute) {
        mPlayerAttribute = playerAttribute;
        // The attribute starts with nPause = 1. So once a handle exists, the first pause() call on
        // it takes the resume branch.
        mPlayerAttribute.nPause = 1;
        // 绑定窗口和设置窗口上的信息
        mVideo.SetObject(0, mPlayerAttribute);
        mVideo.setSelect(0);
        mVideo.SetWndType(1);
        // State 4 is also what getPlayState reports whenever there is no play handle.
        setPlayState(0, 4);
    }

    public void showWnd() {
        mVideo.showView(0);
    }

    public void hideWnd() {
        mVideo.hideView(0);
    }

    public void start(int nWnd) {
        // Only stores state 7 and notifies the listener, then re-arms the one-time password
        // dialog. No FunSDK call is made here.
        setPlayState(nWnd, 7);
        mHasShowErrorDialog = false;
    }

    public void restart(int nWnd) {
        // Stores state 11, the same state a 5501 failure outside isShowError leaves, and re-arms
        // the password dialog.
        setPlayState(nWnd, 11);
        mHasShowErrorDialog = false;
    }

    /**
     * Toggles the play. A running stream (nPause other than 1) is paused with state 1; a paused
     * one is resumed with state 0. Either way any recording is stopped. Without a play handle
     * nothing happens.
     */
    public void pause(int index) {
        T playerAttribute = (T) mVideo.GetObject(index);
        if (playerAttribute == null)
            return;
        if (playerAttribute.lPlayHandle != 0) {
            if (playerAttribute.nPause != 1) {
                FunSDK.MediaPause(playerAttribute.lPlayHandle, 1, 0);
                playerAttribute.nPause = 1;
                setPlayState(index, 1);
            } else {
                FunSDK.MediaPause(playerAttribute.lPlayHandle, 0, 0);
                playerAttribute.nPause = 0;
                setPlayState(index, 0);
            }
            stopRecord(index);
        }
    }

    /**
     * Pause-only form: it never resumes. It stops recording even when the stream was already
     * paused.
     */
    public void videoPause(int index) {
        T playerAttribute = (T) mVideo.GetObject(index);
        if (playerAttribute == null)
            return;
        if (playerAttribute.lPlayHandle != 0) {
            if (playerAttribute.nPause != 1) {
                FunSDK.MediaPause(playerAttribute.lPlayHandle, 1, 0);
                playerAttribute.nPause = 1;
                setPlayState(index, 1);
            }
            stopRecord(index);
        }
    }

    /**
     * Resumes whenever a handle exists, whatever nPause holds, and sets state 0. Recording is not
     * restarted.
     */
    public void videoResume(int index) {
        T playerAttribute = (T) mVideo.GetObject(index);
        if (playerAttribute == null)
            return;
        if (playerAttribute.lPlayHandle != 0) {
            FunSDK.MediaPause(playerAttribute.lPlayHandle, 0, 0);
            playerAttribute.nPause = 0;
            setPlayState(index, 0);
        }
    }

    /**
     * Ends the play. A file being recorded is handed to FileUpdate first, the record timer is shut
     * down, then the handle is stopped and cleared. State 4 is set even when no handle existed.
     */
    public void stop(int nWnd) {
        // 这里关闭视频，清除录像标志
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return;
        if (st.lPlayHandle != 0) {
            if (st.bRecord && XUtils.notEmpty(st.recordFileName)) {
                mFileUpdate.onUpdateVideoFile(1, st.recordFileName);
            }

            // Taken under the lock so the scheduler is not swapped at the same moment by
            // startRecord or stopRecord.
            synchronized (mRecordLock) {
                if (st.bRecord && mCutService != null) {
                    mCutService.shutdown();
                    mCutService = null;
                    mCutCountdown = null;
                }
            }
            FunSDK.MediaStop(st.lPlayHandle);
            // A zero handle makes getPlayState report 4 and turns pause, videoPause and
            // videoResume into no-ops until a new play sets it.
            st.lPlayHandle = 0;
            st.bRecord = false;
        }
        setPlayState(nWnd, 4);
    }

    public void start() { start(0); }

    public void stop() { stop(0); }

    /**
     * Maps to videoPause, so this form never resumes a paused stream.
     */
    public void pause() { videoPause(0); }

    public boolean isVoice() { return isVoice(0); }

    public void setVideoBufferEndListener(VideoBufferEndListener l) { mBufferEndListener = l; }

    public void setVideoPlayInfoListener(VideoPlayInfoListener l) { mPlayInfoListener = l; }

    public VideoWndCtrl getVideo() {
        return mVideo;
    }

    /**
     * Stops window 0, mutes it, stops the motion sensor and destroys the surface. closeGSensor
     * runs before DestorySurfaceView because it finds the listener to unregister through
     * GetView(0).
     */
    public void destroy() {
        stop(0);
        T st = (T) mVideo.GetObject(0);
        if (st == null)
            return;

        FunSDK.MediaSetSound(st.lPlayHandle, 0, 0);
        st.bSound = false;

        //停止陀螺仪
        closeGSensor();

        mVideo.DestorySurfaceView(0);
    }

    /**
     * Returns 4 for a negative index, a missing window control or attribute, or a zero play
     * handle. Otherwise it returns the window's getVSState value.
     */
    public int getPlayState(int index) {
        int PlayState = 4;
        if (index < 0) {
            return PlayState;
        }
        if (mVideo == null) {
            return PlayState;
        }
        T st = (T) mVideo.GetObject(index);
        if (st == null) {
            return PlayState;
        }
        PlayState = st.lPlayHandle != 0 ? mVideo.getVSState(index) : PlayState;
        return PlayState;
    }

    /**
     * Starts an asynchronous snapshot and returns the path it will be written to; the result comes
     * back as a 5507 reply. It returns null when there is no attribute, and null with a toast
     * while window 0 is in state 2.
     */
    public String capture(int nWnd, String recordPath) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return null;

        String path = null;

        if (mVideo.getVSState(0) == 2) {
            Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            return path;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is yyyyMMddHHmmss followed by the current epoch milliseconds, so two shots in
        // the same second still get different names.
        path = sdf.format(new Date()) + System.currentTimeMillis();
        SDK_FishEyeFrame fishEyeFrame = FishEyeParamsCache.getInstance().getFishFrame(st.devId);
        if (fishEyeFrame != null) {
            FishEyeParams mFishEyeParams = new FishEyeParams(fishEyeFrame);
            // 180 and 360 VR fisheye devices get .fyuv; all others, and devices with no cached
            // frame, get .jpg. Only .jpg files are sent to the media scanner in 5507.
            if (mFishEyeParams.vidType == FishEyeVidType.FISHEYE_180VR || mFishEyeParams.vidType == FishEyeVidType.FISHEYE_360VR) {
                path = recordPath + File.separator + path + ".fyuv";
            } else {
                path = recordPath + File.separator + path + ".jpg";
            }
        } else {
            path = recordPath + File.separator + path + ".jpg";
        }
        path = FileUtils.filePathFormat(path);
        FunSDK.MediaSnapImage(st.lPlayHandle, path, 0);
        return path;
    }

    /**
     * Returns false with a toast when there is no handle, when the window is paused (state 1), or
     * when window 0 is not in state 0. A call while already recording skips those checks, starts a
     * new file and restarts the timer.
     */
    public boolean startRecord(int nWnd, String videoPath) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;

        if (st.lPlayHandle == 0) {
            Toast.makeText(mContext, FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mVideo.getVSState(nWnd) == 1 && !st.bRecord) {
            Toast.makeText(mContext, FunSDK.TS("record_failure_pause"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mVideo.getVSState(0) != 0 && !st.bRecord) {
            Toast.makeText(mContext, FunSDK.TS("waiting_buffering"), Toast.LENGTH_SHORT).show();
            return false;
        }

        synchronized (mRecordLock) {
            st.bRecord = true;

            // Names have second resolution, yyyyMMddHHmmss.mp4, and every branch gives the same
            // .mp4 path whatever the fisheye type.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String path = sdf.format(new Date());
            SDK_FishEyeFrame fishEyeFrame = FishEyeParamsCache.getInstance().getFishFrame(st.devId);
            if (fishEyeFrame != null) {
                FishEyeParams mFishEyeParams = new FishEyeParams(fishEyeFrame);
                if (mFishEyeParams.vidType == FishEyeVidType.GENERAL_VIDEO) {
                    st.recordFileName = videoPath + File.separator + path + ".mp4";
                } else {
                    st.recordFileName = videoPath + File.separator + path + ".mp4";
                }
            } else {
                st.recordFileName = videoPath + File.separator + path + ".mp4";
            }
            FunSDK.MediaStartRecord(st.lPlayHandle, st.recordFileName, 0);

            //计时开始
            if (this.mCutCountdown != null) {
                // An earlier timer is shut down before a new one is built, so at most one
                // scheduler ticks.
                if (mCutService != null) {
                    mCutService.shutdown();
                    mCutService = null;
                    mCutCountdown = null;
                }
            }

            mCutCountdown = new CutCountdown();
            mCutService = Executors.newScheduledThreadPool(1);
            // The first tick comes after one second and then one every second. Each tick bumps
            // mCurTimeCount and posts to mHandler, so the listener sees 1, 2, 3 and so on.
            mCutService.scheduleAtFixedRate(mCutCountdown, 1000, 1000, TimeUnit.MILLISECONDS);
            mCurTimeCount = 0;
        }

        return true;
    }

    /**
     * Runs on the scheduler thread and hands the count to the main thread through an empty
     * message.
     */
    final class CutCountdown implements Runnable {
        public void run() {
            mCurTimeCount++;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null when there is no attribute or no recording. Otherwise it cancels the timer,
     * asks FunSDK to stop recording and returns the file name. The finished file is scanned later,
     * when the 5506 reply arrives.
     */
    public String stopRecord(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return null;
        if (!st.bRecord)
            return null;
        synchronized (mRecordLock) {
            if (this.mCutCountdown != null) {
                if (mCutService != null) {
                    mCutService.shutdown();
                    mCutService = null;
                    mCutCountdown = null;
                }
            }

            FunSDK.MediaStopRecord(st.lPlayHandle, 0);
            st.bRecord = false;
        }
        return st.recordFileName;
    }

    public boolean isRecord(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        return st.bRecord;
    }

    /**
     * Sets the volume to 100 on the handle and reports state 9 through updateState only. The
     * window's stored state is unchanged, and window 0 is reported whatever nWnd is.
     */
    public boolean openVoice(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        st.bSound = true;

        FunSDK.MediaSetSound(st.lPlayHandle, 100, 0);
        updateState(0, 9);
        return true;
    }

    /**
     * Mirror of openVoice: volume 0 and state 9 becomes 10, with the same window-0 reporting and
     * no stored state.
     */
    public boolean closeVoice(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        st.bSound = false;

        FunSDK.MediaSetSound(st.lPlayHandle, 0, 0);
        updateState(0, 10);
        return true;
    }

    public boolean isVoice(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        return st.bSound;
    }

    public void setDisableDoubleClick(boolean disableDoubleClick) {
        mVideo.setDisableDoubleClick(disableDoubleClick);
    }

    public void changeVideoSize(int width, int height) {
        mVideo.changeVideoSize(width, height);
    }

    public void changeSurfaceViewRatio(float ratio) {
        mVideo.changeVideoRatio(ratio);
    }

    public void changeSurfaceViewRatio(float ratio, int type, int screenWidth, int screenHeight) {
        mVideo.changeVideoRatio(ratio, type, screenWidth, screenHeight);
    }

    public void changeSurfaceHeight(float ratio, int type, int screenWidth) {
        mVideo.changeVideoHeight(ratio, type, screenWidth);
    }

    /**
     * Sizes by play handle, so a window with no play passes handle 0.
     */
    public void setWndSize(int wnd, int width, int height) {
        T st = (T) mVideo.GetObject(wnd);
        if (st != null) {
            mVideo.setWndSize(st.lPlayHandle, width, height);
        }
    }

    public void setWndSize(int width, int height) {
        mVideo.setWndSize(width, height);
    }

    /**
     * Returns 0 when the window has no attribute, the same as a real stream type of 0.
     */
    public int getStreamType(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return 0;
        return st.nStreamType;
    }

    public void setStreamType(int nWnd, int streamType) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st != null) {
            st.nStreamType = streamType;
        }
    }

    public void setResume(int nWnd, boolean OnFind) {
        mVideo.setResume(nWnd, OnFind);
    }

    public boolean isResume(int nWnd) {
        return mVideo.getResume(nWnd);
    }

    public void setOnViewSimpleGestureListener(VideoWndCtrl.OnViewSimpleGestureListener onViewSimpleGestureListener) {
        mVideo.setOnViewSimpleGestureListener(onViewSimpleGestureListener);

    }

    @Override
    public int OnWndRoll(int arg0, int arg1, int arg2) {
        // Only logs and reports 0 to the window control.
        Log.d("apple-XMPlayer", "onwndRoll-0");
        return 0;
    }

    @Override
    public void OnClickWnd(Object view, boolean bMotion) {

    }

    @Override
    public void onClickPlayBtn(View view, int wnd) {
        // Only the btnPlay0 button reacts, toggling pause on the clicked window.
        if (view.getId() == com.xm.csee.R.id.btnPlay0) {
            pause(wnd);
        }
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, MsgContent msgContent) {
        // Replies are dispatched by msg.what. Most of them find the window whose play handle
        // equals msgContent.sender and set a state on it. The result is 0 in all cases but one: a
        // 5501 failure that is neither a password error nor in isShowError returns -1.
        int index = 0;
        switch (msg.what) {
            // On failure, -11301 opens the password dialog, only once per start and only when this
            // player's context is the current activity. Codes in isShowError are shown and leave
            // state 1, and any other failure sets state 11. Success sets state 0.
            case 5501:
                //设置播放通道
                index = getIndex(msgContent.sender);
                if (msg.arg1 < 0 && index >= 0) {
                    if (msg.arg1 == -11301) {
                        try {
                            // Any exception from the activity lookup or the dialog is swallowed,
                            // so the reply still returns 0.
                            if (!mHasShowErrorDialog && mContext.getClass().getName().equals(APP.CurActive().getClass().getName())) {
                                mHasShowErrorDialog = true;
                                XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(mPlayerAttribute.devId), msg.what, this);
                            }
                        } catch (Exception e) {
                            // 弹窗失败时忽略
                        }
                        return 0;
                    }
                    if (isShowError(msg.arg1)) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        setPlayState(index, 1);
                        return 0;
                    }
                    setPlayState(index, 11);
                    return -1;
                }
                setPlayState(index, 0);
                break;
            // 5513 puts the matched window in state 8, and 5514 puts it back to 0.
            case 5513:
                index = getIndex(msgContent.sender);
                if (index != -1) {
                    setPlayState(index, 8);
                }
                break;
            case 5514:
                index = getIndex(msgContent.sender);
                if (index != -1) {
                    setPlayState(index, 0);
                }
                break;
            case 5508:
                // Play info reaches the listener before any check. A -11301 then opens the
                // password dialog with no once-only guard.
                if (mPlayInfoListener != null) mPlayInfoListener.OnPlayInfo(msg, msgContent);
                PlayerAttribute st = (PlayerAttribute) mVideo.GetObject(0);
                if (st == null) {
                    break;
                }

                if (msg.arg1 == -11301) { //密码错误
                    XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(mPlayerAttribute.devId), msg.what, this);
                    break;
                }
                // For any other code the state becomes 0. For a fisheye device with time display
                // on, the channel time parsed from msgContent.str is shown on window 0.
                setPlayState(getIndex(msgContent.sender), 0);

                /**
                 * 显示通道时间
                 */
                SDK_FishEyeFrame fishEyeFrame = FishEyeParamsCache.getInstance().getFishFrame(st.devId);
                if (fishEyeFrame != null && mIsShowChnTime) {
                    FishEyeParams mFishEyeParams = new FishEyeParams(fishEyeFrame);
                    mVideo.setChnTime(0, TimeUtils.getTimeFromPlayInfo(msgContent.str));
                }
                break;
            case 5505:
                // Failures are shown through ErrorManager; success changes nothing.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                break;
            case 5507:
                // Replies with seq -1 are ignored. Failures are shown. Success hands the image to
                // FileUpdate and, for .jpg only, asks the media scanner to index it.
                if (msgContent.seq == -1) {
                    break;
                }
                if (msg.arg1 < 0) { //抓图失败
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                //抓图成功,进行更新系统相册操作
                mFileUpdate.onUpdateImageFile(0, msgContent.str);
                if (msgContent.str.endsWith(".jpg")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + msgContent.str)));
                }
                break;
            case 5506://录像停止
                // Same flow for a finished recording. Only .mp4 files are broadcast to the media
                // scanner.
                if (msg.arg1 < 0) { //录像失败
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                //录像成功,进行更新系统相册操作
                mFileUpdate.onUpdateVideoFile(1, msgContent.str);
                if(msgContent.str.endsWith(".mp4")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + msgContent.str)));
                }
                break;
            case 5509:
                // Always stops window 0, without looking up the sender.
                stop(0);
                break;
            case 5516:        //开始缓冲
                // State 2 is the one capture refuses with the buffering toast.
                index = getIndex(msgContent.sender);
                if (index != -1) {
                    System.out.println("re_buffer_begin-->");
                    setPlayState(index, 2);
                }
                break;
            case 5517:        //结束缓冲
                index = getIndex(msgContent.sender);
                if (index != -1) {
                    System.out.println("re_buffer_end-->");
                    // Back to state 0, then the buffer-end listener gets the raw content. The log
                    // line below runs even when no window matched.
                    setPlayState(index, 0);
                    if (mBufferEndListener != null) {
                        mBufferEndListener.videoBufferEnd(msgContent);
                    }
                }
                Log.d("apple-XM", "Media" + index + "---");
                break;
            case 5525:
                // Sets window 0 to state 0 without matching the sender.
                setPlayState(0, 0);
                break;
            case 5526:        //处理回调数据
                // The payload goes to handleFishFrame with msg.arg2 as the frame type. The user
                // listener then gets that type whether or not parsing produced a frame.
                handleFishFrame(msgContent.pData, msg.arg2);

                if (frameListener != null) {
                    frameListener.onFrameCallBack(msg.arg2);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Parses a fisheye description from a frame callback. Payloads over 8 bytes of type 0x03, 0x04
     * or 0x05 have their first 8 bytes skipped and the rest filled into an HW, SW or CM struct.
     * Shorter data or any other type leaves the frame null, and then nothing further happens.
     */
    protected void handleFishFrame(byte[] data, int type) {
        SDK_FishEyeFrame mSdkFishEyeFrame = null;
        if (data != null && data.length > 8) {
            if (type == 0x03) {
                dump(data);
                mSdkFishEyeFrame = new SDK_FishEyeFrameHW();
                byte[] frames = new byte[data.length - 8];
                System.arraycopy(data, 8, frames, 0, frames.length);
                G.BytesToObj(mSdkFishEyeFrame, frames);
            } else if (type == 0x04) {
                dump(data);
                mSdkFishEyeFrame = new SDK_FishEyeFrameSW();
                byte[] swFrames = new byte[data.length - 8];
                System.arraycopy(data, 8, swFrames, 0, swFrames.length);
                G.BytesToObj(mSdkFishEyeFrame, swFrames);
            } else if (type == 0x05) {
                dump(data);
                PlayerAttribute st = (PlayerAttribute) mVideo.GetObject(0);
                // Devices that SpecialFunction marks through isDontDewarp keep the frame null, so
                // a CM frame records nothing for them.
                if (!SpecialFunction.getInstance().isDontDewarp(st.devId)) {
                    mSdkFishEyeFrame = new SDK_FishEyeFrameCM();
                    byte[] cmFrames = new byte[data.length - 8];
                    System.arraycopy(data, 8, cmFrames, 0, cmFrames.length);
                    G.BytesToObj(mSdkFishEyeFrame, cmFrames);
                }
            }
        }

        // Everything below needs both a parsed frame and window 0's attribute.
        PlayerAttribute mPlayerAttribute = (PlayerAttribute) mVideo.GetObject(0);
        if (mPlayerAttribute != null && mSdkFishEyeFrame != null && mVideo != null) {
            SDBDeviceInfo info = DataCenter.Instance()
                    .GetDBDeviceInfo(mPlayerAttribute.devId);
            // A device whose stored type is 0 gets 17 for an SW frame or 10 for an HW frame and is
            // written back through FunSDK. A CM frame leaves the type 0 but is still written.
            if (info != null && info.st_7_nType == 0) {
                if (type == 0x04)
                    info.st_7_nType = 17;
                else if (type == 0x03)
                    info.st_7_nType = 10;
                FunSDK.SysChangeDevInfo(0, G.ObjToBytes(info), "", "", 0);
            }

            if (mSdkFishEyeFrame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW mEyeFrameSW = (SDK_FishEyeFrameSW) mSdkFishEyeFrame;

                // lensType 1 or 2 sets the 360 flag and 3 sets the 180 flag; any other value
                // clears both. Each flag is also saved in SPUtil under its key name with devId
                // appended.
                if (mEyeFrameSW.st_1_lensType == 1 || mEyeFrameSW.st_1_lensType == 2) {
                    mPlayerAttribute.bFishSW360 = true;
                } else {
                    mPlayerAttribute.bFishSW360 = false;
                }
                SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_360" + mPlayerAttribute.devId, mPlayerAttribute.bFishSW360);

                if (mEyeFrameSW.st_1_lensType == 3) {
                    mPlayerAttribute.bFishSW180 = true;
                } else {
                    mPlayerAttribute.bFishSW180 = false;
                }
                SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_180" + mPlayerAttribute.devId, mPlayerAttribute.bFishSW180);
                SPUtil.getInstance(mContext).setSettingParam("is_fish" + mPlayerAttribute.devId, true);
            } else if (mSdkFishEyeFrame instanceof SDK_FishEyeFrameHW) {
                SPUtil.getInstance(mContext).setSettingParam("is_fish_hw" + mPlayerAttribute.devId, true);
                SPUtil.getInstance(mContext).setSettingParam("is_fish" + mPlayerAttribute.devId, true);
            } else if (mSdkFishEyeFrame instanceof SDK_FishEyeFrameCM) {
                //标识是否支持畸变矫正
                SPUtil.getInstance(mContext).setSettingParam("is_distortion_cm" + mPlayerAttribute.devId, true);
            }

            SDK_FishEyeFrame mFishFrame = FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId);
            // The cache is rewritten only when the frame differs by equals. capture, startRecord
            // and 5508 read this cache.
            if (mFishFrame == null || !mFishFrame.equals(mSdkFishEyeFrame)) {//理论上相同的数据只需要保存一次就可以了
                FishEyeParamsCache.getInstance().setFishFrame(mPlayerAttribute.devId, mSdkFishEyeFrame);
            }

            com.xm.device.idr.define.Log.preloadLog(mPlayerAttribute.devId + "_hasFishFrame");

            // The view is only reshaped when isNeedCorrectFishEye is set; the flags and cache
            // above are kept either way.
            if(isNeedCorrectFishEye()){
                detectPrivateFrameData(mSdkFishEyeFrame);
            }
        }
    }

    /**
     * Logs each byte as two lowercase hex digits and a space. For example, bytes 0x0a and 0xff
     * give "0a ff ".
     */
    private void dump(byte[] temp) {
        String str = "";
        for (byte a : temp) {
            str += String.format("%02x ", (int) (a & 0xff));
        }
        Log.d("test", "--> Frame : " + str);
    }

    /**
     * 根据播放句柄查找窗口对应的通道
     *
     * @param nID
     * @return
     */
    private int getIndex(int nID) {
        // Linear scan for the window whose play handle equals the sender id. It returns -1 when no
        // window matches.
        for (int i = 0; i < mChnCount; i++) {
            T st = (T) mVideo.GetObject(i);
            if (st.lPlayHandle == nID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bound to the looper of the thread that built the player, so onTime runs there and not on the
     * scheduler thread. Any message, whatever its what, reports the current count.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRecordTimeLs != null) {
                mRecordTimeLs.onTime(mCurTimeCount);
            }
            super.handleMessage(msg);
        }
    };

    public void setOnRecordTimeListener(OnRecordTimeListener listener) {
        mRecordTimeLs = listener;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        mPlayStateLs = l;
    }

    /**
     * Tags the state with 7 for a RecordPlayer, 6 for a MonitorPlayer, and -1 for any other
     * subclass, checked in that order.
     */
    private void updateState(int wnd, int state) {
        if (mPlayStateLs != null) {
            if (this instanceof RecordPlayer) {
                mPlayStateLs.onState(7, wnd, state);
            } else if (this instanceof MonitorPlayer) {
                mPlayStateLs.onState(6, wnd, state);
            } else {
                mPlayStateLs.onState(-1, wnd, state);
            }
        }
    }

    private void setPlayState(int wnd, int state) {
        //防止设置状态已连接，本接口会复调用，导致处理两次
        if (mVideo.getState(wnd) == state)
            return;
        // Because of the guard above, a repeated state neither writes nor notifies. Two 5514
        // replies in a row give one onState call.
        mVideo.setState(wnd, state);
        updateState(wnd, state);
    }

    /**
     * Any exception while building or applying the params is printed and swallowed, so frame
     * handling carries on.
     */
    protected void detectPrivateFrameData(SDK_FishEyeFrame mSdkFishEyeFrame) {
        FishEyeParams mFishEyeParams;
        try {
            mFishEyeParams = new FishEyeParams(mSdkFishEyeFrame);
            updateFishEyeParams(mFishEyeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the attribute from createPlayer, not the window's. A mismatched view is rebuilt in this
     * order: attribute 10015 set to 0, surface destroyed, params applied, the new GetView(0) given
     * to MediaSetPlayView, then 10015 set back to 1. A matching view only gets the params. Returns
     * false only when no attribute exists.
     */
    protected boolean updateFishEyeParams(FishEyeParams mFishEyeParams) {
        if (mPlayerAttribute != null) {
            //视图是否匹配更改播放视图
            if (!mFishEyeParams.isSurfaceViewMatched(mVideo.GetView(0))) {
                FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 0);
                mVideo.DestorySurfaceView(0);
                mVideo.setFishEyeParams(-1, mFishEyeParams);
                FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
                FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 1);
            } else
                mVideo.setFishEyeParams(-1, mFishEyeParams);

            if (surfaceViewListener != null) {
                surfaceViewListener.updateCallBack();
            }
            return true;
        }
        return false;
    }

    public OnUpdateSurfaceViewListener getUpdateSurfaceViewListener() {
        return surfaceViewListener;
    }

    public void setUpdateSurfaceViewListener(OnUpdateSurfaceViewListener surfaceViewListener) {
        this.surfaceViewListener = surfaceViewListener;
    }


    /**
     * A GL2JNIView gets the gyroscope and has always-scroll turned off; a VRSoftGLView gets the
     * accelerometer for type 0 and orientation otherwise. The sensor is picked only while the
     * manager is null, so a repeat call reuses the earlier choice. Any other view type is left
     * alone.
     */
    public void openGSensor() {
        SurfaceView mCurSurfaceView = mVideo.GetView(0);
        if (mCurSurfaceView instanceof GL2JNIView) {
            if (mSensorManager == null){
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            ((GL2JNIView)mCurSurfaceView).setAlwaysScroll(false);
            mSensorManager.registerListener((GL2JNIView)mCurSurfaceView, mSensor, SensorManager.SENSOR_DELAY_UI);
        }else if(mCurSurfaceView instanceof VRSoftGLView){
            if (mSensorManager == null) {
                mSensorManager =(SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                if(((VRSoftGLView)mCurSurfaceView).getType() == 0) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }else{
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            mSensorManager.registerListener((VRSoftGLView)mCurSurfaceView, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Unregisters the current view and clears manager and sensor, so isGSensorOpened turns false.
     * A GL2JNIView also gets always-scroll back on.
     */
    public void closeGSensor(){
        SurfaceView mCurSurfaceView = mVideo.GetView(0);
        if(mCurSurfaceView instanceof GL2JNIView) {
            if (mSensorManager != null) {
                ((GL2JNIView)mCurSurfaceView).setAlwaysScroll(true);
                mSensorManager.unregisterListener((GL2JNIView)mCurSurfaceView);
                mSensorManager = null;
                mSensor = null;
            }
        }else if(mCurSurfaceView instanceof VRSoftGLView){
            if (mSensorManager != null) {
                mSensorManager.unregisterListener((VRSoftGLView)mCurSurfaceView);
                mSensorManager = null;
                mSensor = null;
            }
        }
    }

    /**
     * True from a successful openGSensor until closeGSensor clears the manager.
     */
    public boolean isGSensorOpened() {
        return mSensorManager != null;
    }

    /**
     * Set only when handleFishFrame parses an SW frame with lensType 1 or 2. It is false when the
     * window has no attribute.
     */
    public boolean isFishSW360(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        return st.bFishSW360;
    }

    /**
     * Set only by an SW frame with lensType 3. It is false when the window has no attribute.
     */
    public boolean isFishSW180(int nWnd) {
        T st = (T) mVideo.GetObject(nWnd);
        if (st == null)
            return false;
        return st.bFishSW180;
    }

    public void setShape(int shape) {
        // Shape and mount setters and getters all act on window 0.
        mVideo.setShape(0, shape);
    }

    public void setMount(int mount) {
        mVideo.setCameraMount(0, mount);
    }

    public int getShape() {
        return mVideo.getShape(0);
    }

    public int getMount() {
        return mVideo.getCameraMount(0);
    }

    public void setOnZoomListener(int wnd, Object l) {
        mVideo.setOnZoomListener(wnd, l);
    }

    @Override
    public void OnVisibility(Object View, boolean bVisible) {

    }

    public int getCurrentPlayerChnnel(){
        // Reads the attribute stored by createPlayer, so it needs that call first.
        return mPlayerAttribute.nChnnel;
    }

    public VideoWndCtrl getmVideo() {
        return mVideo;
    }

    public boolean isNeedCorrectFishEye() {
        // Default true; when false, handleFishFrame skips detectPrivateFrameData.
        return isNeedCorrectFishEye;
    }

    public void setNeedCorrectFishEye(boolean isNeedCropFishEye) {
        this.isNeedCorrectFishEye = isNeedCropFishEye;
    }

    /**
     * 设置WiFi信号图标
     *
     * @param wifiDrawable
     */
    public void setWifiSignal(Drawable wifiDrawable) {
        // The icon always goes on window 0.
        mVideo.setWiFiSignalIco(0, wifiDrawable);
    }

    /**
     * 设置帧数据回调
     */
    public void setFrameCallBack(OnUserFrameListener frameCallBack) {
        // Called for every 5526 reply with the frame type, after handleFishFrame.
        this.frameListener = frameCallBack;
    }

    /**
     * @Description 判断错误码是否弹窗显示
     */
    public boolean isShowError(int arg1) {
        // Exactly the seven listed codes return true; any other value, including positive ones,
        // returns false. In a 5501 reply, false means state 11 and a -1 result instead of an error
        // display.
        switch (arg1) {
            case -99985:
                return true;
            case -11300:
                return true;
            case -215130:
                return true;
            case -215121:
                return true;
            case -215103:
                return true;
            case -215102:
                return true;
            case -400008:
                return true;
            default:
                break;
        }
        return false;
    }
}
