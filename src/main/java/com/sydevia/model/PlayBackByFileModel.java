package com.sydevia.model;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.TimeUtils;
import com.sydevia.data.DownloadInfo;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.service.VideoDownLoadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The file strip of the playback screens: the day's recordings of the device (oldest first), the
 * file being played (mCurData) and the files queued for download (DataCenter.mDownloadList, done
 * by VideoDownLoadService).
 */
public class PlayBackByFileModel implements SearchFile.OnSearchResultListener {
    private static final int ALL_TYPES = 67108863;

    public final List<H264_DVR_FILE_DATA> mList = new ArrayList<>();
    public String mDevId;
    public boolean mIsSupportLive;
    public H264_DVR_FILE_DATA mCurData;
    private boolean mIsSupportThumb;
    private final Context mContext;
    private final SearchFile.OnSearchResultListener mListener;
    private final SearchRecordFile mSearch = new SearchRecordFile();
    private int[] mTypes;

    public PlayBackByFileModel(Context context, SearchFile.OnSearchResultListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mSearch.setOnSearchResultListener(this);
    }

    /**
     * Searches the recordings of the day of date on channel chn; types (record type codes: 7, 17
     * regular, others alarm, 67108863 all) keep only those kinds. playType is not used by the search.
     */
    public void searchFile(String devId, Date date, int chn, int playType, int... types) {
        mDevId = devId;
        mTypes = types;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
        find.st_0_nChannelN0 = chn;
        setTime(find.st_2_startTime, c, 0, 0, 0);
        setTime(find.st_3_endTime, c, 23, 59, 59);
        mSearch.searchFile(devId, find);
    }

    private static void setTime(H264_DVR_TIME t, Calendar c, int hour, int minute, int second) {
        t.st_0_dwYear = c.get(Calendar.YEAR);
        t.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        t.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_dwHour = hour;
        t.st_4_dwMinute = minute;
        t.st_5_dwSecond = second;
    }

    /** Regular recordings have an R or H in the file name's first [], alarm ones another letter. */
    private boolean wanted(H264_DVR_FILE_DATA f) {
        if (mTypes == null || mTypes.length == 0) {
            return true;
        }
        String name = f.getFileName();
        int i = name.indexOf('[');
        char c = i >= 0 && i + 1 < name.length() ? name.charAt(i + 1) : 'R';
        boolean regularFile = c != 'A' && c != 'M';
        for (int type : mTypes) {
            if (type == ALL_TYPES || (type == 7 || type == 17) == regularFile) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void searchResult(Object result) {
        synchronized (mList) {
            mList.clear();
            mCurData = null;
            if (result != null) {
                for (H264_DVR_FILE_DATA f : (List<H264_DVR_FILE_DATA>) result) {
                    if (wanted(f)) {
                        mList.add(f);
                    }
                }
            }
            Collections.sort(mList, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA l, H264_DVR_FILE_DATA r) {
                    return Long.compare(l.getLongStartTime(), r.getLongStartTime());
                }
            });
        }
        mListener.searchResult(mList);
    }

    @Override
    public void searchError(Message msg, MsgContent ex) {
        synchronized (mList) {
            mList.clear();
            mCurData = null;
        }
        mListener.searchError(msg, ex);
    }

    /** The index of the file playing at times {hour, minute, second...}; null keeps the current file. */
    public int seekFilePosition(String[] times) {
        if (times == null || times.length < 3) {
            int index = mList.indexOf(mCurData);
            return index < 0 ? 0 : index;
        }
        String s = times[2].length() > 2 ? times[2].substring(0, 2) : times[2];
        return seekFilePosition((int) TimeUtils.getLongTimes(times[0], times[1], s));
    }

    /** The index of the file holding second time of the day (else the last one started before it); it becomes mCurData. */
    public int seekFilePosition(int time) {
        synchronized (mList) {
            int index = 0;
            for (int i = 0; i < mList.size(); i++) {
                H264_DVR_FILE_DATA f = mList.get(i);
                if (f != null && f.getLongStartTime() <= time) {
                    index = i;
                    if (time < f.getLongEndTime()) {
                        break;
                    }
                }
            }
            mCurData = index < mList.size() ? mList.get(index) : null;
            return index;
        }
    }

    /** Whether a recording covers second seconds of the day. */
    public boolean isEffectiveTimes(long seconds) {
        synchronized (mList) {
            for (H264_DVR_FILE_DATA f : mList) {
                if (f != null && f.getLongStartTime() <= seconds && seconds <= f.getLongEndTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSupportThumb(boolean isSupport) {
        mIsSupportThumb = isSupport;
    }

    /**
     * Queues the file (the order-th of a selection) for download to PATH_VIDEO and starts the
     * download service; a file already queued is not queued twice.
     */
    public void popDownloadData(int order, H264_DVR_FILE_DATA data) {
        if (data == null) {
            return;
        }
        Date begin = data.st_3_beginTime.getTime(0);
        String fileName = MyApplication.PATH_VIDEO + File.separator + mDevId + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(begin) + ".mp4";
        DownloadInfo info = new DownloadInfo(mDevId, data, fileName);
        synchronized (DataCenter.Instance().mDownloadList) {
            for (DownloadInfo d : DataCenter.Instance().mDownloadList) {
                if (fileName.equals(d.getFileName())) {
                    return;
                }
            }
            DataCenter.Instance().mDownloadList.add(info);
        }
        Intent intent = new Intent(mContext, VideoDownLoadService.class);
        intent.putExtra("download_info", info);
        mContext.startService(intent);
    }
}
