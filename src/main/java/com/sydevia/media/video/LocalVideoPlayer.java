/*
 * Plays one video file stored on the phone in window 0 and reports its playing time. start opens
 * the file or resumes a paused play, and SDK replies feed OnFunSDKResult. That method records the
 * length and, from the first play-info message, the recording's start time. seekToTime and the
 * listener both build on that start time.
 */
package com.sydevia.media.video;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.utils.TimeUtils;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.ui.media.PlayerAttribute;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 播放手机上的录像文件(抓录、下载的设备录像), 一个窗口
 */
public class LocalVideoPlayer extends XMMediaPlayer<PlayerAttribute> {
    private final String mPath;
    private OnPlayInfoListener mPlayInfoLs;
    /** 录像开始的时间(秒, 从 1970 起, 第一次播放信息给出)和录像长度(秒, 开始播放的结果给出) */
    private long mStartTime;
    private int mTotalTimes;

    public LocalVideoPlayer(Context context, int chnCount, String path) {
        super(context, chnCount);
        mPath = path;
        PlayerAttribute attr = new PlayerAttribute();
        attr.devName = new File(path).getName();
        createPlayer(attr);
    }

    /** 从头播放, 暂停中则恢复 */
    @Override
    public void start(int nWnd) {
        if (mPlayerAttribute.lPlayHandle != 0) {
            videoResume(0);
            return;
        }
        super.start(0);
        // Cleared so that the first play-info message of this new play sets it again.
        mStartTime = 0;
        mPlayerAttribute.lPlayHandle = FunSDK.MediaLocRecordPlay(mUserId, mPath, mVideo.GetView(0), 0);
        mPlayerAttribute.nPause = 0;
    }

    /** 跳到录像开始后的第 second 秒 */
    public void seekToTime(int second) {
        // Nothing happens before the first play-info has set mStartTime. The SDK takes an absolute
        // time, so with mStartTime 1000 and second 30 it seeks to 1030.
        if (mPlayerAttribute.lPlayHandle != 0 && mStartTime > 0) {
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, 0, (int) (mStartTime + second), 0);
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getTotalTimes() {
        return mTotalTimes;
    }

    public void setOnPlayInfoListener(OnPlayInfoListener l) {
        mPlayInfoLs = l;
    }

    @Override
    public void onSendMsg(int msgId) {
        stop(0);
        start(0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only replies whose sender is this player's handle change the fields, while super still
        // sees every message.
        boolean mine = ex.sender != 0 && ex.sender == mPlayerAttribute.lPlayHandle;
        if (msg.what == 5501 && mine && msg.arg1 >= 0) {
            // 录像长度在开始播放的状态通知之前就要有
            mTotalTimes = msg.arg2;
        }
        int ret = super.OnFunSDKResult(msg, ex);
        if (msg.what == 5508 && mine && msg.arg1 >= 0) {
            // "yyyy-MM-dd HH:mm:ss;rate=.." -> {yyyy, MM, dd}, {HH, mm, ss}
            String info = TimeUtils.getTimeFromPlayInfo(ex.str);
            String[] time = info.split(" ");
            // Only the first play-info is parsed. A text that fails to parse leaves 0, so the next
            // play-info tries again.
            if (mStartTime == 0) {
                Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(info, new ParsePosition(0));
                mStartTime = start != null ? start.getTime() / 1000 : 0;
            }
            if (time.length == 2 && mPlayInfoLs != null) {
                mPlayInfoLs.onPlayInfo(time[0].split("-"), time[1].split(":"));
            }
        }
        return ret;
    }
}
