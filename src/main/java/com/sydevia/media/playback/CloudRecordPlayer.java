/*
 * Cloud-storage backend for RecordPlayer. search builds a fresh CloudMediaFilesBean for the day
 * and asks CloudDirectory for that day's Main-stream recordings. The 6203 reply fills the bean and
 * passes its file list to found. play opens cloud playback from a given second to the end of that
 * day.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;

import java.util.Calendar;

/**
 * 云存储录像按时间回放: 查询一天的云录像(CloudDirectory.SearchMediaByTime, 6203)得到时间轴和文件列表,
 * 从某个时间开始播放这一天余下的云录像
 */
public class CloudRecordPlayer extends RecordPlayer {
    private CloudMediaFilesBean mCloudMediaFiles;

    public CloudRecordPlayer(Context context, int chnCount, RelativeLayout videoWndContainer, CloudMediaFilesBean cloudMediaFiles, String devId) {
        super(context, chnCount, videoWndContainer, devId);
        mCloudMediaFiles = cloudMediaFiles;
    }

    /** 最后一次查询那天的云录像 */
    public CloudMediaFilesBean getCloudMediaFiles() {
        return mCloudMediaFiles;
    }

    @Override
    protected void search(int[] time) {
        Calendar day = Calendar.getInstance();
        day.clear();
        // Calendar months are 0-based while time[1] is 1-12; clear() zeroes the hour fields, so
        // the bean gets midnight.
        day.set(time[0], time[1] - 1, time[2]);
        mCloudMediaFiles = new CloudMediaFilesBean(day);
        int start = FunSDK.ToTimeType(new int[]{time[0], time[1], time[2], 0, 0, 0});
        // From midnight to midnight + 86399 s covers the whole day in ToTimeType seconds.
        CloudDirectory.SearchMediaByTime(mUserId, mDevId, 0, "Main", start, start + 24 * 3600 - 1, 0);
    }

    @Override
    protected int play(int absTime) {
        int[] t = new int[6];
        FunSDK.ToTime(absTime, t);
        // The end is 23:59:59 of the day absTime falls in.
        int end = FunSDK.ToTimeType(new int[]{t[0], t[1], t[2], 23, 59, 59});
        return FunSDK.MediaCloudRecordPlay(mUserId, mDevId, 0, "Main", absTime, end, mVideo.GetView(0), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 6203) {
            return super.OnFunSDKResult(msg, ex);
        }
        // A failure with no listener is dropped. A success is parsed into the bean built by the
        // latest search, or by the constructor if no search has run.
        if (msg.arg1 < 0 && mSearchResultLs != null) {
            mSearchResultLs.searchError(msg, ex);
        } else if (msg.arg1 >= 0) {
            mCloudMediaFiles.parseJson(ex.str);
            found(mCloudMediaFiles.cloudMediaInfoToH264FileData());
        }
        return 0;
    }
}
