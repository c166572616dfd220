/*
 * Shows a device's feeding history and lets the user delete entries from it. On create it takes
 * the device serial from a push-notice intent or from DataCenter, then requests the history with
 * command 2306. The 5131 reply is parsed into list, sorted newest first by quickSort, and handed
 * to the adapter along with a matching itemSelect flag list. The title bar's right button toggles
 * a bottom bar that puts the list into selection mode, where item taps, select-all and delete
 * update listSelect and itemSelect. Delete sends command 2308 through sendData, and the device's
 * 2308 reply triggers a fresh 2306 fetch, so the list is rebuilt from the device rather than
 * edited locally.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.FeedingRecordAdapter;
import com.sydevia.data.FeedingRecordData;
import com.sydevia.data.OPFeedHistoryBean;
import com.sydevia.widget.SideslipListView;
import com.sydevia.xinterface.OPFeedBookListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喂食记录界面
 */
public class FeedingRecordActivity extends BaseActivity implements OPFeedBookListener{
    private XTitleBar titleBar;
    private SideslipListView listView;
    private FeedingRecordAdapter adapter;
    /**
     * Records in display order, cleared and refilled on every 2306 reply and then passed to the
     * adapter.
     */
    private List<FeedingRecordData> list = new ArrayList<>();
    private LinearLayout bottomLl;
    private TextView textSelectAll;
    private TextView textCancel;
    private TextView textDelect;
    /**bottom iterface gone or visible*/
    private boolean isBottomGone = true;
    /**
     * Position-aligned with list once filled: entry i holds list item i when selected and null
     * otherwise. It starts empty and is padded with nulls on the first tap in selection mode,
     * while select-all fills it with every record.
     */
    private List<FeedingRecordData> listSelect = new ArrayList<>();
    /**
     * One flag per list position, rebuilt as all false after each fetch and passed to the adapter;
     * the click handlers flip entries here and then notify the adapter.
     */
    private List<Boolean> itemSelect = new ArrayList<>();
    /**
     * Serial of the device this screen works on.
     */
    String sn;
    /**
     * timeJ through dateLeft are scratch values shared by the two sort methods; each holds a
     * joined "Date Time" string, or its parsed Date, for the element currently being compared.
     */
    String timeJ;
    String timeJ1;
    String pivotTime;
    String timeRight;
    String timeLeft;
    Date dateJ ;
    Date dateJ1;
    Date pivotDate;
    /**
     * Parses the joined "Date Time" text, so a record's Date must be year-month-day and its Time
     * hour:minute:second; any other shape raises ParseException in the sorts.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date dateRight;
    Date dateLeft;
    /**
     * Swap holder used by both sorts.
     */
    FeedingRecordData temp;


    public FeedingRecordActivity() {
        temp = new FeedingRecordData();
    }


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feeding_record);
        // When opened from a push notice, the serial comes with the intent and replaces the value
        // held in DataCenter; otherwise the DataCenter value is used as is.
        if(getIntent().getBooleanExtra("push_notice",false)){
            sn = getIntent().getStringExtra("sn_val");
            DataCenter.Instance().strOptDevID = sn;
        }else{
            sn = DataCenter.Instance().strOptDevID;
        }
        // An empty or malformed serial closes the screen before any view or request is set up.
        if(XUtils.isEmpty(sn) || !XUtils.isSn(sn)){
            this.finish();
        }else {
            initView();
            initdata();
        }
    }

    private void initdata() {
        // Asks the device for its feeding history; the answer arrives in OnFunSDKResult as message
        // 5131 with arg3 2306, and that handler also dismisses the loading dialog shown next.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
        getLoadingDlg().show();
    }


    private void initView() {
        titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setTitleText(FunSDK.TS("feeding_record"));
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                FeedingRecordActivity.this.finish();
            }
        });
        // Toggles selection mode. Hiding the bar this way keeps earlier selections in listSelect
        // and itemSelect, unlike text_cancel, which clears them.
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (isBottomGone){
                    isBottomGone = false;
                    bottomLl.setVisibility(View.VISIBLE);
                }else {
                    isBottomGone = true;
                    bottomLl.setVisibility(View.GONE);
                }
            }
        });
        listView = (SideslipListView) findViewById(R.id.list_view);
        adapter = new FeedingRecordAdapter(this,list,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps change the selection only while the bottom bar is shown.
                if (!isBottomGone){
                     // The first tap after a reset pads listSelect with one null per record so
                     // that it can be set by position.
                     if (listSelect.size() ==0){
                         for (int i =0;i<list.size();i++){
                             listSelect.add(null);
                         }
                     }
                     // itemSelect must already hold a flag for this position, which the 2306 reply
                     // sets up. Each tap flips the flag and stores the record, or null, at the
                     // same index.
                     if (!itemSelect.get(position)){
                         itemSelect.set(position,true);
                         listSelect.set(position,list.get(position));
                         adapter.notifyDataSetChanged();
                     }else {
                         itemSelect.set(position,false);
                         listSelect.set(position,null);
                         adapter.notifyDataSetChanged();
                     }
                }
            }
        });
        bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        textSelectAll = (TextView) findViewById(R.id.text_select_all);
        textDelect = (TextView) findViewById(R.id.text_delect_all);
        textCancel = (TextView) findViewById(R.id.text_cancel);
        textSelectAll.setOnClickListener(this);
        textCancel.setOnClickListener(this);
        textDelect.setOnClickListener(this);
    }

    @Override
    protected boolean initLoginMode(boolean isSingleDevice) {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is closed on every reply, including errors; the 2308 branch shows it
        // again for the follow-up fetch.
        getLoadingDlg().dismiss();
        // A negative arg1 is a failure: the error is shown and the list is left as it was.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;

        }
        if (msg.what == 5131){
            // 2308 is the reply to the delete command; fetching again keeps the list in step with
            // what the device now holds.
            if (msgContent.arg3 == 2308){
                getLoadingDlg().show();
                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
            }else if (msgContent.arg3 == 2306){
                // The list is cleared before parsing, so on a JSON error it stays empty and
                // setList is not called.
                list.clear();
                try {
                    // Expected shape: an OPFeedHistory object holding a FeedHistory array whose
                    // entries carry Date, Time, Servings and Type.
                    JSONObject obj = new JSONObject(G.ToString(msgContent.pData));
                    JSONArray jsonArray = obj.getJSONObject("OPFeedHistory").getJSONArray(
                            "FeedHistory");
                    for (int i = 0; i< jsonArray.length();i++){
                        FeedingRecordData tt = new FeedingRecordData();
                        tt.FeedingDate = jsonArray.getJSONObject(i).getString("Date");
                        tt.FeedingTime = jsonArray.getJSONObject(i).getString("Time");
                        tt.FeedingNum = jsonArray.getJSONObject(i).getInt("Servings");
                        tt.FeedingType = jsonArray.getJSONObject(i).getInt("Type");
                        list.add(tt);
                    }
                    if (list.size() > 0){
                        //快速排序
                        quickSort(list,0,list.size()-1);
                    }
                    // Flags are rebuilt one per record, all false, so the selection starts empty
                    // after every fetch.
                    itemSelect.clear();
                    for (int j=0;j<list.size();j++){
                        itemSelect.add(false);
                    }
                    adapter.setItemSelect(itemSelect);
                    adapter.setList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 用冒泡算法按时间升序排列
     * @param list0
     */
    private void autoArrayList(List<FeedingRecordData> list0){
        // Bubble sort by joined date and time, earliest first. Each pass compares neighbours j and
        // j+1 and swaps them when j+1 holds the earlier time. For times 10:00, 08:00, 09:00 the
        // first pass swaps twice and gives 08:00, 09:00, 10:00. A parse failure ends only the
        // current pass.
        for (int i=0;i< list0.size();i++){
            for (int j=0;j<list0.size()-i;j++){
                // j runs up to size minus i, which on the first pass equals size, so without this
                // guard j+1 would run past the end.
                if (j+1>=list0.size()){
                    break;
                }
                timeJ = list0.get(j).FeedingDate+" "+list0.get(j).FeedingTime;
                timeJ1 = list0.get(j+1).FeedingDate+" "+list0.get(j+1).FeedingTime;
                try {
                    dateJ = formatter.parse(timeJ);
                    dateJ1 = formatter.parse(timeJ1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                if (dateJ1.getTime() < dateJ.getTime()){
                    temp = list0.get(j);
                    list0.set(j,list0.get(j+1));
                    list0.set(j+1,temp);
                }
            }
        }
    }

    /**
     * 快速排序，以末尾元素的时间为基准
     * @param nums
     * @param start
     * @param end
     */
    private void quickSort(List<FeedingRecordData> nums, int start, int end){
        // Sorts nums[start..end] newest first around the time of nums[end]. left skips records at
        // or after the pivot time, and right skips records at or before it; each stop swaps the
        // pair and narrows the range, and when the scans meet, left is the split point for
        // recursion. Example with times 1, 3, 2 (pivot 2): left stops at 1 and swaps it with 2,
        // giving 2, 3, 1; right stops at 3 and swaps, giving 3, 2, 1; left ends at 1. A range with
        // start greater than end returns at once.
        if (start <= end){
            pivotTime = nums.get(end).FeedingDate+" "+nums.get(end).FeedingTime;
            try {
                pivotDate = formatter.parse(pivotTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int left = start;
            int right = end;
            while (left < right){
                timeRight = nums.get(right).FeedingDate+" "+nums.get(right).FeedingTime;
                timeLeft = nums.get(left).FeedingDate+" "+nums.get(left).FeedingTime;
                // A parse failure here ends the scan for this range; recursion still runs on both
                // sides of left.
                try {
                    dateRight = formatter.parse(timeRight);
                    dateLeft = formatter.parse(timeLeft);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                while(left < right && dateLeft.getTime() >= pivotDate.getTime()){
                    left ++;
                    timeLeft = nums.get(left).FeedingDate+" "+nums.get(left).FeedingTime;
                    try {
                        dateLeft = formatter.parse(timeLeft);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Moves the record earlier than the pivot to the right side and shrinks the right
                // bound past it.
                if (left < right){
                    temp = nums.get(left);
                    nums.set(left,nums.get(right));
                    nums.set(right,temp);
                    right --;
                }
                timeRight = nums.get(right).FeedingDate+" "+nums.get(right).FeedingTime;
                try {
                    dateRight = formatter.parse(timeRight);
                } catch (ParseException e) {
                    e.printStackTrace();
                    break;
                }
                // Right scan: keep moving left over records no later than the pivot.
                while(left < right && dateRight.getTime() <= pivotDate.getTime()){
                    right --;
                    timeRight = nums.get(right).FeedingDate+" "+nums.get(right).FeedingTime;
                    try {
                        dateRight = formatter.parse(timeRight);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Moves the record later than the pivot to the left side and advances the left
                // bound past it.
                if (left < right){
                    temp = nums.get(left);
                    nums.set(left,nums.get(right));
                    nums.set(right,temp);
                    left++;
                }
            }
            // The pivot's final slot is left, so only the parts on either side of it recurse.
            quickSort(nums,start,left -1);
            quickSort(nums,left+1,end);
        }
    }


    @Override
    public void OnClicked(int id) {
        switch (id){
            // Fills listSelect with every record in order, so it stays position-aligned with list,
            // and sets every flag; itemSelect must already have one entry per record.
            case R.id.text_select_all :
                listSelect.clear();
                for (int i = 0;i<list.size();i++){
                    listSelect.add(list.get(i));
                    itemSelect.set(i,true);
                }
                adapter.notifyDataSetChanged();
                break;
            // Cancel clears all selection and leaves selection mode.
            case R.id.text_cancel :
                viewSetNor();
                break;
            case R.id.text_delect_all :
                // Only non-null entries are sent, and j counts them so the JSON array has no gaps:
                // selections at positions 0 and 2 of three records become array entries 0 and 1.
                if (listSelect.size()>0){
                    JSONArray ja = new JSONArray();
                    int j = 0;
                    for (int i =0 ;i<listSelect.size();i++){
                        if (listSelect.get(i) == null){
                            continue;
                        }
                        JSONObject ob = OPFeedHistoryBean.setSigleData(listSelect.get(i).FeedingDate,
                                listSelect.get(i).FeedingTime,
                                listSelect.get(i).FeedingNum,
                                listSelect.get(i).FeedingType);
                        try {
                            ja.put(j,ob);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        j++;
                    }
                    // The array is wrapped under a "Delete" action and sent as command 2308; its
                    // reply triggers a refetch in OnFunSDKResult.
                    JSONObject obj1 = OPFeedHistoryBean.setArrayObject("Delete",ja);
                    sendData(obj1,2308,"OPFeedHistory");
                    // Local data is emptied at once; the list appears again only when the
                    // refetch's 2306 reply arrives.
                    listSelect.clear();
                    itemSelect.clear();
                    list.clear();
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // The bar closes whether or not anything was deleted.
                isBottomGone = true;
                bottomLl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Leaves selection mode: every flag false, no selected records, bottom bar hidden.
     */
    private void viewSetNor(){
        for (int i = 0;i<itemSelect.size();i++){
            itemSelect.set(i,false);
        }
        listSelect.clear();
        adapter.notifyDataSetChanged();
        isBottomGone = true;
        bottomLl.setVisibility(View.GONE);
    }


    /**
     * Implements OPFeedBookListener, whose instance is given to the adapter. It resets the list
     * view and the selection, then sends the JSON text of object as the command body; the reply
     * comes back through OnFunSDKResult under msgId.
     */
    @Override
    public void sendData(JSONObject object, int msgId, String func) {
        //初始化LIstView位置
        listView.turnNormal();
        viewSetNor();
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), msgId, func, -1, 5000,object.toString().getBytes(), -1, 0);
    }
}
