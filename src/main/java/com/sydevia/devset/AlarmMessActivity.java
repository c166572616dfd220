/*
 * Shows a device's alarm messages grouped by calendar day and lets the user open one day's alarms
 * or delete them all. On create it takes the device serial from a push-notification intent or from
 * the data center, then sends an asynchronous MpsClient search. Replies arrive in OnFunSDKResult,
 * which parses each record, merges it into a per-date group in mList, sorts the groups newest
 * first and refreshes the adapter. When the device reports the cloud-store ability, the search
 * covers a 7-day window. It is repeated page by page, each request ending one second before the
 * start time of the last record handled, until a page comes back empty. Otherwise only the current
 * day is searched, once.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.sydevia.adapter.AlarmMessAdapter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AlarmGroup;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.manager.AlarmRingManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmMessActivity extends BaseActivity{
    private XTitleBar mTitle;
    private ListView mLvMess;
    private AlarmMessAdapter mAdapter;
    private List<AlarmGroup> mList;
    /**
     * Scratch flag for merging one record: set when a group with the same date takes it, and reset
     * to false after every record, so it is false at the start of each merge.
     */
    private boolean isIn;

    private String sn;
    private int mDevType;//设备类型
    private XPMS_SEARCH_ALARMINFO_REQ info;

    // 从默认时间开始往前搜索,7天
    private static final int SEARCH_DAYS = 7;
    // 后台搜索起始时间
    private Date mSearchDate;
    //是否暂停
    private boolean mIsPause;
    //是否是云存储
    private boolean isSupportCloudStorage = false;
    private Intent serviceIntent;

    @Override
    protected boolean initLoginMode(boolean isFListDevLogin) {
        return false;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Silences any alarm ring that is already playing before the page is built.
        AlarmRingManager.getInstance(this).stopPlay();
        setContentView(R.layout.devset_alarmmess);
        // From a push notification the intent's serial also becomes the data center's current
        // device, so later code reading strOptDevID sees the same device.
        if(getIntent().getBooleanExtra("push_notice", false) == true){
            sn = getIntent().getStringExtra("sn_val");
            DataCenter.Instance().strOptDevID = sn;
        }else {
            sn = DataCenter.Instance().strOptDevID;
        }
        // A missing serial, or one that fails XUtils.isSn, closes the page; the return keeps
        // initView and initData from running.
        if (XUtils.isEmpty(sn)||!XUtils.isSn(sn)) {
            finish();
            return;
        }

        // Type 21 selects IDR handling for item clicks and after results load; a missing extra
        // gives 0.
        mDevType = getIntent().getIntExtra("devType",0);
        initView();
        initData();
    }

    @Override
    public void OnClicked(int viewId) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws whatever mList holds after coming back from a pause; on the first resume after
        // creation mIsPause is false, so nothing is redrawn.
        if(mIsPause){
            //同步适配器数据
            mAdapter.notifyDataSetChanged();
            mIsPause = false;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    private void initView() {
        mTitle = (XTitleBar)findViewById(R.id.alarm_mess_title);
        mLvMess = (ListView)findViewById(R.id.alarm_mess);
        mList = new ArrayList<>();
        mAdapter = new AlarmMessAdapter(AlarmMessActivity.this, mList);
        mLvMess.setAdapter(mAdapter);
        // initData must run after initView, because it reads this date to build the search window.
        mSearchDate = new Date();
        initListener();
    }
    private void initListener(){
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Only the confirm listener, the last argument, sends the delete request; its
                // reply arrives as message 6012, where the list is cleared.
                XMPromptDlg.onShow(AlarmMessActivity.this, FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("click_later"), FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MpsClient.Delete(GetId(), GetCurDevId(),"",0);
                        APP.ShowWait();
                    }
                });
            }
        });

        mLvMess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 21 opens MessageNotificationActivity and also passes the serial; other
                // types open AlarmPicActivity with only that day's AlarmInfo list and date.
                if(mDevType == 21){
                    //IDR
                    AlarmGroup group = mList.get(position);
                    Intent intent = new Intent(AlarmMessActivity.this, MessageNotificationActivity.class);
                    intent.putExtra("current",(Serializable)group.getInfoList());
                    intent.putExtra("time",group.getDate());
                    intent.putExtra("SN",sn);
                    startActivity(intent);
                }else {
                    AlarmGroup group = mList.get(position);
                    Intent intent = new Intent(AlarmMessActivity.this, AlarmPicActivity.class);
                    intent.putExtra("current",(Serializable)group.getInfoList());
                    intent.putExtra("time",group.getDate());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(){
        // The dialog stays up until OnFunSDKResult reaches an end: an error, an empty page, the
        // single-day result, or a start time that cannot be parsed.
        getLoadingDlg().show();
        int ret = FunSDK.GetDevAbility(GetCurDevId(), "XXXAbillity/CloudStore");
        // An ability value of -1 or 0 means no cloud store; any other value turns on the paged
        // time-range search.
        if (ret == -1 || ret == 0) {
            isSupportCloudStorage = false;
        } else {
            isSupportCloudStorage = true;
        }
        if (isSupportCloudStorage) {
            // The window runs from SEARCH_DAYS days before mSearchDate to mSearchDate itself; a
            // search date at 15:30:00 gives 15:30:00 seven days earlier through 15:30:00 that day.
            Calendar mStartTime =  Calendar.getInstance();
            mStartTime.setTime(mSearchDate);
            mStartTime.add(Calendar.DATE, -SEARCH_DAYS);
            Calendar mEndTime = Calendar.getInstance();
            mEndTime.setTime(mSearchDate);
            searchAlarmInfoByTime(mStartTime, mEndTime);
        } else {
            searchAlarmInfo();
        }
    }

    /**
     * 以天为单位搜索当天的报警信息
     */
    private void searchAlarmInfo(){
        // The request covers the whole day of mSearchDate, 00:00:00 to 23:59:59; Calendar months
        // count from 0, hence the +1.
        XPMS_SEARCH_ALARMINFO_REQ info = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(info.st_00_Uuid, sn);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSearchDate);
        //起始时间
        info.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
        info.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        info.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_02_StarTime.st_4_hour = 0;
        info.st_02_StarTime.st_5_minute = 0;
        info.st_02_StarTime.st_6_second = 0;
        //结束时间
        info.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
        info.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        info.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_03_EndTime.st_4_hour = 23;
        info.st_03_EndTime.st_5_minute = 59;
        info.st_03_EndTime.st_6_second = 59;
        //通道
        info.st_04_Channel = 0;
        info.st_06_Number = 0;
        // The reply comes back as message 6003 in OnFunSDKResult.
        MpsClient.SearchAlarmInfo(GetId(),G.ObjToBytes(info),0);

    }

    /**
     * 搜索指定时间段内的报警信息
     * @param startTime     搜索起始时间
     * @param endTime       搜索结束时间
     */
    private void searchAlarmInfoByTime(Calendar startTime, Calendar endTime){
        // Same layout as the day search, but hour, minute and second come from both calendars, so
        // the range can start and end mid-day.
        XPMS_SEARCH_ALARMINFO_REQ info = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(info.st_00_Uuid, sn);

        //起始时间
        info.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        info.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        info.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        info.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);   //24小时制
        info.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        info.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        //结束时间
        info.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        info.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        info.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        info.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        info.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        info.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        //通道
        info.st_04_Channel = 0;
        info.st_06_Number = 0;
        // This reply also arrives as 6003, where a non-empty page triggers the next request.
        MpsClient.SearchAlarmInfoByTime(GetId(), G.ObjToBytes(info), 0);
    }

    /**
     * 搜索指定时间段内的报警信息
     * @param time      搜索结束时间（向前退一秒）
     */
    private void searchAlarmInfoByTime(String time){
        // The lower bound is always seven days before mSearchDate, so each page keeps the same
        // start and only moves its end backward.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSearchDate);
        calendar.add(Calendar.DATE, -SEARCH_DAYS);
        //请求数据
        XPMS_SEARCH_ALARMINFO_REQ reqData = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(reqData.st_00_Uuid, sn);

        // The time string is an alarm start time taken from a parsed record, expected in this
        // form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // If the server time cannot be parsed, paging stops and the groups found so far are shown.
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            Log.e("ccy","查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
            getLoadingDlg().dismiss();
            // handleIDRMsgs reads the last group and its last record, so it runs only when at
            // least one group exists.
            if(mList.size() > 0 && mDevType == 21){
                handleIDRMsgs();
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        Calendar mEndTime = Calendar.getInstance();
        mEndTime.setTime(date);
        // Subtracting one second makes the next request end strictly before the last record
        // already received; a last alarm at 08:15:42 gives an end of 08:15:41.
        mEndTime.add(Calendar.SECOND, -1);

        searchAlarmInfoByTime(calendar, mEndTime);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This code is checked before the general negative case, so the user sees the not-found
        // toast instead of an error dialog.
        if (msg.arg1 == -222400) {//没搜索到报警消息
            getLoadingDlg().dismiss();
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            return 0;
        }
        // Any other negative result ends the search: the dialog closes and ErrorManager reports
        // the reason.
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            //搜索失败提示,弹框提示失败原因
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 6003://搜索报警消息结果
                // In cloud mode an empty page marks the end of paging: the gathered groups are
                // shown, or a not-found toast if there are none. In day mode an empty reply falls
                // through: the loop does nothing and the last branch shows the toast.
                if(msgContent.arg3 <= 0 && isSupportCloudStorage == true){
                    getLoadingDlg().dismiss();
                    if(mList.size() > 0){
                        if(mDevType == 21){
                            //处理IDR报警消息
                            handleIDRMsgs();
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(AlarmMessActivity.this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                int[] ret = new int[1];
                int len = 0;
                AlarmInfo info = null;
                String date = "";
                //按日期分类
                for(int i = 0;i<msgContent.arg3;i++){
                    String msg_se = G.ArrayToString(msgContent.pData, len, ret);
                    len = ret[0];
                    info = new AlarmInfo();
                    // A record that fails to parse is tried again with a leading "{" and skipped
                    // if that also fails.
                    if(!info.onParse(msg_se) && !info.onParse("{" + msg_se)){
                        continue;
                    } else {
                        // Records with non-empty ext user data are left out of the list.
                        if(info.getExtInfo() != null){
                            String recordOnly = info.getExtUserData();
                            if(recordOnly != null && recordOnly.length() > 0){
                                continue;
                            }
                        }
                        // The group key is the text before the first space of the start time, such
                        // as the date part of "yyyy-MM-dd HH:mm:ss". An empty start time keeps the
                        // previous record's key, which starts as "".
                        if(XUtils.notEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0){
                            date = info.getStartTime().split(" ")[0];
                        }
                        AlarmGroup alarmGroup = null;
                        // A group is created only when no group has the date, so each date has at
                        // most one group and every record lands in exactly one group.
                        if (mList == null || mList.isEmpty()) {
                            alarmGroup = new AlarmGroup();
                            alarmGroup.setDate(date);
                            alarmGroup.getInfoList().add(info);
                        } else {
                            for (AlarmGroup group: mList) {
                                if (group.getDate().equals(date)) {
                                    isIn = true;
                                    group.getInfoList().add(info);
                                }
                            }
                            if (isIn == false) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                                alarmGroup.getInfoList().add(info);
                            }
                            isIn = false;
                        }
                        if(alarmGroup != null){
                            mList.add(alarmGroup);
                        }
                    }
                }
                //按日期倒序排列
                Collections.sort(mList, new Comparator<AlarmGroup>() {
                    @Override
                    public int compare(AlarmGroup lhs, AlarmGroup rhs) {
                        return rhs.getDate().compareTo(lhs.getDate());
                    }
                });

                if(isSupportCloudStorage == true){
                    // info is the last record the loop handled, even one it skipped. The list is
                    // not redrawn here; it is redrawn only when paging ends.
                    searchAlarmInfoByTime(info.getStartTime());
                } else {
                    getLoadingDlg().dismiss();
                    if(mList.size() > 0){
                        if(mDevType == 21){
                            //处理IDR报警消息
                            handleIDRMsgs();
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(AlarmMessActivity.this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // On a successful delete all groups are removed and the list is redrawn empty.
            case 6012://删除报警消息结果
                APP.DismissWait();
                if(msg.arg1 < 0){
                    Toast.makeText(AlarmMessActivity.this, FunSDK.TS("delete_f"),Toast.LENGTH_SHORT).show();
                    break;
                }
                if(mList != null && mList.size() > 0){
                    mList.clear();//清除数据
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * 处理IDR报警消息
     */
    private void handleIDRMsgs(){
        //修改IDR消息类型
        int len = mList.size();
        // After the newest-first sort, the last group is the oldest day, and its last record is
        // taken as the earliest alarm. Both callers ensure mList is not empty before this index.
        AlarmGroup group = mList.get(len-1);
        List<AlarmInfo> infos = group.getInfoList();
        int infoLen = infos.size();
        AlarmInfo info = infos.get(infoLen-1);
        String startTime = info.getStartTime();
        //获取最开始报警消息的时间数据，并检索时间段内的来电记录
        List<CallRecord> receivedCalls = IDRCallRecordModel.getReceivedCalls(this,sn,startTime);
        int receivedCallLen = receivedCalls.size();
        boolean isIDRInfo = false;
        // For each received call, the first alarm anywhere in mList whose id matches is marked
        // TYPE_RECEIVED_CALL. The inner break and the flag stop the search there, so each call
        // changes at most one record.
        for (int i= 0;i < receivedCallLen ;i++){
            String id = String.valueOf(receivedCalls.get(i).getAlarmID());
            for(int j = 0;j<len;j++){
                List<AlarmInfo> alarmInfos = mList.get(j).getInfoList();
                int infosLen = alarmInfos.size();
                for(int k = 0;k < infosLen;k++){
                    if(id.equals(alarmInfos.get(k).getId())){//有已接报警
                        alarmInfos.get(k).setEvent("TYPE_RECEIVED_CALL");
                        isIDRInfo = true;
                        break;
                    }
                }
                if(isIDRInfo){
                    isIDRInfo = false;
                    break;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        //停止报警响铃
        AlarmRingManager.getInstance(this).stopPlay();
    }
}
