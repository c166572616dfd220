package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;

import java.io.File;

/**
 * Downloads the tasks of DataCenter.mDownloadList one after another, in list order, each from its
 * device (DevDowonLoadByFile: 5116 progress, 5117 done) to its file name. Every change is written to
 * the task and broadcast as "com.sydevia.video_download" with download_fileName, download_status
 * (-1 waiting, 1 started, 2 downloading, 3 done, 4 stopped, 6 could not start, 7 failed) and
 * download_progress (0-100). Started with extra "download_info" (a task; "download_stop" true stops
 * it); it stops itself when no task waits.
 */
public class VideoDownLoadService extends Service implements IFunSDKResult {
    public static final String ACTION = "com.sydevia.video_download";
    public static final int STATE_WAITING = -1, STATE_START = 1, STATE_DOWNLOADING = 2, STATE_DONE = 3,
            STATE_STOPPED = 4, STATE_START_FAILED = 6, STATE_FAILED = 7;

    private int mUserId;
    /** The task being downloaded, null when idle. */
    private DownloadInfo mCurrent;
    private boolean mProgressed;

    @Override
    public void onCreate() {
        super.onCreate();
        mUserId = FunSDK.RegUser(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo sent = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("download_info");
        // The extra may be a copy: the task is the list's entry of the same file.
        DownloadInfo task = sent == null ? null : find(sent.getFileName());
        if (sent != null && intent.getBooleanExtra("download_stop", false)) {
            if (task != null) {
                task.setDownloadState(STATE_STOPPED);
                task.setProgress(0);
            }
            if (mCurrent != null && mCurrent.getFileName().equals(sent.getFileName())) {
                // The device sends the rest of the file anyway; its replies are no longer taken.
                new File(mCurrent.getFileName()).delete();
                mCurrent = null;
            }
        } else if (task != null && task.getDownloadState() != STATE_WAITING && task != mCurrent) {
            task.setDownloadState(STATE_WAITING);
            task.setProgress(0);
        }
        if (mCurrent == null) {
            startNext();
        }
        return START_NOT_STICKY;
    }

    private static DownloadInfo find(String fileName) {
        synchronized (DataCenter.Instance().mDownloadList) {
            for (DownloadInfo info : DataCenter.Instance().mDownloadList) {
                if (info.getFileName().equals(fileName)) {
                    return info;
                }
            }
        }
        return null;
    }

    private void startNext() {
        DownloadInfo next = null;
        synchronized (DataCenter.Instance().mDownloadList) {
            for (DownloadInfo info : DataCenter.Instance().mDownloadList) {
                if (info.getDownloadState() == STATE_WAITING) {
                    next = info;
                    break;
                }
            }
        }
        if (next == null) {
            stopSelf();
            return;
        }
        mCurrent = next;
        mProgressed = false;
        update(next, STATE_START, 0);
        FunSDK.DevDowonLoadByFile(mUserId, next.getDevId(), G.ObjToBytes((H264_DVR_FILE_DATA) next.getObj()),
                next.getFileName(), 0);
    }

    private void update(DownloadInfo info, int state, int progress) {
        info.setDownloadState(state);
        info.setProgress(progress);
        Intent intent = new Intent(ACTION);
        intent.putExtra("download_fileName", info.getFileName());
        intent.putExtra("download_status", state);
        intent.putExtra("download_progress", progress);
        sendBroadcast(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (mCurrent == null || !mCurrent.getFileName().equals(msgContent.str)) {
            return 0;
        }
        if (msg.what == 5116) {
            mProgressed = true;
            update(mCurrent, STATE_DOWNLOADING, Math.max(0, Math.min(99, msg.arg2)));
        } else if (msg.what == 5117) {
            if (msg.arg1 >= 0) {
                update(mCurrent, STATE_DONE, 100);
            } else {
                new File(mCurrent.getFileName()).delete();
                update(mCurrent, mProgressed ? STATE_FAILED : STATE_START_FAILED, 0);
            }
            mCurrent = null;
            startNext();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(mUserId);
        mCurrent = null;
        super.onDestroy();
    }
}
