package com.sydevia.model;

import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The day of the time bar: the record type of each minute (0 none, 2 alarm, other values normal)
 * cut into items of mTimeUnit minutes, with mCount / 2 empty (null) items before and after so the
 * bar's middle reaches every minute; mCount items fill the screen. mMinutes and mSecond are the
 * time of day shown in the middle. DataCenter.mFileMap gets, for every minute of the day, whether
 * a recording covers it.
 */
public class PlayBackByTimeModel {
    private static final int DAY_MINUTES = 24 * 60;

    public List<char[]> mList = new ArrayList<>();
    /** The same day in items of 60 minutes. */
    public List<char[]> mTempList = new ArrayList<>();
    public int mCount = 6;
    public int mTimeUnit = 10;
    public int mMinutes;
    public int mSecond;
    public Calendar mCalendar = Calendar.getInstance();
    private char[][] mData;
    private char[] mDayMinutes;

    public PlayBackByTimeModel() {
        build(mList, mTimeUnit);
        build(mTempList, 60);
    }

    /**
     * hasVideoHour: the record players' search result, [24][30], a row per hour; the low and then the
     * high 4 bits of each char are the record type of one minute.
     */
    public void setData(char[][] hasVideoHour) {
        mData = hasVideoHour;
        mDayMinutes = new char[DAY_MINUTES];
        int m = 0;
        if (hasVideoHour != null) {
            for (char[] row : hasVideoHour) {
                for (int i = 0; row != null && i < row.length && m < DAY_MINUTES; i++) {
                    mDayMinutes[m++] = (char) (row[i] & 0xf);
                    if (m < DAY_MINUTES) {
                        mDayMinutes[m++] = (char) (row[i] >> 4 & 0xf);
                    }
                }
            }
        }
        DataCenter.Instance().mFileMap.clear();
        for (int i = 0; i < DAY_MINUTES; i++) {
            DataCenter.Instance().mFileMap.put(i, mDayMinutes[i] != 0);
        }
        build(mList, mTimeUnit);
        build(mTempList, 60);
    }

    public char[][] getData() {
        return mData;
    }

    /** A day without recordings. */
    public char[][] getDataNoRecord() {
        return new char[24][30];
    }

    public void clearData() {
        mData = null;
        mDayMinutes = null;
        DataCenter.Instance().mFileMap.clear();
        build(mList, mTimeUnit);
        build(mTempList, 60);
    }

    /** New item length in minutes (e.g. 10 or 60); the list is rebuilt. */
    public void changeInterval(int interval) {
        mTimeUnit = Math.max(1, interval);
        build(mList, mTimeUnit);
    }

    private void build(List<char[]> list, int unit) {
        list.clear();
        for (int i = 0; i < mCount / 2; i++) {
            list.add(null);
        }
        for (int start = 0; start < DAY_MINUTES; start += unit) {
            char[] item = new char[unit];
            if (mDayMinutes != null) {
                System.arraycopy(mDayMinutes, start, item, 0, Math.min(unit, DAY_MINUTES - start));
            }
            list.add(item);
        }
        for (int i = 0; i < mCount / 2; i++) {
            list.add(null);
        }
    }
}
