/*
 * Starts a recording-file search on a device and turns its single asynchronous reply into a list
 * for the listener set on the SearchFile base: searchFile sends the query, and OnFunSDKResult
 * decodes the reply or passes a failure to searchError.
 */
package com.sydevia.media.playback;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询设备 SD 卡上查询条件(时间段、通道、类型)内的录像文件(DevFindFile, 5101):
 * 结果为 List<H264_DVR_FILE_DATA>; 没有录像(-400010)等错误交给 searchError
 */
public class SearchRecordFile extends SearchFile {
    private static final int MAX_FILES = 1000;

    public void searchFile(String devId, H264_DVR_FINDINFO findInfo) {
        // The query struct is sent as bytes, and the answer comes back as message 5101 to
        // OnFunSDKResult rather than here.
        FunSDK.DevFindFile(mUserId, devId, G.ObjToBytes(findInfo), MAX_FILES, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5101 || mSearchResultLs == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            mSearchResultLs.searchError(msg, ex);
            return 0;
        }
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        if (msg.arg1 > 0 && ex.pData != null) {
            H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[msg.arg1];
            for (int i = 0; i < datas.length; i++) {
                datas[i] = new H264_DVR_FILE_DATA();
            }
            G.BytesToObj(datas, ex.pData);
            files.addAll(Arrays.asList(datas));
        }
        // A reply with no files, such as arg1 0, reaches the listener as null rather than as an
        // empty list.
        mSearchResultLs.searchResult(files.isEmpty() ? null : files);
        return 0;
    }
}
