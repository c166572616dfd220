/*
 * Hosts the pet feeder screen: a feeding fragment and a pet panel switched by two tab buttons,
 * plus a button that opens MonitorActivity with the same device extras. On start it runs a chain
 * of FunSDK requests. The OPFeedMcuVer reply sets DataCenter.mProtocolVer and requests OPFeedBook.
 * That reply fills the version 1 or version 2 schedule list and requests SystemInfo, whose reply
 * sets the unit value and calls the fragment's setAdapter. Schedule entries are kept sorted by
 * time of day after each device read and after an edit screen returns, and String events posted on
 * EventBus show a message panel the user dismisses.
 */
package com.sydevia.activity.pet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedMcuVerBean;
import com.sydevia.fragment.PetFeedingMonitorFragment;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.xinterface.OPFeedBookListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetMonitorActivity extends BaseActivity implements
		ButtonCheck.OnButtonClickListener, OPFeedBookListener,
		PwdErrorManager.OnRepeatSendMsgListener {
	/**
	 * Result code that onActivityResult checks before reading an entry from the returned Intent's
	 * "data" extra; any other code, including RESULT_OK (-1), is ignored.
	 */
	public static final int ACTIVITY_RESULT_AUTO = 1;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private ButtonCheck mPetBtn, mPetVideoBtn, mPetFeedingBtn;
	private HandleConfigData<Object> mConfigData;
	private SystemInfoBean mSystemInfo;
	private PetFeedingMonitorFragment feedingMonitorFragment;
	/**
	 * Filled, sorted and shown only when mProtocolVer is 1.
	 */
	private List<FeedingAutoBean> list;//保存喂食计划信息
	/**
	 * Filled, sorted and shown only when mProtocolVer is 2.
	 */
	private List<FeedingAutoNewBean> listNew ;//保存新V2的喂食信息
	public boolean isEdit = false;

	private RelativeLayout toastRl;
	private TextView toastMsg;
	private TextView toastConfirm;

	/**
	 * Device extras from the launching Intent, forwarded unchanged to MonitorActivity by the video
	 * button.
	 */
	public String[] mDevIds;
	public int[] mDevTypes;
	public int[] mReviewHandle;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pet_monitor);
		Intent intent = getIntent();
		mDevIds = intent.getStringArrayExtra("devIds");
		mDevTypes = intent.getIntArrayExtra("devTypes");
		mReviewHandle = intent.getIntArrayExtra("reviewHandles");
		MyApplication.isPetMonistor = true;

		// Needed for sendToast to receive String events; onDestroy unregisters to match.
		EventBus.getDefault().register(this);

		// initView runs first because it creates the fragment and caches its lists, which the
		// replies started by initData fill.
		initView();
		initData();


		Log.d("apple","宠物直播:PetMonitorActivity");
	}

	private void initData() {
		// The dialog stays up until the first FunSDK reply, since OnFunSDKResult dismisses it on
		// every message.
		getLoadingDlg().show();

		mConfigData = new HandleConfigData<Object>();
		JSONObject data = OPFeedMcuVerBean.setObject();
		// First step of the chain; the reply, matched by the name "OPFeedMcuVer", sets the
		// protocol version and requests the schedule.
		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2326,
				"OPFeedMcuVer", -1, 5000, data.toString().getBytes(), -1, 0);
	}

	private void initView() {
		mPetFeedingBtn = (ButtonCheck) findViewById(R.id.pet_monitor_feeding);
		mPetFeedingBtn.Checked(true);
		mPetBtn = (ButtonCheck) findViewById(R.id.pet_monitor);
		mPetVideoBtn= (ButtonCheck) findViewById(R.id.pet_monitor_video);

		mPetFeedingBtn.setOnButtonClick(this);
		mPetBtn.setOnButtonClick(this);
		mPetVideoBtn.setOnButtonClick(this);

		feedingMonitorFragment = new PetFeedingMonitorFragment();
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		transaction.add(R.id.fragment_monitor_feeding,
				feedingMonitorFragment);
		transaction.commit();

		toastRl = (RelativeLayout) findViewById(R.id.toastMsg);
		// A clickable panel consumes touches, so views beneath it cannot be tapped while a message
		// shows.
		toastRl.setClickable(true);
		toastMsg = (TextView) findViewById(R.id.toastText);
		toastConfirm = (TextView) findViewById(R.id.toastConfirm);
		toastConfirm.setOnClickListener(this);

		// Cached lists that the result handlers clear, sort and pass back to the fragment.
		list=feedingMonitorFragment.getList();
		listNew=feedingMonitorFragment.getNewList();
		if (feedingMonitorFragment!=null) {
			transaction.show(feedingMonitorFragment);
			Log.d("apple-PetMo","wifi-close");
		}

	}

	/**
	 * Receives any String posted on the default EventBus; the panel stays visible until the
	 * confirm view is tapped.
	 */
	@Subscribe
	public void sendToast(String s) {
		//接收到通知后显示对话框
		toastMsg.setText(s);
		toastRl.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		MyApplication.isPetMonistor = false;
		// Unregistering stops sendToast from being called on a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * toastConfirm was given this activity as its click listener in initView, so its clicks arrive
	 * here.
	 */
	@Override
	public void OnClicked(int id) {
		switch (id) {
			case R.id.toastConfirm:
				toastRl.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == ACTIVITY_RESULT_AUTO) {
			MyApplication.isPetMonistor = true;

			// The protocol version read at start chooses the list and fragment methods; any other
			// value ignores the returned entry.
			if (DataCenter.Instance().mProtocolVer == 1 ){
				FeedingAutoBean feedingAutoBean= (FeedingAutoBean) data.getSerializableExtra("data");
				// A value other than -1 marks an edit of an existing entry; resetting it to -1
				// makes the next result an add unless it is set again.
				if (MyApplication.mPos != -1) {
					feedingMonitorFragment.editBean(feedingAutoBean);
					MyApplication.mPos=-1;
				} else {
					feedingMonitorFragment.addBean(feedingAutoBean);
				}

				// Re-sorting after every add or edit keeps the schedule in time-of-day order.
				if (list.size() > 0) {

					quickSort(list, 0, list.size() - 1);
				}
				feedingMonitorFragment.setVisibility(list);
			}else if (DataCenter.Instance().mProtocolVer == 2 ){
				FeedingAutoNewBean feedingAutoNewBean= (FeedingAutoNewBean) data.getSerializableExtra("data");
				if (MyApplication.mPosNew != -1) {
					feedingMonitorFragment.editNewBean(feedingAutoNewBean);
					MyApplication.mPosNew=-1;
				} else {
					feedingMonitorFragment.addNewBean(feedingAutoNewBean);
				}
				if (listNew.size() > 0) {
					quickNewSort(listNew, 0, listNew.size() - 1);
				}
				feedingMonitorFragment.setNewVisibility(listNew);
			}
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Every reply, success or failure, closes the loading dialog.
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			// 如果是手动喂食指令，全部关闭
			if (msgContent.arg3 == 2304) {
				feedingMonitorFragment.sendManualNum(0, 0);
			}

			// Only -400009 falls through to the switch; any other negative result shows an error
			// and returns, which also stops the start-up chain.
			if (msg.arg1 != -400009) {
				ErrorManager.Instance().ShowError(msg.what, msg.arg1,
						msgContent.str, true, this);
				return 0;
			}
		}
		switch (msg.what) {

			// Replies to DevCmdGeneral commands, told apart by msgContent.arg3 or the command name
			// in msgContent.str.
			case 5131:
				if (msgContent.arg3 == 2302) {//通过OP_FEED_BOOK获取喂食信息
					try {
						JSONObject mBook = new JSONObject(G.ToString(msgContent.pData));
						// Expects {"OPFeedBook":{"FeedBook":[...]}}; a missing key or field throws
						// JSONException, which is only logged.
						JSONArray mArrayFeedBook = mBook.getJSONObject("OPFeedBook").getJSONArray("FeedBook");

						if (DataCenter.Instance().mProtocolVer == 1 ){
							// Cleared first, so a repeated read replaces the schedule instead of
							// appending to it.
							list.clear();
							for(int i=0;i<mArrayFeedBook.length();i++) {
								FeedingAutoBean feedingAutoBean = new FeedingAutoBean();
								feedingAutoBean.autoFeedingTime = mArrayFeedBook.getJSONObject(i).getString("Time");
								feedingAutoBean.autoFeedingNum = mArrayFeedBook.getJSONObject(i).getInt("Servings");
								feedingAutoBean.autoFeedingOpen = mArrayFeedBook.getJSONObject(i).getInt("Enable");
								feedingAutoBean.RecDate = mArrayFeedBook.getJSONObject(i).getString("RecDate");
								feedingAutoBean.RecTime = mArrayFeedBook.getJSONObject(i).getString("RecTime");
								feedingMonitorFragment.addBean(feedingAutoBean);
							}

							if (list.size() > 0) {

								quickSort(list, 0, list.size() - 1);
							}

							feedingMonitorFragment.setVisibility(list);
						}else if (DataCenter.Instance().mProtocolVer ==2 ){
							listNew.clear();
							for(int i=0;i<mArrayFeedBook.length();i++) {

								FeedingAutoNewBean feedingAutoNewBean = new FeedingAutoNewBean();
								feedingAutoNewBean.autoFeedingTime = mArrayFeedBook.getJSONObject(i).getString("Time");
								feedingAutoNewBean.autoFeedingNum = mArrayFeedBook.getJSONObject(i).getInt("Servings");
								feedingAutoNewBean.autoFeedingOpen = mArrayFeedBook.getJSONObject(i).getInt("Enable");
								feedingAutoNewBean.RecDate = mArrayFeedBook.getJSONObject(i).getString("RecDate");
								feedingAutoNewBean.RecTime = mArrayFeedBook.getJSONObject(i).getString("RecTime");
								// Version 2 entries also carry OriTime and Repeat.
								feedingAutoNewBean.OldTime = mArrayFeedBook.getJSONObject(i).getString("OriTime");
								feedingAutoNewBean.RepeatCount = mArrayFeedBook.getJSONObject(i).getInt("Repeat");

								feedingMonitorFragment.addNewBean(feedingAutoNewBean);
							}

							if (listNew.size() > 0) {

								quickNewSort(listNew, 0, listNew.size() - 1);
							}

							feedingMonitorFragment.setNewVisibility(listNew);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even when parsing failed, so the chain moves on to SystemInfo.
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),"SystemInfo", 1024, -1, 5000, 0);

				} else if (msgContent.arg3 == 2304) {//手动喂食
					try {
						JSONObject mManual = new JSONObject(G.ToString(msgContent.pData)).getJSONObject("OPFeedManual");
						feedingMonitorFragment.sendManualNum(mManual.getInt("NotFeeding"), mManual.getInt("Feeded"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if ("OPFeedMcuVer".equals(msgContent.str)) {
					try {
						JSONObject opFeedMcuVer = new JSONObject(G.ToString(msgContent.pData))
								.getJSONObject("OPFeedMcuVer");
						// If ProtocolVer is missing, mProtocolVer keeps its earlier value and the
						// schedule is still requested below.
						DataCenter.Instance().mProtocolVer = opFeedMcuVer
								.getInt("ProtocolVer");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Next step of the chain, sent with no payload; the 2302 branch above handles
					// its reply.
					FunSDK.DevCmdGeneral(GetId(), GetCurDevId(),
							2302, "OPFeedBook", -1, 5000, null, -1, 0);
				}

				break;

			case 5128:

				// Only the SystemInfo reply is handled; setAdapter runs whenever pData is present,
				// even if parsing fails.
				if (msgContent.pData != null  && msgContent.str.equals("SystemInfo")) {

					if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
						mSystemInfo = (SystemInfoBean) mConfigData.getObj();

						DataCenter.Instance().UpdateDeviceInfo(
								mSystemInfo.getSerialNo(), mSystemInfo,
								msg.arg2);

						// Takes characters 10 to 17, eight in all, so the version string must be
						// at least 18 characters long.
						String mSWInfo = mSystemInfo.getSoftWareVersion()
								.substring(10, 18);

						DataCenter.Instance().setmSWInfo(mSWInfo);

						// Known eight-character segments map to fixed mUnit values; an unmatched
						// segment leaves mUnit as it was.
						if ("090229C3".equals(mSWInfo)){
							DataCenter.Instance().mUnit = 13;
						}else if ("J2422990".equals(mSWInfo)){
							DataCenter.Instance().mUnit = 13;
						}else if("09022990".equals(mSWInfo)){
							DataCenter.Instance().mUnit = 15;
						}else if("090229C2".equals(mSWInfo) ||"J2922990".equals(mSWInfo)){
							DataCenter.Instance().mUnit = 0;
						}else if("0902299E".equals(mSWInfo)){
							DataCenter.Instance().mUnit = 20;
						}


					}
					// Last step of the chain: the fragment builds its adapter for the protocol
					// version read earlier.
					feedingMonitorFragment.setAdapter(DataCenter.Instance().mProtocolVer);
				}

				break;
		}
		return 0;
	}

	/**
	 * A false checkState means the tapped tab was unchecked, so tapping the tab already checked
	 * changes nothing; every button returns false.
	 */
	@Override
	public boolean onButtonClick(ButtonCheck view, boolean checkState) {
		switch (view.getId()) {
			case R.id.pet_monitor_feeding:
				if (checkState == false) {
					mPetBtn.Checked(false);
					mPetFeedingBtn.Checked(true);
					findViewById(R.id.fragment_monitor_feeding).setVisibility(View.VISIBLE);
					findViewById(R.id.fragment_monitor_pet).setVisibility(View.GONE);

					MyApplication.isPetMonistor=true;

				}
				break;
			case R.id.pet_monitor:
				if (checkState == false) {
					mPetBtn.Checked(true);
					mPetFeedingBtn.Checked(false);
					findViewById(R.id.fragment_monitor_feeding).setVisibility(View.GONE);
					findViewById(R.id.fragment_monitor_pet).setVisibility(View.VISIBLE);

					MyApplication.isPetMonistor=false;
				}
				break;
				// Opens live video with the received device extras and clears the global flag.
				case R.id.pet_monitor_video:
					Intent intent = new Intent(this, MonitorActivity.class);
					intent.putExtra("devIds", mDevIds);
					intent.putExtra("devTypes", mDevTypes);
					intent.putExtra("reviewHandles", mReviewHandle);
					startActivity(intent);
					MyApplication.isPetMonistor = false;
					break;
		}
		return false;
	}



	/**
	 * Sorts nums[low..high] in place by time of day, with the element at low as pivot. j scans
	 * down past times not earlier than the pivot, i scans up past times not later, and mismatched
	 * pairs swap. Because j moves first, the slot where they meet holds a time no later than the
	 * pivot, so it can go to low. Example: 08:00:00, 06:00:00, 09:00:00: j stops at 06:00:00, i
	 * meets it, and placing the pivot gives 06:00:00, 08:00:00, 09:00:00.
	 */
	private void quickSort(List<FeedingAutoBean> nums, int low, int high) {
		if (low > high)
			return;
		FeedingAutoBean key = nums.get(low);
		long keyLong = getDateTime(nums.get(low).autoFeedingTime);
		int i = low;
		int j = high;
		while (i < j) {
			while (keyLong <= getDateTime(nums.get(j).autoFeedingTime) && i < j) {
				j--;
			}
			while (keyLong >= getDateTime(nums.get(i).autoFeedingTime) && i < j) {
				i++;
			}
			if (i < j) {
				FeedingAutoBean temp = nums.get(j);
				nums.set(j, nums.get(i));
				nums.set(i, temp);
			}
		}
		// 最后把中间数放到未排序数据中间
		nums.set(low, nums.get(i));
		nums.set(i, key);
		// 再递归排
		quickSort(nums, low, j - 1);
		quickSort(nums, j + 1, high);
	}
	// 计算时间
	private long getDateTime(String date) {
		// 注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
		DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		// Parses only hours, minutes and seconds, so only the time of day affects ordering; a
		// string that fails to parse, such as one without seconds, yields 0L and is compared like
		// any other value.
		try {
			return simpleDateFormat.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	/**
	 * Same algorithm as quickSort, applied to version 2 entries by autoFeedingTime.
	 */
	private void quickNewSort(List<FeedingAutoNewBean> nums, int low, int high) {
		if (low > high)
			return;
		FeedingAutoNewBean key = nums.get(low);
		long keyLong = getDateTime(nums.get(low).autoFeedingTime);
		int i = low;
		int j = high;
		while (i < j) {
			while (keyLong <= getDateTime(nums.get(j).autoFeedingTime) && i < j) {
				j--;
			}
			while (keyLong >= getDateTime(nums.get(i).autoFeedingTime) && i < j) {
				i++;
			}
			if (i < j) {
				FeedingAutoNewBean temp = nums.get(j);
				nums.set(j, nums.get(i));
				nums.set(i, temp);
			}
		}
		// 最后把中间数放到未排序数据中间
		nums.set(low, nums.get(i));
		nums.set(i, key);
		// 再递归排
		quickNewSort(nums, low, j - 1);
		quickNewSort(nums, j + 1, high);
	}

	/**
	 * 喂食操作
	 */
	@Override
	public void sendData(JSONObject json, int fun, String str) {
		// Uses a 50000 ms timeout, ten times that of the start-up requests; a failed 2304 command
		// resets the manual feeding counts to zero in OnFunSDKResult.
		getLoadingDlg().show();
		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), fun, str, -1, 50000, json.toString().getBytes(), -1, 0);
	}

	@Override
	public void onSendMsg(int func) {
		// Restarts the whole chain from the protocol version query.
		initData();
	}

	@Override
	protected boolean initLoginMode(boolean isNormalMode) {
		return false;
	}


}
