/*
 * Shows a paged month calendar inside the family dialog and marks the days that have recordings
 * for the current device. makeView builds each page as an offset in months from initCalendar and
 * stores it in pageViewMap under that offset. It then starts a record query whose kind depends on
 * mediaType: a device command for 0, or a cloud month search for 1. Replies arrive asynchronously
 * in OnFunSDKResult, which fills the record map held by opsCalendar and passes it to the matching
 * page. Picking a day sends the date to the OnCalendarListener and dismisses the dialog; cancel
 * dismisses it and resumes playback in the host activity.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.xm.csee.R;
import com.sydevia.activity.CloudPlayBackActivity;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.adapter.CalendarPagerAdapter;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;
import com.sydevia.widget.ViewPager;
import com.sydevia.xinterface.ViewFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarDlg extends XMFamilyDialog implements ViewFactory, ViewPager.OnPageChangeListener, OnDaySelectedChangedListener, IFunSDKResult {
    private ViewPager pager;
    private Button dateBtn;
    private OPSCalendarMonth opsCalendar;
    private int userId;
    private String deviceId;
    private OnCalendarListener ls;
    /**
     * Alias of the map owned by opsCalendar. The 6201 reply adds keys to it directly, while the
     * 6202 reply replaces the map inside opsCalendar and re-reads it here, so both must point at
     * the same object.
     */
    private HashMap<Object, Boolean> recordMaps;
    private Activity activity;
    private boolean binit = true;
    private String fileType = "h264";
    private boolean isFirstCreate = true;

    /**
     * Pages are keyed by the month offset passed to makeView. That offset is also sent as the
     * sequence tag of each query, so a reply can find its page.
     */
    private HashMap<Integer, CalendarPageView> pageViewMap;

    private CalendarPagerAdapter adapter;

    public TextView no_tv, have_tv;

    private View layout;
    /**
     * Month offset of the selected page relative to initCalendar, 0 until a page is selected. The
     * 6201 and 6202 replies refresh only the page stored under this key.
     */
    private int position;

    /**
     * 0 sends the query to the device and 1 sends it to cloud storage; any other value builds
     * pages without a record query.
     */
    private int mediaType;
    private int streamType;

    // 开始时间
    private Calendar initCalendar;

    /**
     * A null date falls back to the current time. The layout is inflated and translated before
     * initLayoutDlg adds it to the dialog holder, and initDataDlg then needs the pager found
     * there.
     */
    public CalendarDlg(Activity activity, Calendar date, String fileType, int mediaType, int streamType) {
        super(activity);
        this.activity = activity;
        if (date != null) {
            initCalendar = date;
        } else {
            initCalendar = Calendar.getInstance();
        }
        this.fileType = fileType;
        this.mediaType = mediaType;
        layout = LayoutInflater.from(this.activity).inflate(R.layout.dlg_calendar, null);
        BaseActivity.InitItemLaguage(GetRootLayout(layout));
        no_tv = (TextView) layout.findViewById(R.id.no_tv);
        have_tv = (TextView) layout.findViewById(R.id.have_tv);
        // Must be set before initDataDlg, which passes it to the cloud record-date request.
        this.streamType = streamType;
        initLayoutDlg();
        initDataDlg();
    }

    /**
     * 初始化dlg界面
     */
    private void initLayoutDlg() {

        pager = (ViewPager) layout.findViewById(R.id.dlg_calendar_viewpager);
        pager.setOnPageChangeListener(this);

        dateBtn = (Button) layout.findViewById(R.id.dlg_calendar_date_btn);
        dateBtn.setOnClickListener(this);

        setTitle(FunSDK.TS("SELECT_DATE"));

        // Only the left button is shown, and it acts as cancel; onClick recognises it by its id.
        mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
        mXMDlgHolder.right_btn.setVisibility(View.GONE);
        mXMDlgHolder.line_tv.setVisibility(View.GONE);
        mXMDlgHolder.close_iv.setVisibility(View.GONE);
        mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
        mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
        mXMDlgHolder.content.setVisibility(View.GONE);

        mXMDlgHolder.content_fl.addView(layout);

        setOnClickListener(this);
    }

    /**
     * 初始化dlg数据
     */
    private void initDataDlg() {

        // The adapter calls back into makeView to build each page.
        adapter = new CalendarPagerAdapter(this);
        pager.setAdapter(adapter);
        // 从中间页开始，便于左右翻页
        pager.setCurrentItem(1073741823);

        // Registers this dialog to receive SDK results; userId tags every request below, so
        // replies come back through OnFunSDKResult.
        userId = FunSDK.RegUser(this);
        deviceId = DataCenter.Instance().strOptDevID;

        pageViewMap = new HashMap<Integer, CalendarPageView>();
        // The event filter "*" and the file type configure the month query. recordMaps is read
        // after this setup so that it aliases the map opsCalendar keeps.
        opsCalendar = new OPSCalendarMonth();
        opsCalendar.setEvent("*");
        opsCalendar.setFileType(fileType);
        opsCalendar.setRev("");
        recordMaps = opsCalendar.getRecordMap();
        // For cloud media, all record dates are requested once up front; the reply arrives as 6201
        // and marks days in any month.
        if (mediaType == 1) {
            CloudDirectory.MediaRecordDates(userId, deviceId, 0, streamType, 0);
        }
    }

    @Override
    public View makeView(int item) {
        // Pages are built only while the dialog is visible; returning null leaves the adapter with
        // no view for this item.
        if (!isShowing()) {
            return null;
        }
        Calendar starCalendar = initCalendar != null ? initCalendar : Calendar.getInstance();
        // Cloned so that adding months does not move initCalendar, which every page and every
        // reply uses as its base.
        starCalendar = (Calendar) starCalendar.clone();
        CalendarPageView view = new CalendarPageView(activity);

        view.setOnDaySelectListener(this);

        // For example, item -2 with initCalendar in March gives January; Calendar rolls the year
        // when the offset crosses January or December.
        starCalendar.add(Calendar.MONTH, item);
        view.setInitCalendar(initCalendar);
        view.setCurrentMonth(starCalendar);
        view.setRecordCalendars(recordMaps);

        pageViewMap.put(item, view);

        if (mediaType == 0) {
            // Locked because the month and year are set here and again in the 5131 handler before
            // parsing. The item is sent as the sequence value, so the reply carries it back in
            // msgContent.seq.
            synchronized (opsCalendar) {
                opsCalendar.setMonth(starCalendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(starCalendar.get(Calendar.YEAR));
                FunSDK.DevCmdGeneral(userId, deviceId, 1446, "OPSCalendar", -1, 10000, opsCalendar.getSendMsg().getBytes(), -1, item);
            }
        } else if (mediaType == 1) {
            synchronized (opsCalendar) {
                opsCalendar.setMonth(starCalendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(starCalendar.get(Calendar.YEAR));
                // Packs the year, 1-based month and day of the shifted calendar, with a zero time,
                // into the SDK time value; item is again passed as the sequence tag.
                int[] stimes = {starCalendar.get(Calendar.YEAR), starCalendar.get(Calendar.MONTH) + 1, starCalendar.get(Calendar.DATE), 0, 0, 0};
                int time = FunSDK.ToTimeType(stimes);
                CloudDirectory.SearchMediaByMoth(userId, deviceId, 0, "Main", time, item);
            }
        }
        return view;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int item) {
        // Converts the adapter index into a month offset from the middle page. For example, item
        // 1073741825 gives 2, two months after initCalendar, and the button then shows that month
        // as yyyy/MM.
        position = item - 1073741823;
        Calendar starCalendar = initCalendar != null ? initCalendar : Calendar.getInstance();
        starCalendar = (Calendar) starCalendar.clone();
        starCalendar.add(Calendar.MONTH, position);
        dateBtn.setText(XUtils.date2Str("yyyy/MM", starCalendar.getTime()));

        // Rebinds a page already built for this offset so it shows the current base month and
        // record map.
        if (pageViewMap != null && position < pageViewMap.size()) {
            CalendarPageView view = pageViewMap.get(position);
            if (view != null) {
                view.setOnDaySelectListener(this);
                view.setInitCalendar(initCalendar);
                view.setCurrentMonth(starCalendar);
                view.setRecordCalendars(recordMaps);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // 取消
                onDismiss();
                // Playback resumes only when the host is one of the two playback activities and
                // was playing.
                if (activity instanceof PlayBackActivity) {
                    if (((PlayBackActivity) activity).isPlaying) {
                        ((PlayBackActivity) activity).resumePlayBack();
                    }
                } else if (activity instanceof CloudPlayBackActivity) {
                    if (((CloudPlayBackActivity) activity).isPlaying) {
                        ((CloudPlayBackActivity) activity).resumePlayBack();
                    }
                }
                break;

            default:
                break;
        }
    }

    public void setOnCalendarListener(OnCalendarListener ls) {
        this.ls = ls;
    }

    public interface OnCalendarListener {
        public void onDate(Date date);
    }

    /**
     * Called by a page when a day is tapped; the listener receives the date before the dialog
     * closes.
     */
    @Override
    public void onDaySelectedChanged(Calendar calendar) {

        if (ls != null) {
            ls.onDate(calendar.getTime());
        }
        onDismiss();
    }

    /**
     * Changes the base month used by later makeView calls, onPageSelected and 5131 replies; pages
     * already built keep their months until they are rebound.
     */
    public void setInitDate(Calendar date) {
        initCalendar = date;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks an SDK error; the reply is logged and otherwise ignored.
        if (msg.arg1 < 0) {
            Log.e(MYLOG, "what:" + msg.what + " error:" + msg.arg1 + " str:" + msgContent.str);
            return 0;
        }
        switch (msg.what) {
            case 5131:
                if (msgContent.pData != null) {
                    String jsonStr = G.ToString(msgContent.pData, "UTF-8");
                    if (!StringUtils.isStringNULL(jsonStr)) {
                        synchronized (opsCalendar) {

                            // Rebuilds the year and month from the seq offset of the request, so
                            // onParse runs with the month of the page that asked, not of whichever
                            // page queried last.
                            Calendar starCalendar = initCalendar != null ? initCalendar : Calendar.getInstance();
                            starCalendar = (Calendar) starCalendar.clone();
                            starCalendar.add(Calendar.MONTH, msgContent.seq);
                            opsCalendar.setMonth(starCalendar.get(Calendar.MONTH) + 1);
                            opsCalendar.setYear(starCalendar.get(Calendar.YEAR));

                            // The page is refreshed only when parsing succeeds.
                            if (opsCalendar.onParse(jsonStr)) {// 解析 是否成功
                                CalendarPageView view = pageViewMap.get(msgContent.seq);
                                if (view != null) {
                                    view.setRecordCalendars(recordMaps);
                                }
                            }
                        }
                    }
                }
                break;
            case 6201:// 媒体中心录像日期
                if (msgContent.pData != null) {
                    MediaDates dates = new MediaDates();
                    G.BytesToObj(dates, msgContent.pData);
                    // Each returned date is marked true in the shared map; only the first
                    // st_3_nItemCount entries are read.
                    for (int i = 0; i < dates.st_3_nItemCount; ++i) {
                        recordMaps.put(dates.st_4_date[i].getDate(), true);
                    }
                    CalendarPageView view = pageViewMap.get(position);
                    if (view != null) {
                        view.setRecordCalendars(recordMaps);
                    }
                }
                break;
            case 6202:
                // Replaces the map inside opsCalendar with the parsed cloud dates, so recordMaps
                // has to be re-read to stay the same object.
                opsCalendar.setRecordMap(new CloudMediaDatesBean().parseJson(msgContent.str));
                recordMaps = opsCalendar.getRecordMap();
                CalendarPageView view = pageViewMap.get(position);
                if (view != null) {
                    view.setRecordCalendars(recordMaps);
                }
                break;
        }
        return 0;
    }

}
