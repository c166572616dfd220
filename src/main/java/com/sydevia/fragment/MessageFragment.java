/*
 * Shows two lists, feed records and alarm messages, behind a tab bar, keeps them in per-user
 * SQLite tables as serialized objects, and refreshes them from every device in DataCenter's list.
 * Loading is a chain of asynchronous calls: for the device at currentVersionIndex a
 * protocol-version query (2326) or its saved value leads to a feed-history read (2306) and an
 * alarm search, and each answer arrives in OnFunSDKResult. The index counters and the isInit,
 * isFeedFresh and isAlarmFresh flags decide whether the chain moves to the next device, ends and
 * rewrites the tables, or serves a single-list pull refresh. Clearing sends per-device clear or
 * delete commands and then empties the matching table.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTabBar;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.db.DBAlarmServices;
import com.xm.device.idr.db.DBFeedServices;
import com.sydevia.adapter.AlarmLogAdapter;
import com.sydevia.adapter.LogListAdapter;
import com.sydevia.data.FeedingRecordData;
import com.sydevia.data.OPFeedHistoryBean;
import com.sydevia.data.OPFeedMcuVerBean;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.DragListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面（喂养记录与报警信息）
 */
public class MessageFragment extends BaseFragment implements
		XTabBar.OnTabBarClickListener, XTitleBar.OnLeftClickListener, XTitleBar.OnRightClickListener,
        IFunSDKResult {
	private XTitleBar mTitleBar;
	private DragListView listViewFeed;
	private DragListView listViewAlarm;
	private LogListAdapter adapterFeed;
	private AlarmLogAdapter adapterAlarm;
	private DragSortController mControllerFeed;
    private DragSortController mControllerAlarm;
    private DBAlarmServices dbMessageAlarm; // 告警数据库操作
    private DBFeedServices dbMessageFeed;   //喂养数据库操作
	private int mShowIndex = 0; // 0 喂养，1 报警
	private List<FeedingRecordData> mFeedList = new ArrayList<>(); //喂养数据列表
	private List<AlarmInfo> mAlarmList = new ArrayList<>(); //报警信息列表
	private Date mSearchDate; //获取报警数据
	/**
	 * Built once in initdata for the whole current day; only st_00_Uuid is rewritten before each
	 * device's search.
	 */
	private XPMS_SEARCH_ALARMINFO_REQ infoAlarm;
	/**
	 * Shared device list from DataCenter; every index counter and the per-device lists versionList
	 * and MyArrayList are positions in it.
	 */
	private List<SDBDeviceInfo> mDevList; 
	private String userName;
	/**
	 * Bracketed table names such as "[bobfeed]"; SQLite reads the square brackets as identifier
	 * quoting, so the raw user name becomes the table name.
	 */
	private String userFeed;
	private String userAlarm;
	private TextView mTvMessage;
	/**
	 * One JSONArray per device, holding the entries last read by a 2306 reply; a clear on a
	 * protocol-1 device sends this array back.
	 */
	private List<JSONArray> MyArrayList; //列表中data数组
	/**
	 * Device whose version query or fetch is in progress; myInit, myFeedInit and myAlarmInit move
	 * it forward by one.
	 */
	private int currentVersionIndex = 0; //协议版本索引,默认从0开始
	/**
	 * Advanced once per finished feed reply, so it runs one ahead of currentVersionIndex when that
	 * device's feed step is done.
	 */
	private int currentFeedIndex = 0; //喂养索引默认从0开始
	/**
	 * Advanced once per finished alarm reply, and also walked across devices by the alarm delete
	 * chain in the 6012 case.
	 */
	private int currentAlarmIndex = 0; //报警索引默认从0开始
    /**
     * Protocol version per device, 1 until a 2326 reply or a saved value says otherwise; it picks
     * the clear format and the FeedAlarm filter.
     */
    private List<Integer> versionList; //协议版本
    /**
     * True whenever no request chain is running; refresh and initdata return early while it is
     * false, and the chain end sets it back to true.
     */
    private boolean isInit = true; //从界面首次加载出来的数据
    /**
     * Sends feed replies to myFeedInit instead of myInit, so a pull refresh walks only the feed
     * reads across devices.
     */
    private boolean isFeedFresh = false; //是否下拉刷新第一个listview
    private boolean isAlarmFresh = false; //是否下拉刷新第二个listview

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_message, container, false);
		((XTabBar)fragmentView.findViewById(R.id.xTabBar1)).setOnTabBarClickListener(this);
		// An empty default gives table names built from an empty user name, shared by every user
		// who has no saved name.
		userName = SPUtil.getInstance(getContext()).getSettingParam("user_username", ""); //获取当前用户id
		userFeed = "[" + userName + "feed]";
		userAlarm = "[" + userName + "alarm]";
		mTitleBar = fragmentView.findViewById(R.id.media_title);
		mTitleBar.setRightTvClick(this);
		mTitleBar.setLeftTvClick(this);

		listViewFeed = fragmentView.findViewById(R.id.feed_msg);
		listViewAlarm = fragmentView.findViewById(R.id.alarm_info);
		mTvMessage = fragmentView.findViewById(R.id.tv_message_fragment);
		mTvMessage.setVisibility(View.GONE);

		// Must run after the list views are found, because initdata sets their controllers,
		// adapters and refresh listeners.
		initdata();

		listViewFeed.setVisibility(View.VISIBLE);
		listViewAlarm.setVisibility(View.GONE);

		mShowIndex = 0;

		Log.d("apple","message");

		return fragmentView;
	}

	/**
	 * Starts a feed-only pull refresh at device 0; each 2306 reply goes through myFeedInit, which
	 * requests the next device until the last one is read.
	 */
	public void freshFeed(){
        //能保证可以获取到界面原始数据
        if(!isInit){
            return;
        }
		Log.d("apple","freshFeed");
        if(mDevList.size() > 0) {
            isInit = false;
            currentVersionIndex = 0;
            currentFeedIndex = 0;
            if (getContext() != null) {
                getLoadingDlg().show();
                getLoadingDlg().setCancelable(false);
            }

            // Command 2306 with no payload reads the device's feed history; the reply is handled
            // in the 5131 case of OnFunSDKResult.
            FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
        }
	}

	/**
	 * Alarm-only pull refresh starting at device 0; each search reply goes through myAlarmInit,
	 * which moves on until the device list ends.
	 */
	public void freshAlarm(){
        //能保证可以获取到界面原始数据
        if(!isInit){
            return;
        }
        if(mDevList.size() > 0) {
            isInit = false;
            currentVersionIndex = 0;
            currentAlarmIndex = 0;
            if (getContext() != null) {
                getLoadingDlg().show();
                getLoadingDlg().setCancelable(false);
            }
            // The request object is reused, so the device id is written into it before every
            // search.
            G.SetValue(infoAlarm.st_00_Uuid, mDevList.get(currentAlarmIndex).st_0_Devmac);
            MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(infoAlarm), 0);
        }
	}

	/**
	 * First full load: reads the stored lists into the adapters, sets up both lists, then starts
	 * the version and fetch chain at device 0.
	 */
	public void initdata(){
		//只有第一次进入界面有效
		if(!isInit){
			return;
		}
        // Taken on each call, so a device list that was empty at creation is picked up by a later
        // call while isInit is still true.
        mDevList = DataCenter.Instance().GetDevList();
		// With an empty device list, nothing below runs. The lists stay empty, the adapters and DB
		// helpers unset, and isInit stays true.
		if(mDevList.size() > 0) {
			isInit = false;
			currentVersionIndex = 0;
			currentFeedIndex = 0;
			currentAlarmIndex = 0;
			// Both per-device lists get one slot per device up front, because replies use set() at
			// the device index and set() needs the slot to exist.
			versionList = new ArrayList<>();
			versionList.clear();
			for (int i = 0; i < mDevList.size(); ++i) {
				versionList.add(1); //设置协议版本暂时为1
			}

			MyArrayList = new ArrayList<>();
			MyArrayList.clear();
			for (int i = 0; i < mDevList.size(); ++i) {
				JSONArray array = new JSONArray();
				MyArrayList.add(array); //初始化data数组对象
			}
			mFeedList = new ArrayList<>();
			mFeedList.clear();
			mAlarmList = new ArrayList<>();
			mAlarmList.clear();

			// The helper gets the name without brackets, while the queries below use the bracketed
			// table name.
			dbMessageAlarm = new DBAlarmServices(getActivity(), userName + "alarm");
			mAlarmList = getAllAlarmObject(userAlarm);

			dbMessageFeed = new DBFeedServices(getActivity(), userName + "feed");
			mFeedList = getAllFeedObject(userFeed);

			mSearchDate = new Date();
			infoAlarm = new XPMS_SEARCH_ALARMINFO_REQ();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mSearchDate);
			infoAlarm.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
			// Calendar months count from 0, so one is added; the start and end times cover
			// 00:00:00 to 23:59:59 of the current date.
			infoAlarm.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
			infoAlarm.st_02_StarTime.st_2_day = calendar.get(Calendar.DATE);
			infoAlarm.st_02_StarTime.st_4_hour = 0;
			infoAlarm.st_02_StarTime.st_5_minute = 0;
			infoAlarm.st_02_StarTime.st_6_second = 0;
			infoAlarm.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
			infoAlarm.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
			infoAlarm.st_03_EndTime.st_2_day = calendar.get(Calendar.DATE);
			infoAlarm.st_03_EndTime.st_4_hour = 23;
			infoAlarm.st_03_EndTime.st_5_minute = 59;
			infoAlarm.st_03_EndTime.st_6_second = 59;
			infoAlarm.st_04_Channel = 0;
			infoAlarm.st_06_Number = 0;

			// Both lists use the same setup: drag sorting on, pull-to-refresh on, load-more off.
			mControllerFeed = buildController(listViewFeed);
			listViewFeed.setFloatViewManager(mControllerFeed);
			listViewFeed.setOnTouchListener(mControllerFeed);
			listViewFeed.setDragEnabled(true);
			listViewFeed.setPullLoadEnable(false);
			listViewFeed.setPullRefreshEnable(true);
			listViewFeed.setHeaderDividersEnabled(false);
			listViewFeed.setFooterDividersEnabled(false);
			// The adapter holds mFeedList itself, so later in-place changes to the list only need
			// notifyDataSetChanged; a new list object would not reach the adapter.
			adapterFeed = new LogListAdapter(getActivity(), R.layout.item_log, mFeedList);
			listViewFeed.setAdapter(adapterFeed);
			adapterFeed.notifyDataSetChanged();
			Log.d("apple", "message-feed-size" + mFeedList.size());
			listViewFeed.setXListViewListener(new DragListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// While a chain is running the spinner is stopped at once and no request is
					// sent.
					if (isInit) {
						isFeedFresh = true;
						freshFeed();
					} else {
						listViewFeed.stopRefresh();
					}
				}

				@Override
				public void onLoadMore() {

				}
			});

			mControllerAlarm = buildController(listViewAlarm);
			listViewAlarm.setFloatViewManager(mControllerAlarm);
			listViewAlarm.setOnTouchListener(mControllerAlarm);
			listViewAlarm.setDragEnabled(true);
			listViewAlarm.setPullLoadEnable(false);
			listViewAlarm.setPullRefreshEnable(true);
			listViewAlarm.setHeaderDividersEnabled(false);
			listViewAlarm.setFooterDividersEnabled(false);
			// The adapter wraps mAlarmList, so the list must be changed in place and never
			// replaced after this point.
			adapterAlarm = new AlarmLogAdapter(getActivity(), mAlarmList);
			listViewAlarm.setAdapter(adapterAlarm);
			adapterAlarm.notifyDataSetChanged();
			listViewAlarm.setXListViewListener(new DragListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					if (isInit) {
						isAlarmFresh = true;
						freshAlarm();
					} else {
						listViewAlarm.stopRefresh();
					}
				}

				@Override
				public void onLoadMore() {

				}
			});

            if (getContext() != null) {
                getLoadingDlg().show();
                getLoadingDlg().setCancelable(false);
            }

			//读取已保存的协议版本
			mDevList.get(currentVersionIndex).mProtocolVer = com.sydevia.utils.SPUtil.getInstance(getActivity()).getSettingParam("device_version" + G.ToString(mDevList.get(currentVersionIndex).st_0_Devmac),1);
			if(mDevList.get(currentVersionIndex).mProtocolVer == 1){
				//在发送消息中，增加一条获取协议版本号
				JSONObject object = OPFeedMcuVerBean.setObject();
				// Version query; its 5131 reply stores the version and then sends this device's
				// feed read and alarm search.
				FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentVersionIndex).st_0_Devmac), 2326, "OPFeedMcuVer", -1, 5000, object.toString().getBytes(), -1, 0);
			}else{
				// A saved version other than 1 is recorded as 2, and both fetches go out at once
				// without the query.
				versionList.set(currentVersionIndex, 2);
				currentFeedIndex = currentVersionIndex;
				currentAlarmIndex = currentVersionIndex;

				FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
				G.SetValue(infoAlarm.st_00_Uuid, mDevList.get(currentAlarmIndex).st_0_Devmac);
				MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(infoAlarm), 0);
			}
		}
	}

    /**
     * Serializes the record with Java object serialization and inserts the bytes as a bound
     * parameter into the table named by the second argument; any failure is printed and that
     * record is not saved.
     */
    public void saveFeedData(FeedingRecordData feedingRecordData, String userName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = null;
            oos = new ObjectOutputStream(bos); // 创建对象输出流
            oos.writeObject(feedingRecordData); //包装对象（写对象）
            oos.flush(); //清空
            byte[] b = bos.toByteArray(); // 获取字节数组
            //关闭流
            oos.close();
            bos.close();
            SQLiteDatabase db = dbMessageFeed.getWritableDatabase();
            // SQLite stores the byte array as a blob even though the column is declared text,
            // since blob values keep their type.
            db.execSQL("insert into " + userName + " (feedingRecordData) values(?)", new Object[]{b});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void saveAlarmData(AlarmInfo alarmInfo, String userName) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = null;
			oos = new ObjectOutputStream(bos); // 创建对象输出流
			oos.writeObject(alarmInfo); //包装对象（写对象）
			oos.flush(); //清空
			byte[] b = bos.toByteArray(); // 获取字节数组
			//关闭流
			oos.close();
			bos.close();
			SQLiteDatabase db = dbMessageAlarm.getWritableDatabase();
			db.execSQL("insert into " + userName + " (alarmInfo) values(?)", new Object[]{b});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Reads every row of the given table and deserializes its alarmInfo column; a row that fails
     * to deserialize is printed and left out, so the result can be shorter than the table.
     */
    public List<AlarmInfo> getAllAlarmObject(String userName) {
        AlarmInfo alarmInfo = null;
        List<AlarmInfo> alarmInfoList = new ArrayList<>();
        SQLiteDatabase db = dbMessageAlarm.getReadableDatabase();
        // The parameter is a table name placed straight into the SQL text, and it must carry its
        // brackets, as userAlarm does.
        Cursor cursor = db.rawQuery("select * from " + userName, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] entityObj = cursor.getBlob(cursor.getColumnIndex("alarmInfo")); // 获取byte数据
                ByteArrayInputStream bais = new ByteArrayInputStream(entityObj);
                try {
                    ObjectInputStream ois = null;
                    ois = new ObjectInputStream(bais); // 创建对象输入流
                    alarmInfo = (AlarmInfo) ois.readObject();
                    ois.close();
                    bais.close();
                    alarmInfoList.add(alarmInfo);//遍历出表里面所有的数据,并把每条数据作为一个对象存储在集合中.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return alarmInfoList;
    }

    /**
     * Same as getAllAlarmObject, for the feedingRecordData column, so rows are returned in table
     * order.
     */
    public List<FeedingRecordData> getAllFeedObject(String userName) {
        FeedingRecordData feedingRecordData = null;
        List<FeedingRecordData> feedingRecordDataList = new ArrayList<>();
        SQLiteDatabase db = dbMessageFeed.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + userName, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                byte[] entityObj = cursor.getBlob(cursor.getColumnIndex("feedingRecordData")); // 获取byte数据
                ByteArrayInputStream bais = new ByteArrayInputStream(entityObj);
                try {
                    ObjectInputStream ois = null;
                    ois = new ObjectInputStream(bais); // 创建对象输入流
                    feedingRecordData = (FeedingRecordData) ois.readObject();
                    ois.close();
                    bais.close();
                    feedingRecordDataList.add(feedingRecordData);//遍历出表里面所有的数据,并把每条数据作为一个对象存储在集合中.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return feedingRecordDataList;
    }
	
	/**
	 * Builds the drag controller for a list: dragging starts from the view with id show_drag_view,
	 * items can be reordered, and the floating copy gets a white background.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv) {
			@Override
			public View onCreateFloatView(int position) {
				return super.onCreateFloatView(position);
			}
		};
		controller.setDragHandleId(R.id.show_drag_view); //拖拽 id
		controller.setDragInitMode(0);
		controller.setSortEnabled(true);
		controller.setBackgroundColor(Color.WHITE);
		return controller;
	}	
	
	/**
	 * The id of the tab is used as the index: 1 shows the alarm list and any other value shows the
	 * feed list.
	 */
	@Override
	public void onTabBarClickClick(XTabBar bar, int id, String text) {
		if(mShowIndex == id){
			return;
		}
		mShowIndex = id;
		
		if(mShowIndex == 1){
			listViewFeed.setVisibility(View.GONE);
			listViewAlarm.setVisibility(View.VISIBLE);
		}else{
			listViewFeed.setVisibility(View.VISIBLE);
			listViewAlarm.setVisibility(View.GONE);
		}
	}

	/**
	 * Clear button: the shown tab and whether its list has entries pick one of four prompts; only
	 * the two non-empty cases send commands when confirmed.
	 */
	@Override
	public void onLeftclick() {
	    // Needs a context because it shows a dialog; the delete work runs only when the user
	    // confirms.
	    if(getContext() != null && mShowIndex == 0 && mFeedList.size() > 0) {
            XMPromptDlg.onShow(mActivity, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (getContext() != null) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCancelable(false);
                    }
                    JSONObject object = new JSONObject();
                    // Walks from currentFeedIndex to the last device in one pass, sending a clear
                    // command to each without waiting for replies; it starts at 0 when no chain is
                    // running.
                    while (currentFeedIndex < mDevList.size()) {
                        // Protocol 1 needs the exact entries to clear, taken from that device's
                        // last read array; protocol 2 clears everything with an empty request.
                        if(versionList.get(currentFeedIndex) == 1){
                            if(MyArrayList.size() > 0){
                                object = OPFeedHistoryBean.setArrayObject("Clear", MyArrayList.get(currentFeedIndex));
                                FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2308, "OPFeedHistory", -1, 5000, object.toString().getBytes(), -1, 0);
                            }else{
                                if (getContext() != null) {
                                    getLoadingDlg().dismiss();
                                }
                            }
                        }else if(versionList.get(currentFeedIndex) == 2){
                            object = OPFeedHistoryBean.setObject("Clear", null, null, 0, 0);
                            FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2308, "OPFeedHistory", -1, 5000, object.toString().getBytes(), -1, 0);
                        }
                        ++currentFeedIndex;
                    }
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                    // The list is emptied locally right away; the 2308 replies are never checked.
                    mFeedList.clear();
                    adapterFeed.notifyDataSetChanged();
                    currentFeedIndex = 0;
                    // Drops and recreates the feed table; the empty list means no rows are written
                    // back.
                    storeFeed(userFeed);
                }
            }, null, false);
        }
        // An empty list shows an information prompt whose OK button only dismisses the loading
        // dialog.
        if(mShowIndex == 0 && mFeedList.size() == 0){
            if (getContext() != null) {
            //当前为喂养界面,喂养列表为空，点击清空按钮
            XMPromptDlg.onShow(mActivity, FunSDK.TS("TR_delete_message_list"), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //当点击OK，不做任何事情
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                }
            });
            }
        }

		// Alarm deletion is chained: the first delete goes to the device at currentAlarmIndex, and
		// each 6012 reply sends the next one.
		if(mShowIndex == 1 && mAlarmList.size() > 0) {
            if (getContext() != null) {
                XMPromptDlg.onShow(mActivity, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //在这里直接进行删除操作
                        MpsClient.DeleteMediaFile(GetId(), G.ToString(mDevList.get(currentAlarmIndex).st_0_Devmac), "MSG", "", 0);
                    }
                }, null, false);
            }
        }
		if(mShowIndex == 1 && mAlarmList.size() == 0){
            //当前为报警界面,报警列表为空，点击清空按钮
            XMPromptDlg.onShow(mActivity, FunSDK.TS("TR_delete_message_list"), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //当点击OK，不做任何事情
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                }
            });
        }
	}

	/**
	 * Opens the alarm settings screen; no data from this fragment is passed.
	 */
	@Override
	public void onRightClick() {
		//进入智能化告警设置界面
		startActivity(new Intent(getActivity(), DevDyncAlarmActivity.class));
	}

    //刷新喂养数据
    private void myFeedInit(){
        // Refresh step after a feed reply: requests the next device's history or, after the last
        // device, ends the refresh and writes the feed table.
        if(currentVersionIndex + 1 < mDevList.size()) {
            currentVersionIndex++;
            currentFeedIndex = currentVersionIndex;
            FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
        } else {
            // The chain is done, so the flags are cleared and the counters reset to 0 for the next
            // load or refresh.
            isInit = true;
			isFeedFresh = false;
			listViewFeed.stopRefresh();
            currentVersionIndex = 0;
            currentFeedIndex = 0;
            storeFeed(userFeed);
        }
    }

	/**
	 * Rewrites the feed table from mFeedList: drops and recreates it, removes records whose device
	 * name matches no current device, then saves the rest one by one.
	 */
	private void storeFeed(String user) {
        SQLiteDatabase db = dbMessageFeed.getWritableDatabase();
        // Drop then create empties the table; a missing table would make the drop fail and throw.
        db.execSQL("drop table " + user);
        db.execSQL("create table " + user + "(_id integer primary key autoincrement,feedingRecordData text)");
        db.close();

        // A record stays only if its FeedingDev equals the name of some device in mDevList, so
        // records of removed devices go away from both the list and the table.
        for (Iterator<FeedingRecordData> item = mFeedList.iterator(); item.hasNext(); ) {
            FeedingRecordData feedingRecordData = item.next();
            //判断是否属于当前列表设备中
            boolean bDele = false;
            for (int i = 0; i < mDevList.size(); ++i) {
                if (feedingRecordData.FeedingDev.equals(G.ToString(mDevList.get(i).st_1_Devname))) {
                    bDele = true;
                }
            }
            if (!bDele) {
                item.remove();
            }
        }

        for (int i = 0; i < mFeedList.size(); ++i) {
            saveFeedData(mFeedList.get(i), userFeed);
        }
    }

    /**
     * Same rewrite as storeFeed for the alarm table, keyed on getAlarmDev.
     */
    private void storeAlarm(String user){
        SQLiteDatabase db = dbMessageAlarm.getWritableDatabase();
        db.execSQL("drop table " + user);
        db.execSQL("create table " + user + "(_id integer primary key autoincrement,alarmInfo text)");
        db.close();

        for (Iterator<AlarmInfo> item = mAlarmList.iterator(); item.hasNext(); ) {
            AlarmInfo alarmInfo = item.next();
            //判断是否属于当前列表设备中
            boolean bDele = false;
            for (int i = 0; i < mDevList.size(); ++i) {
                if (alarmInfo.getAlarmDev().equals(G.ToString(mDevList.get(i).st_1_Devname))) {
                    bDele = true;
                }
            }
            if (!bDele) {
                item.remove();
            }
        }

        for (int i = 0; i < mAlarmList.size(); ++i) {
            saveAlarmData(mAlarmList.get(i), userAlarm);
        }
    }

	/**
	 * Refresh step after an alarm reply, like myFeedInit: searches the next device or ends the
	 * refresh and writes the alarm table.
	 */
	private void myAlarmInit(){
        if(currentVersionIndex + 1 < mDevList.size()) {
            currentVersionIndex++;
            currentAlarmIndex = currentVersionIndex;
            G.SetValue(infoAlarm.st_00_Uuid, mDevList.get(currentAlarmIndex).st_0_Devmac);
            MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(infoAlarm), 0);
        }else{
            isInit = true;
			isAlarmFresh = false;
			listViewAlarm.stopRefresh();
            currentVersionIndex = 0;
            currentAlarmIndex = 0;
            storeAlarm(userAlarm);
        }
    }

    //统一的操作放在这里
    private void myInit(){
        // Moves on only when both replies for the current device are in. For example, with
        // currentVersionIndex 0, a feed reply makes the feed index 1 while the alarm index is
        // still 0, so nothing happens; the alarm reply then makes both 1, which equals 0 + 1.
        if(currentAlarmIndex == currentFeedIndex && currentFeedIndex == currentVersionIndex + 1) {
            // If another device remains it gets the same version check as device 0 in initdata;
            // otherwise the load ends.
            if (currentVersionIndex + 1 < mDevList.size()) {
                currentVersionIndex++;
                mDevList.get(currentVersionIndex).mProtocolVer = com.sydevia.utils.SPUtil.getInstance(getActivity()).getSettingParam("device_version" + G.ToString(mDevList.get(currentVersionIndex).st_0_Devmac), 1);
                if (mDevList.get(currentVersionIndex).mProtocolVer == 1) {
                    //在发送消息中，增加一条获取协议版本号
                    JSONObject object = OPFeedMcuVerBean.setObject();
                    FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentVersionIndex).st_0_Devmac), 2326, "OPFeedMcuVer", -1, 5000, object.toString().getBytes(), -1, 0);
                } else {
                    versionList.set(currentVersionIndex, 2);
                    currentFeedIndex = currentVersionIndex;
                    currentAlarmIndex = currentVersionIndex;
                    FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
                    G.SetValue(infoAlarm.st_00_Uuid, mDevList.get(currentAlarmIndex).st_0_Devmac);
                    MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(infoAlarm), 0);
                }
            } else {
                // End of the full load: both tables are rewritten from the lists, which by now
                // hold the newly read entries.
                isInit = true;
                currentVersionIndex = 0;
                currentFeedIndex = 0;
                currentAlarmIndex = 0;
                storeFeed(userFeed);
                storeAlarm(userAlarm);
            }
        }
    }

	/**
	 * Single entry point for all SDK replies; each reply advances one counter and passes control
	 * to myInit or one of the refresh steps, which keeps the chain moving.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A failed feed read (arg1 < 0) still counts as done for its device so the chain goes on;
        // clear replies (2308) are left out here.
        if("OPFeedHistory".equals(msgContent.str) && msg.arg1 < 0 && msgContent.arg3 != 2308){
            if (getContext() != null) {
                getLoadingDlg().dismiss();
            }
            currentFeedIndex++;
            if(isFeedFresh){
                myFeedInit();
            }else{
                myInit();
            }
            return 0;
        }
        switch (msg.what) {
            case 5131: { // 设备通用命令结果
                // Replaces this device's entries: old records with the device's name are removed,
                // then the reply's FeedHistory entries are added.
                if(msgContent.arg3 == 2306){ //读取喂养数据
                    try {
                        if (getContext() != null) {
                            getLoadingDlg().dismiss();
                        }
                        //清除当前设备的数据列表
                        for (Iterator<FeedingRecordData> item = mFeedList.iterator(); item.hasNext(); ) {
                            FeedingRecordData feedingRecordData = item.next();
                            if (feedingRecordData.FeedingDev.equals(G.ToString(mDevList.get(currentFeedIndex).st_1_Devname))) {
                                item.remove();
                            }
                        }

                        // The reply payload is expected as
                        // {"OPFeedHistory":{"FeedHistory":[{"Date","Time","Servings","Type"}...]}};
                        // a missing key throws JSONException and the rest of the entries are
                        // skipped.
                        String strJson = G.ToString(msgContent.pData);
                        JSONObject strObject = new JSONObject(strJson);
                        JSONArray jsonArray = null;
                        JSONArray myArray = new JSONArray();
                        jsonArray = strObject.getJSONObject("OPFeedHistory").getJSONArray("FeedHistory");

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            FeedingRecordData feedingRecordData = new FeedingRecordData();
                            feedingRecordData.FeedingDev = G.ToString(mDevList.get(currentFeedIndex).st_1_Devname);

                            try {
                                // The software version comes from DataCenter's system info for the
                                // MAC; a failed lookup is printed and the field is left unset.
                                if (DataCenter.Instance().getSystemInfo(
                                        G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac)).getSoftWareVersion() != null) {
                                    feedingRecordData.FeedingSoftWare = DataCenter.Instance().getSystemInfo(
                                            G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac)).getSoftWareVersion();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            feedingRecordData.FeedingDate = jsonArray.getJSONObject(i).getString("Date");
                            feedingRecordData.FeedingTime = jsonArray.getJSONObject(i).getString("Time");
                            feedingRecordData.FeedingNum = jsonArray.getJSONObject(i).getInt("Servings");
                            feedingRecordData.FeedingType = jsonArray.getJSONObject(i).getInt("Type");
                            feedingRecordData.FeedingVisible = true;

                            // Every entry goes into the device's array, even one not shown, so a
                            // later protocol-1 clear names every entry the device reported.
                            myArray.put(i, OPFeedHistoryBean.setSigleData(feedingRecordData.FeedingDate, feedingRecordData.FeedingTime, feedingRecordData.FeedingNum, feedingRecordData.FeedingType));

                            Log.d("apple-message", "fragment1:" + feedingRecordData.FeedingNum + "--" + feedingRecordData.FeedingDate + "---so:" + G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac) + "--mac:" + feedingRecordData.FeedingSoftWare);

                            // Entries with zero servings are shown only when mLoginSType is 3.
                            if (DataCenter.Instance().mLoginSType == 3 || feedingRecordData.FeedingNum > 0) {
                                mFeedList.add(feedingRecordData);
                                // Newest first, comparing Date + Time as one string, so the order
                                // is right only when both fields have fixed-width formats.
                                Collections.sort(mFeedList, (bean1, bean2) -> (bean2.FeedingDate + bean2.FeedingTime).compareTo(bean1.FeedingDate + bean1.FeedingTime));

                                // Marks the first entry of each date as visible and the rest
                                // hidden, so a date is drawn once per group. For dates [D2, D2,
                                // D1]: k=1 matches j=0, giving true, false; k=2 differs, so j=2
                                // and it is true.
                                mFeedList.get(0).FeedingVisible = true;
                                for (int j = 0, k = 1; k < mFeedList.size(); ++k) {
                                    if (mFeedList.get(j).FeedingDate.equals(mFeedList.get(k).FeedingDate)) {
                                        mFeedList.get(j).FeedingVisible = true;
                                        mFeedList.get(k).FeedingVisible = false;
                                    } else {
                                        j = k;
                                        mFeedList.get(k).FeedingVisible = true;
                                    }
                                }
                            }
                            adapterFeed.notifyDataSetChanged();
                        }
                        // Stored only when the whole reply parsed; after a JSONException the
                        // device keeps its previous array.
                        MyArrayList.set(currentFeedIndex, myArray); //保存当前设备的data数组
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Counted as done even after a parse error, so one bad reply does not stop the
                    // chain.
                    currentFeedIndex++;
                    if(isFeedFresh){
                        myFeedInit();
                    }else{
                        myInit();
                    }
                }else if(msgContent.arg3 == 2308) {
                    //清除结果不处理
                }else if("OPFeedMcuVer".equals(msgContent.str)) { //保存每个设备协议版本号
                    try {
                        if (getContext() != null) {
                            getLoadingDlg().dismiss();
                        }
                        String strJson = G.ToString(msgContent.pData);
                        JSONObject strObject = new JSONObject(strJson);
                        JSONObject object = strObject.getJSONObject("OPFeedMcuVer");
                        DataCenter.Instance().mProtocolVer = object.getInt("ProtocolVer");
                    } catch (JSONException e) {
                        DataCenter.Instance().mProtocolVer = 1;
                        e.printStackTrace();
                    }

                    versionList.set(currentVersionIndex, DataCenter.Instance().mProtocolVer);
                    mDevList.get(currentVersionIndex).mProtocolVer = DataCenter.Instance().mProtocolVer;
                    //保存协议版本
                    com.sydevia.utils.SPUtil.getInstance(getActivity()).setSettingParam("device_version" + G.ToString(mDevList.get(currentVersionIndex).st_0_Devmac), DataCenter.Instance().mProtocolVer);

                    // Both fetch counters are set to the device before the two requests, which is
                    // what myInit's equality check relies on.
                    currentFeedIndex = currentVersionIndex;
                    currentAlarmIndex = currentVersionIndex;
                    FunSDK.DevCmdGeneral(GetId(), G.ToString(mDevList.get(currentFeedIndex).st_0_Devmac), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
                    G.SetValue(infoAlarm.st_00_Uuid, mDevList.get(currentAlarmIndex).st_0_Devmac);
                    MpsClient.SearchAlarmInfo(GetId(), G.ObjToBytes(infoAlarm), 0);
                }
                break;
            }

            case 6003: // 报警信息查询结果
                // A count of zero or less means no records: the counter moves on and this device's
                // existing entries stay as they were.
                if(msgContent.arg3<=0)
                {
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                    currentAlarmIndex++;
                    if(mAlarmList.size() > 0){
                        adapterAlarm.notifyDataSetChanged();
                    }

                    if(isAlarmFresh){
                        myAlarmInit();
                    }else{
                        myInit();
                    }
                } else {
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                    // With records present, this device's old entries are removed first, so the
                    // reply fully replaces them.
                    for(Iterator<AlarmInfo> item = mAlarmList.iterator(); item.hasNext(); ){
                        AlarmInfo info = item.next();
                        if (info.getAlarmDev().equals(G.ToString(mDevList.get(currentAlarmIndex).st_1_Devname))) {
                            item.remove();
                        }
                    }
                    // The one-element array is passed together with its current value, so the call
                    // can move offset[0] forward and each pass reads the next string in pData.
                    int offset[] = {0};
					int i = 0;
                    for(i = 0; i < msgContent.arg3; ++i) {
                        AlarmInfo info = new AlarmInfo();
                        String strAlarm = G.ArrayToString(msgContent.pData, offset[0], offset);
                        if(!info.onParse(strAlarm) && !info.onParse("{" + strAlarm)) { // 解析失败时补上开头的{再解析
							// A record that fails the retry as well is not added to the list.
						} else {
                            // Records whose extra info carries non-empty user data are skipped
                            // entirely.
                            if (info.getExtInfo() != null) {
                                String extUserData = info.getExtUserData();
                                if (extUserData != null && extUserData.length() > 0) {
                                    continue;
                                }
                            }

                            info.setAlarmDev(G.ToString(mDevList.get(currentAlarmIndex).st_1_Devname));
                            // VideoMotion and FeedSuccess events are never listed; FeedAlarm is
                            // left out only for protocol-2 devices, and every other event is
                            // added.
                            if (!(info.getEvent().equals("VideoMotion") || info.getEvent().equals("FeedSuccess") || (info.getEvent().equals("FeedAlarm") && versionList.get(currentAlarmIndex) == 2)))
                                mAlarmList.add(info);
                            //排序问题
                            Collections.sort(mAlarmList, (bean1, bean2) -> bean2.getStartTime().compareTo(bean1.getStartTime()));
                            // Same date grouping as the feed list, using the part of the start
                            // time before the first space as the date.
                            if (mAlarmList.size() > 0) mAlarmList.get(0).setAlarmVisible(true);
                            for (int j = 0, k = 1; k < mAlarmList.size(); ++k) {
                                if (mAlarmList.get(j).getStartTime().split(" ")[0].equals(mAlarmList.get(k).getStartTime().split(" ")[0])) {
                                    mAlarmList.get(j).setAlarmVisible(true);
                                    mAlarmList.get(k).setAlarmVisible(false);
                                } else {
                                    j = k;
                                    mAlarmList.get(k).setAlarmVisible(true);
                                }
                            }
                            if (mAlarmList.size() > 0) {
                                adapterAlarm.notifyDataSetChanged();
                            }
                        }
                    }
					// Advanced once per reply, however many records were skipped or failed to
					// parse.
					currentAlarmIndex++;
                    if(isAlarmFresh){
                        myAlarmInit();
                    }else{
                        myInit();
                    }
                }
                break;

            // Each delete reply, success or not, moves to the next device; after the last one the
            // list is cleared and the table rewritten empty.
            case 6012: // 报警信息删除结果
                // currentAlarmIndex is the device whose delete just answered; once it is the last
                // device the chain stops.
                if(currentAlarmIndex + 1 < mDevList.size()) {
                    currentAlarmIndex++;
                    MpsClient.DeleteMediaFile(GetId(), G.ToString(mDevList.get(currentAlarmIndex).st_0_Devmac), "MSG", "", 0);
                }else{
                    if (getContext() != null) {
                        getLoadingDlg().dismiss();
                    }
                    mAlarmList.clear();
                    adapterAlarm.notifyDataSetChanged();
                    currentAlarmIndex = 0;
                    storeAlarm(userAlarm);
                }
                break;

            default:
                break;
        }
		return 0;
	}
}
