/*
 * Lists the pictures stored on a device for one chosen day, newest first, and opens a viewer when
 * one is tapped. A search starts in createWeakResult, on pull-to-refresh, and when the calendar
 * dialog picks a different time. Each search builds a find request from the shared calendar and
 * sends it with FunSDK.DevFindFile. The answer arrives in OnFunSDKResult, which clears the
 * isRefresh and isLoadMore flags, fills and sorts the list the adapter shows, and records the end
 * time of the oldest entry for a later load-more page. The search is stopped in onStop.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.DeviceMediaAdapter;
import com.sydevia.devset.IDRBaseActivity;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.utils.FileDataUtils;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DeviceMediaActivity extends IDRBaseActivity implements ButtonCheck.OnButtonClickListener,
        XTitleBar.OnRightClickListener, CalendarDlg.OnCalendarListener {
    boolean mShowCheck = false;
    private XTitleBar mTitle;
    private RelativeLayout mRlEdit;
    private ButtonCheck mBcShare, mBcCancle, mBcSelect, mBcDownload;
    private MyListView resultList;
    private List<H264_DVR_FILE_DATA> list;
    private DeviceMediaAdapter mAdapter;
    private H264_DVR_FINDINFO findInfo;
    private Calendar calendar;
    public static H264_DVR_FILE_DATA mPictureDatas;
    /**
     * End time of the last entry after the latest non-empty search; it stays null until then,
     * which keeps onLoadMore from paging, and an empty result leaves the previous value in place.
     */
    private SDK_SYSTEM_TIME endTime;
    /**
     * Set when a pull gesture starts a search and cleared by the next result, so the list
     * animation stops only once the device has answered.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_device_media);
        calendar = Calendar.getInstance();
        initView();
        initListener();
    }

    @Override
    protected void createWeakResult(boolean success) {
        // First search covers the whole day held by the calendar, which starts as the current
        // time, with seq 0 so the result replaces the list.
        onSearchPicture(calendar.getTime(), 0);
    }

    @Override
    protected void onRestart() {
        // Redraws the list through the adapter when this screen comes back after another one, such
        // as the viewer.
        mAdapter.onUpdate();
        super.onRestart();
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.device_media_title);
        mRlEdit = (RelativeLayout) findViewById(R.id.device_edit_bottom);

        mBcShare = (ButtonCheck) findViewById(R.id.edit_share);
        mBcCancle = (ButtonCheck) findViewById(R.id.edit_cancle);
        mBcSelect = (ButtonCheck) findViewById(R.id.edit_select);
        mBcDownload = (ButtonCheck) findViewById(R.id.edit_download);

        mBcShare.setOnButtonClick(this);
        mBcCancle.setOnButtonClick(this);
        mBcSelect.setOnButtonClick(this);
        mBcDownload.setOnButtonClick(this);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTitle.setRightIvClick(this);

        resultList = (MyListView) findViewById(R.id.devPicture);
        // Pull-up paging is switched off here, so in this code only pull-down refresh starts a
        // search from the list.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(true);
        list = new ArrayList<H264_DVR_FILE_DATA>();
        // The adapter is given this same list instance, so OnFunSDKResult must change the list in
        // place rather than replace it.
        mAdapter = new DeviceMediaAdapter(this, resultList, list);
        resultList.setAdapter(mAdapter);
    }

    private void onSearchPicture(Date start, int seq) {

        getLoadingDlg().show();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = pictureType;
        // The seq sets the end of the time window and is also sent as the request seq, which comes
        // back in msgContent.seq and tells the result handler whether to clear the list.
        initSearchInfo(findInfo, start, 0, seq);
        // The call returns at once; the found files arrive later through OnFunSDKResult.
        FunSDK.DevFindFile(GetId(), GetCurDevId(), G.ObjToBytes(findInfo), 1000, 10000,
                seq);
    }

    /**
     * The window always starts at midnight of the day of start; it ends at 23:59:59 for seq 0 and
     * at the time of start otherwise, for example 00:00:00 to 14:30:05 for a start of 14:30:05
     * with seq 1.
     */
    private void initSearchInfo(H264_DVR_FINDINFO info, Date start, int channel, int seq) {
        Calendar pCalendar = Calendar.getInstance();
        pCalendar.setTime(start);
        info.st_2_startTime.st_0_dwYear = pCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added here and taken off again in onLoadMore;
        // January goes from 0 to 1.
        info.st_2_startTime.st_1_dwMonth = pCalendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = pCalendar.get(Calendar.DAY_OF_MONTH);
        info.st_2_startTime.st_3_dwHour = 0;
        info.st_2_startTime.st_4_dwMinute = 0;
        info.st_2_startTime.st_5_dwSecond = 0;

        info.st_3_endTime.st_0_dwYear = pCalendar.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = pCalendar.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = pCalendar.get(Calendar.DAY_OF_MONTH);
        if (seq == 0) {
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        } else {
            info.st_3_endTime.st_3_dwHour = pCalendar.get(Calendar.HOUR_OF_DAY);
            info.st_3_endTime.st_4_dwMinute = pCalendar.get(Calendar.MINUTE);
            info.st_3_endTime.st_5_dwSecond = pCalendar.get(Calendar.SECOND);
        }

        info.st_0_nChannelN0 = channel;
    }

    private void initListener() {
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= list.size()) return;
                H264_DVR_FILE_DATA data = list.get(position);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                intent.putExtra("item", position);
                intent.putExtra("fileData", data);
                startActivity(intent);
            }
        });
        resultList.setXListViewListener(mPullRefreshListener);
    }

    private MyListView.IXListViewListener mPullRefreshListener = new MyListView.IXListViewListener() {
        private long _lLastTime = 0;

        @Override
        public void onRefresh() {
            long currentTime = System.currentTimeMillis();
            // A refresh is accepted only if more than 10 seconds have passed since the last
            // accepted one. If a refresh is still running, the method returns without stopRefresh
            // so the animation runs on until the result clears it. A pull 3 seconds after the
            // previous accepted refresh is stopped at once.
            if ((currentTime - _lLastTime) > 10 * 1000 || isRefresh) {
                if (isRefresh) {
                    return;
                }
                _lLastTime = currentTime;
                isRefresh = true;
                // Any running search is stopped before the new one, so an older answer does not
                // arrive mixed with the new one.
                FunSDK.StopDevSearchPic(GetId(), GetCurDevId(), 0);
                onSearchPicture(calendar.getTime(), 0);
            } else {
                resultList.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // Paging is refused while a page is loading or before any result has set endTime.
            if (isLoadMore || endTime == null) {
                resultList.stopLoadMore();
            } else {
                isLoadMore = true;
                // Moves the shared calendar to the oldest listed entry's end time, so later
                // refreshes also search that day.
                calendar.set(endTime.st_0_year, endTime.st_1_month - 1, endTime.st_2_day,
                        endTime.st_4_hour, endTime.st_5_minute, endTime.st_6_second);
                // Steps back one second so the seq 1 search ends just before the entry already
                // shown: an end of 10:15:00 gives a window of 00:00:00 to 10:14:59.
                calendar.setTimeInMillis(calendar.getTimeInMillis() - 1000);
                onSearchPicture(calendar.getTime(), 1);
            }
        }
    };

    @Override
    protected void onStop() {
        FunSDK.StopDevSearchPic(GetId(), GetCurDevId(), 0);
        super.onStop();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Both flags are cleared on every result, errors included, so a failed search does not
        // leave a pull animation running.
        if (isRefresh) {
            isRefresh = false;
            resultList.stopRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            resultList.stopLoadMore();
        }
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0) {
            // The toast text says the device has no SD card, and the screen closes without showing
            // the error dialog.
            if (msg.arg1 == -70153) {
                Toast.makeText(MyApplication.getInstance(), "设备无SD卡", Toast.LENGTH_SHORT).show();
                finish();
                return 0;
            } else if (msg.arg1 == -400010) {
                // For this code the shown list is emptied before the error is reported below.
                this.list.clear();
                mAdapter.onUpdate();
            }
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        if (msg.what == 5101)//搜索资源
        {
            // A seq 0 result replaces the list; a seq 1 result is added to it.
            if (list != null && msgContent.seq == 0) {
                list.clear();
            }
            // On success arg1 holds the entry count in pData; each array element is created first
            // so G.BytesToObj has an object to fill.
            int len = msg.arg1;
            H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[len];
            for (int i = 0; i < len; i++) {
                datas[i] = new H264_DVR_FILE_DATA();
            }
            G.BytesToObj(datas, msgContent.pData);
            for (int i = 0; i < len; i++) {
                Log.e(TAG, datas[i].toString());
                list.add(datas[i]);
            }
            // Sorts by begin time, newest first; equal times fall back to the order number taken
            // from the file name, higher first, so numbers 5 and 3 end up as 5 then 3.
            Collections.sort(list, new Comparator<H264_DVR_FILE_DATA>() {
                @Override
                public int compare(H264_DVR_FILE_DATA lhs, H264_DVR_FILE_DATA rhs) {
                    int result = rhs.st_3_beginTime.getTime(0).compareTo(lhs.st_3_beginTime.getTime(0));
                    if (result == 0) {
                        int rhsOrderNum = FileDataUtils.getOrderNum(G.ToString(rhs.st_2_fileName), 1);
                        int lhsOrderNum = FileDataUtils.getOrderNum(G.ToString(lhs.st_2_fileName), 1);
                        return rhsOrderNum - lhsOrderNum;
                    }
                    return result;
                }
            });
            mAdapter.onUpdate();
            // An empty list shows a toast with the searched date taken from the calendar.
            if (list.size() <= 0) {
                Toast.makeText(this, String.format(FunSDK.TS("No_Find_Pic"),
                        XUtils.date2Str("yyyy/MM/dd", calendar.getTime())), Toast.LENGTH_LONG).show();
            } else {
                // After the sort the last entry is the oldest, so its end time marks where the
                // next page starts.
                endTime = list.get(list.size() - 1).st_4_endTime;
            }
        }
        return 0;
    }

    /**
     * File type put into every find request.
     */
    private int pictureType = 10;

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
        int id = view.getId();
        return false;
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public void onRightClick() {
        // The dialog opens on the current calendar value and reports the picked date through
        // onDate.
        CalendarDlg dlg = new CalendarDlg(this, calendar, "jpg", 0, -1);
        dlg.have_tv.setText(FunSDK.TS("Have_Picture"));
        dlg.no_tv.setText(FunSDK.TS("No_Picture"));
        dlg.setOnCalendarListener(this);
        dlg.onShow();
    }

    @Override
    public void onDate(Date date) {
        // Only a date that differs from the calendar to the millisecond starts a new search; the
        // same instant is ignored.
        if (calendar.getTime().compareTo(date) == 0) {
            return;
        } else {
            calendar.setTime(date);
        }
        onSearchPicture(calendar.getTime(), 0);
    }

    @Override
    protected boolean initLoginMode(boolean xmDev) {
        return false;
    }
}
