/*
 * SD-card backend for RecordPlayer. One H264_DVR_FINDINFO is reused for searching and playing, and
 * its start and end times are rewritten each time. search sets it to the whole day and hands it to
 * a SearchRecordFile, whose answers come back through searchResult and searchError to found. play
 * sets the start to the chosen second and the end to 23:59:59, then serialises the struct with
 * G.ObjToBytes for FunSDK.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;

import java.util.List;

/**
 * 设备 SD 卡录像按时间回放: 查询一天的录像文件(SearchRecordFile)得到时间轴, 从某个时间开始播放这一天余下的录像
 */
public class DevRecordPlayer extends RecordPlayer implements SearchFile.OnSearchResultListener {
    /**
     * Shared by search and play, so each call overwrites the times the other set; channel, stream
     * and type stay as passed in.
     */
    private final H264_DVR_FINDINFO mFindInfo;
    private final SearchRecordFile mSearch = new SearchRecordFile();

    /**
     * findInfo: 通道、码流和录像类型, 查询和播放时换上日期时间
     */
    public DevRecordPlayer(Context context, int chnCount, RelativeLayout videoWndContainer, H264_DVR_FINDINFO findInfo, String devId) {
        super(context, chnCount, videoWndContainer, devId);
        mFindInfo = findInfo;
        mSearch.setOnSearchResultListener(this);
    }

    @Override
    protected void search(int[] time) {
        setTime(mFindInfo.st_2_startTime, time[0], time[1], time[2], 0, 0, 0);
        setTime(mFindInfo.st_3_endTime, time[0], time[1], time[2], 23, 59, 59);
        mSearch.searchFile(mDevId, mFindInfo);
    }

    @Override
    protected int play(int absTime) {
        int[] t = new int[6];
        FunSDK.ToTime(absTime, t);
        // The month goes in as 1-12, as FunSDK.ToTime fills it and as search receives it.
        setTime(mFindInfo.st_2_startTime, t[0], t[1], t[2], t[3], t[4], t[5]);
        setTime(mFindInfo.st_3_endTime, t[0], t[1], t[2], 23, 59, 59);
        return FunSDK.MediaNetRecordPlayByTime(mUserId, mDevId, G.ObjToBytes(mFindInfo), mVideo.GetView(0), 0);
    }

    private static void setTime(H264_DVR_TIME time, int year, int month, int day, int hour, int minute, int second) {
        time.st_0_dwYear = year;
        time.st_1_dwMonth = month;
        time.st_2_dwDay = day;
        time.st_3_dwHour = hour;
        time.st_4_dwMinute = minute;
        time.st_5_dwSecond = second;
    }

    @Override
    public void searchResult(Object result) {
        // result must be a List<H264_DVR_FILE_DATA> or null; the cast is unchecked, and found
        // accepts null.
        found((List<H264_DVR_FILE_DATA>) result);
    }

    /** 没有录像(-400010)当作查询结果为空 */
    @Override
    public void searchError(Message msg, MsgContent ex) {
        if (msg.arg1 == -400010) {
            // found(null) still reports to the search listener, with a null timeline, so "no
            // records" does not reach searchError.
            found(null);
        } else if (mSearchResultLs != null) {
            mSearchResultLs.searchError(msg, ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The search object's own FunSDK user id is released in addition to the player's.
        FunSDK.UnRegUser(mSearch.mUserId);
    }
}
