/*
 * Shared base for day-based record playback. Subclasses supply search, which queries one day, and
 * play, which opens a handle from an absolute time. searchFileByTime stores the type filter and
 * then calls search; subclasses pass what they find to found, which builds a 24×30 char timeline
 * for the search listener. seekToTime seeks the open handle or starts a new one through play, and
 * remembers the time so that onSendMsg can restart there. OnFunSDKResult lets XMMediaPlayer handle
 * each message first, then forwards 5508 play times and 5509 end messages for the current handle.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.utils.TimeUtils;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SPUtil;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.PlayerAttribute;

import java.util.Collections;
import java.util.List;

/**
 * 录像回放(设备、云)的父类: 按天查询录像得到时间轴数据, 从某个时间开始播放/跳到某个时间,
 * 播放时间和播放结束的通知。
 */
public abstract class RecordPlayer extends XMMediaPlayer<PlayerAttribute> {

    /** 录像播放到了结尾 */
    public interface OnPlayEndListener {
        void stopPlay();
    }

    /** 时间轴上的录像类型(RecordInfo.color_type): 普通, 报警, 移动侦测, 手动 */
    private static final int NORMAL = 1, ALARM = 2, DETECT = 3, MANUAL = 4;
    /** 查询全部类型 */
    private static final int ALL_TYPES = 67108863;

    protected final String mDevId;
    protected SearchFile.OnSearchResultListener mSearchResultLs;
    private OnPlayInfoListener mPlayInfoLs;
    private OnPlayEndListener mPlayEndLs;
    /**
     * Filter given to searchFileByTime; null or empty means no filter.
     */
    private int[] mTypes;
    /** 最后一次开始播放的时间(FunSDK.ToTimeType 秒) */
    private int mPlayTime;

    protected RecordPlayer(Context context, int chnCount, ViewGroup videoWndContainer, String devId) {
        super(context, chnCount, videoWndContainer);
        mDevId = devId;
        PlayerAttribute attr = new PlayerAttribute();
        attr.devId = devId;
        SPUtil sp = SPUtil.getInstance(context);
        attr.bFishSW360 = sp.getSettingParam("is_fish_sw_360" + devId, false);
        attr.bFishSW180 = sp.getSettingParam("is_fish_sw_180" + devId, false);
        createPlayer(attr);
    }

    /**
     * 查询 time(年, 月 1-12, 日)这一天的录像; types 只要普通录像(7, 17)或报警录像(0, 8, 12, 18),
     * 不给或 67108863 为全部。结果经 found 交给查询监听
     */
    public void searchFileByTime(int[] time, int... types) {
        mTypes = types;
        search(time);
    }

    protected abstract void search(int[] time);

    /** 从 absTime(FunSDK.ToTimeType 秒)开始播放这一天余下的录像, 返回播放句柄 */
    protected abstract int play(int absTime);

    /**
     * 播放 absTime(offset 为同一时刻在当天的秒数): 正在播放则跳过去, 否则从那里开始播放
     */
    public void seekToTime(int offset, int absTime) {
        // Stored before branching so that a password retry resumes here; offset is not used.
        mPlayTime = absTime;
        PlayerAttribute attr = mPlayerAttribute;
        if (attr.lPlayHandle != 0) {
            // A seek keeps the current pause and sound state as they are.
            FunSDK.MediaSeekToTime(attr.lPlayHandle, 0, absTime, 0);
            return;
        }
        // start(0) runs before play, and the handle returned by play becomes the window's
        // lPlayHandle.
        start(0);
        attr.lPlayHandle = play(absTime);
        attr.nPause = 0;
        if (attr.bSound) {
            openVoice(0);
        }
    }

    /** 换上适合 devId 画面的播放视图(收到过鱼眼帧的为鱼眼视图) */
    public void switchSurfaceView(String devId) {
        SDK_FishEyeFrame frame = FishEyeParamsCache.getInstance().getFishFrame(devId);
        mVideo.setFishEyeParams(-1, frame != null ? new FishEyeParams(frame) : new FishEyeParams(FishEyeVidType.GENERAL_VIDEO));
        if (mPlayerAttribute.lPlayHandle != 0) {
            FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
        }
    }

    /** 不再收 FunSDK 消息 */
    public void onDestroy() {
        FunSDK.UnRegUser(mUserId);
    }

    /** 密码改过后从原来的时间重新播放 */
    @Override
    public void onSendMsg(int msgId) {
        stop(0);
        seekToTime(0, mPlayTime);
    }

    public void setOnSearchResultListener(SearchFile.OnSearchResultListener l) {
        mSearchResultLs = l;
    }

    public void setOnPlayInfoListener(OnPlayInfoListener l) {
        mPlayInfoLs = l;
    }

    public void setPlayEndListener(OnPlayEndListener l) {
        mPlayEndLs = l;
    }

    /**
     * 查到的当天录像(files, 可为 null; 按 types 筛选)交给查询监听: 时间轴数据 char[24][30], 每小时一行, 每个字符的低4位
     * 和高4位依次为一分钟的录像类型; 没有录像时为 null
     */
    protected void found(List<H264_DVR_FILE_DATA> files) {
        // Example: {7} gives regular only; {0} gives alarm only; {67108863} gives both, since it
        // is neither 7 nor 17.
        boolean all = mTypes == null || mTypes.length == 0, regular = all, alarm = all;
        for (int i = 0; !all && i < mTypes.length; i++) {
            regular |= mTypes[i] == ALL_TYPES || mTypes[i] == 7 || mTypes[i] == 17;
            alarm |= mTypes[i] != 7 && mTypes[i] != 17;
        }
        char[][] data = new char[24][30];
        boolean any = false;
        for (H264_DVR_FILE_DATA f : files != null ? files : Collections.<H264_DVR_FILE_DATA>emptyList()) {
            int type = recordType(f.getFileName());
            // NORMAL and MANUAL files need regular, and ALARM and DETECT files need alarm; a file
            // that fails its test is skipped.
            if (type == NORMAL || type == MANUAL ? !regular : !alarm) {
                continue;
            }
            // Times are treated as seconds of the day. An end at or before the start runs to
            // 86399. The -1 stops a file ending exactly on a minute from marking the next one:
            // 3600..3720 marks minutes 60 and 61.
            long end = f.getLongEndTime() > f.getLongStartTime() ? f.getLongEndTime() - 1 : 24 * 3600 - 1;
            // Capped at minute 1439 so that nothing past 23:59 is written.
            for (int m = (int) (f.getLongStartTime() / 60); m <= Math.min(24 * 60 - 1, end / 60); m++) {
                int shift = m % 2 * 4;
                // Example: minute 125 gives row 2, column 2 and the high nibble; minute 124 fills
                // the low nibble of the same char. An overlapping file overwrites the nibble.
                data[m / 60][m % 60 / 2] = (char) (data[m / 60][m % 60 / 2] & ~(0xf << shift) | type << shift);
                any = true;
            }
        }
        if (mSearchResultLs != null) {
            // null also when every file was filtered out.
            mSearchResultLs.searchResult(any ? data : null);
        }
    }

    /** 文件名中第一个 [] 的字母: A 报警, M 移动侦测, H 手动, 其他为普通录像 */
    private static int recordType(String fileName) {
        int i = fileName.indexOf('[');
        // Without a '[', or with '[' as the last character, the file counts as a normal recording.
        char c = i >= 0 && i + 1 < fileName.length() ? fileName.charAt(i + 1) : 'R';
        return c == 'A' ? ALARM : c == 'M' ? DETECT : c == 'H' ? MANUAL : NORMAL;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Computed before super runs, so it reflects the handle as it was when the message
        // arrived; sender 0 never matches.
        boolean mine = ex.sender != 0 && ex.sender == mPlayerAttribute.lPlayHandle;
        int ret = super.OnFunSDKResult(msg, ex);
        if (msg.what == 5508 && mine && msg.arg1 >= 0 && mPlayInfoLs != null) {
            // "yyyy-MM-dd HH:mm:ss;rate=.." -> {yyyy, MM, dd}, {HH, mm, ss}
            String[] time = TimeUtils.getTimeFromPlayInfo(ex.str).split(" ");
            // A string without exactly one space is ignored, and the listener is not called.
            if (time.length == 2) {
                mPlayInfoLs.onPlayInfo(time[0].split("-"), time[1].split(":"));
            }
        } else if (msg.what == 5509 && mine && mPlayEndLs != null) {
            mPlayEndLs.stopPlay();
        }
        return ret;
    }
}
