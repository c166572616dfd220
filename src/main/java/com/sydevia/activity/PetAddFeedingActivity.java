/*
 * Screen for adding or editing one automatic feeding entry on the current device: start values
 * come from the launching Intent, a pair of number pickers sets the time, a wheel sets the portion
 * count, a dialog sets the repeat days, and another activity picks a voice record. Saving checks
 * the time against the schedule list held by DataCenter and sends an OPFeedBook Add or Modify
 * command whose JSON layout depends on DataCenter's protocol version (1 or 2). The device reply
 * arrives in OnFunSDKResult, which returns the saved bean to the caller with ACTIVITY_RESULT_AUTO
 * and closes. MyOnCreate must run initView before initButtomView, because initView supplies the
 * default time that initButtomView splits.
 */
package com.sydevia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.weekAdapter;
import com.sydevia.data.DayData;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.OPFeedBookAutoBean;
import com.sydevia.data.OPFeedBookAutoNewBean;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two modes, read from the "mMode" extra: 0 sends "Add" and 1 sends "Modify". Mode 1 also asks the
 * device for its voice list so the attached record's name can be shown.
 */
public class PetAddFeedingActivity extends BaseActivity {
	
	private Context mContext;
	private int mNum;     //喂食份数
	private int mUnit;    //喂食ML
	private int mOpen;    //喂食开关
	private int mRepeat;  //重复
	private String mTime;  //时间
	/**
	 * Start time of the entry being edited. Protocol 2 Modify sends it as OldTime, and it defaults
	 * to "00:00:00".
	 */
	private String mOldTime;  //旧时间
	/**
	 * Shared schedule lists from DataCenter. savePlanData scans them for duplicate times: list for
	 * protocol 1, listNew for protocol 2.
	 */
	private List<FeedingAutoBean> list;
	private List<FeedingAutoNewBean> listNew;
	/**
	 * Portion count chosen on the wheel, kept as text. savePlanData does not read it; it parses
	 * feedingNum's label instead.
	 */
	private String num="1";
	private FeedingRecordManagerData recorddata;
	private String mHour = "00";
	private String mMinute = "00";
	public static final int ACTIVITY_RESULT_AUTO = 1;
	private AlertDialog mDialog;
	TextView confirmNumTv;
	TextView feedingPortion;
	TextView feedingTime,repeatTv;
	TextView feedingNum,feedingMl;
	TextView confirmTv;
	TextView recordText,mlText;
	TextView storageTv;
	ButtomTimepicker mButtomTimepicker;
	RelativeLayout numRl;
	RelativeLayout pickRl;
	RelativeLayout repeat_rl,timeRl;
	RelativeLayout recordRl,copies_rl;
	WheelView wheelView;
	private ImageView mBack;
	private int mMode;
	private FeedingAutoBean bean;
	private FeedingAutoNewBean beanNew;
	private String strRepeat;
	XTitleBar mTitle;
	private List<DayData> mDayList;
	private SystemInfoBean mSystemInfo;
	/**
	 * Scratch buffer used three ways: to left-pad strRepeat, to collect day names for the repeat
	 * label, and again when the repeat dialog is confirmed. It is cleared between uses.
	 */
	private StringBuffer sbRepeat;
	private static final String[] PORTION_COUNTS = new String[] {"1","2","3","4","5","6","7"};
	private static final String[] PORTION_COUNTS_12 = new String[] {"1","2","3","4","5","6","7","8","9","10","11","12"};
	/**
	 * Index i is both the day's label and bit i of the repeat mask, so index 0 (Sunday) is the
	 * lowest bit.
	 */
	private static final String[] WeekText = new String[] {FunSDK.TS("Sunday"),FunSDK.TS("Monday"),FunSDK.TS("Tuesday"),FunSDK.TS("Wednesday"),FunSDK.TS("Thursday"),FunSDK.TS("Friday"),FunSDK.TS("Saturday")};
	private HandleConfigData<Object> mConfigData = new HandleConfigData<Object>();
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pet_add_feeding);
		Intent intent = getIntent();
		recorddata = new FeedingRecordManagerData();
		mTime = intent.getStringExtra("mTime");
		mNum = intent.getIntExtra("mNum", 1);
		mUnit = intent.getIntExtra("mUnit", 0);
		mOpen = intent.getIntExtra("mOpen", 1);
		mMode = intent.getIntExtra("mMode", 1);
		recorddata.RecordDate = intent.getStringExtra("RecDate");
		recorddata.RecordTime = intent.getStringExtra("RecTime");
		mOldTime=intent.getStringExtra("OriTime");
		// Repeat is a 7-bit day mask and defaults to 0x7f, all seven bits set, meaning every day.
		mRepeat = intent.getIntExtra("Repeat", 0x7f);
		list = DataCenter.Instance().getList();
		listNew = DataCenter.Instance().getNewList();
		mDayList=new ArrayList<DayData>();
		sbRepeat = new StringBuffer();
		// The binary string has its lowest bit last, which is why later code reads day a at
		// character 6-a once the string is padded to seven characters.
		strRepeat = Integer.toBinaryString(mRepeat);		
		initView();
		initListener();
		initButtomView();
	}
	
	
	private void initView(){
		mTitle= (XTitleBar) findViewById(R.id.add_feeding_title);
		mBack = (ImageView) findViewById(R.id.iv_back_add_feeding);
		mBack.setOnClickListener(this);
		timeRl=(RelativeLayout)findViewById(R.id.time_rl);
		timeRl.setOnClickListener(this);
		repeat_rl=(RelativeLayout)findViewById(R.id.repeat_rl);
		repeat_rl.setOnClickListener(this);
		pickRl = (RelativeLayout) findViewById(R.id.numpicker_rl);
		recordRl = (RelativeLayout)findViewById(R.id.record_rl);
		confirmTv = (TextView)findViewById(R.id.confirm_time);
		recordText = (TextView)findViewById(R.id.record_text);
		confirmTv.setOnClickListener(this);
		recordRl.setOnClickListener(this);
		recordText.setOnClickListener(this);
		
		feedingTime = (TextView) findViewById(R.id.feeding_time);
		feedingPortion = (TextView)findViewById(R.id.feeding_text);
		mlText = (TextView)findViewById(R.id.text_ml);
		// Defaults are set before initButtomView splits mTime on ':'; a null time would fail
		// there.
		if(mTime == null){
			mTime= "00:00";
		}
		if(mOldTime == null){
			mOldTime= "00:00:00";
		}
		feedingTime.setText(mTime);
		feedingTime.setOnClickListener(this);
		repeatTv = (TextView)findViewById(R.id.repeat_content);
		repeatTv.setOnClickListener(this);
		// Each pass prepends one '0' through the scratch buffer, then empties the buffer so it can
		// collect day names next. Example: mRepeat 5 gives "101", which becomes "0000101".
		while(strRepeat.length() < 7){
			sbRepeat.append("0").append(strRepeat);		
			strRepeat = sbRepeat.toString();
			sbRepeat.delete(0, sbRepeat.length());
		}
		// i stays 1 only when all seven bits are set; in that case the label reads every_day
		// instead of the list. For "0000101", characters 6 and 4 are '1', so the label is
		// "Sunday,Tuesday" with the trailing comma removed.
		int i = 1;
		for(int a=0;a<7;a++){
			if(strRepeat.charAt(6-a)== '1'){
				sbRepeat.append(WeekText[a]+",");
			}else{
				i = 0;
			}
		}
		if(i != 0){
			repeatTv.setText(FunSDK.TS("every_day"));
		}else{
			repeatTv.setText(sbRepeat.length() > 0 ? sbRepeat.substring(0, sbRepeat.length()-1) : "");
		}
		feedingNum = (TextView)findViewById(R.id.feeding_copies);
		feedingNum.setText(mNum+"");
		
		if(mNum == 1){
			feedingPortion.setText(FunSDK.TS("TR_feeding_share"));
		}else{
			feedingPortion.setText(FunSDK.TS("feeding_share"));
		}
		
		feedingMl = (TextView)findViewById(R.id.feeding_ml);
		// A zero mUnit hides the ml total. Otherwise the total shown is the volume per portion
		// times the portion count, e.g. 10 × 3 = 30.
		if(mUnit != 0){
			mlText.setVisibility(View.VISIBLE);
			feedingMl.setText((mUnit*mNum)+"");
		}else{
			mlText.setVisibility(View.GONE);
		}
		numRl = (RelativeLayout) findViewById(R.id.num_rl);
		wheelView = (WheelView) findViewById(R.id.wheelview);
		
		// For these two getmSWInfo values the wheel offers 1–12 portions; any other value gets
		// 1–7. onSelected repeats the same test so it indexes the matching array.
		if(DataCenter.Instance().getmSWInfo().equals("J2422990") || DataCenter.Instance().getmSWInfo().equals("0902299E")){
			wheelView.setItems(Arrays.asList(PORTION_COUNTS_12));
		}else{
			wheelView.setItems(Arrays.asList(PORTION_COUNTS));
		}
		// With an offset of 1, the selected index is one more than the array index. That is why
		// the selection is set to mNum-1 and onSelected subtracts 1.
		wheelView.setOffset(1);
		wheelView.setSeletion(mNum-1);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				if(DataCenter.Instance().getmSWInfo().equals("J2422990") || DataCenter.Instance().getmSWInfo().equals("0902299E")){
					// Because of the offset, selectedIndex equals the portion count itself.
					// Picking "3" gives selectedIndex 3, so the ml total below is mUnit*3.
					num = PORTION_COUNTS_12[selectedIndex - 1];
				}else{
					num = PORTION_COUNTS[selectedIndex - 1];
				}
				feedingNum.setText(num);
				if(num.equals("1")){
					feedingPortion.setText(FunSDK.TS("TR_feeding_share"));
				}else{
					feedingPortion.setText(FunSDK.TS("feeding_share"));
				}
				if(mUnit != 0){
					mlText.setVisibility(View.VISIBLE);
					feedingMl.setText((mUnit*selectedIndex)+"");
				}else{
					mlText.setVisibility(View.GONE);
				}
			}
		});
		confirmNumTv = (TextView)findViewById(R.id.confirm);
		confirmNumTv.setOnClickListener(this);
		storageTv = (TextView)findViewById(R.id.image_add_auto_feeding);
		storageTv.setOnClickListener(this);
		copies_rl = (RelativeLayout)findViewById(R.id.copies_rl);
		copies_rl.setOnClickListener(this);
		
		bean = new FeedingAutoBean();
		beanNew = new FeedingAutoNewBean();
		if(mMode == 1){
			// Edit mode requests the device's voice record list with command 2310. OnFunSDKResult
			// matches it against recorddata and dismisses the loading dialog.
			FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2310, "OPFeedVoiceList", -1,5000, null, -1, 0);
			getLoadingDlg().show();
		}
		mContext = getBaseContext();
	}
	
	private void initListener(){
		// The title's back action closes only when the pickers read 00:00 and one portion is
		// chosen. Otherwise it just logs the values and stays open.
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				if(mButtomTimepicker.mHourNumPicker.getValue() == 0 && mButtomTimepicker.mMinNumPicker.getValue() == 0 
						&& Integer.valueOf(num) == 1
						){
					
					finish();
					
				}else{
					Log.d("apple", "hour:"+mButtomTimepicker.mHourNumPicker.getValue() 
							+ "--min:"+mButtomTimepicker.mMinNumPicker.getValue() 
							+ "--feedingNum:"+Integer.valueOf(num) + "--");
					
				}
			}
		});
	}
	
	/**
	 * Builds zero-padded labels for hours and minutes and finds the picker positions that match
	 * mTime. A part that matches no label, such as "7", leaves its position at 0.
	 */
	private void initButtomView(){
		mButtomTimepicker = new ButtomTimepicker();
		mHour = mTime.split(":")[0];
		mMinute = mTime.split(":")[1];
		int a = 0;//value hour
		String[] hour = new String[24];
		for(int i=0;i<24;i++){
			if(i<10){
				hour[i] = "0"+i;
			}else{
				hour[i] = ""+i;
			}
			if(mHour.equals(hour[i])){
				a=i;
			}
		}
		int b = 0;//value min
		String[] min = new String[60];
		for(int i=0;i<60;i++){
			if(i<10){
				min[i] = "0"+i;
			}else{
				min[i] = ""+i;
			}
			if(mMinute.equals(min[i])){
				b=i;
			}
		}
		mButtomTimepicker.mHourNumPicker = (NumberPicker) findViewById(R.id.numpicker_hour);
		mButtomTimepicker.mMinNumPicker = (NumberPicker) findViewById(R.id.numpicker_min);
		
		mButtomTimepicker.mHourNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mButtomTimepicker.mHourNumPicker.setMaxValue(23);
		mButtomTimepicker.mHourNumPicker.setMinValue(0);
		mButtomTimepicker.mHourNumPicker.setDisplayedValues(hour);
		mButtomTimepicker.mHourNumPicker.setValue(a);
		
		mButtomTimepicker.mMinNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mButtomTimepicker.mMinNumPicker.setMaxValue(59);
		mButtomTimepicker.mMinNumPicker.setMinValue(0);
		mButtomTimepicker.mMinNumPicker.setDisplayedValues(min);
		mButtomTimepicker.mMinNumPicker.setValue(b);
		
		mButtomTimepicker.mHourNumPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// The scroll listeners keep mHour and mMinute in step with the pickers and refresh
				// the time label from the displayed two-digit text.
				mHour =  view.getDisplayedValues()[view.getValue()];
				feedingTime.setText(mHour+":"+mMinute);
			}
		});
		
		mButtomTimepicker.mMinNumPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				mMinute = view.getDisplayedValues()[view.getValue()];
				feedingTime.setText(mHour+":"+mMinute);
			}
		});
	}

	@Override
	protected boolean initLoginMode(boolean bDefaultLogin) {
		return false;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Every reply ends the loading dialog, whether from the voice-list request or from a save.
		// A negative arg1 is an error shown through ErrorManager, and nothing else runs.
		getLoadingDlg().dismiss();
		if(msg.arg1 < 0){
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
			return 0;
		}
		// 5131: device command result
		if(msg.what == 5131){
			// A save succeeded. The bean matching the protocol version goes back to the caller,
			// which tells it apart by ACTIVITY_RESULT_AUTO.
			if("OPFeedBook".equals(msgContent.str)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if(DataCenter.Instance().mProtocolVer == 1){
					bundle.putSerializable("data", bean);
				}else if(DataCenter.Instance().mProtocolVer == 2){
					bundle.putSerializable("data", beanNew);
				}
				intent.putExtras(bundle);
				setResult(ACTIVITY_RESULT_AUTO, intent);
				finish();
			}else if("OPFeedVoiceList".equals(msgContent.str)){
				try {
					JSONArray mArray = new JSONArray();
					JSONObject json1 = new JSONObject(G.ToString(msgContent.pData));
					JSONObject json = json1.getJSONObject("OPFeedVoiceList");
					JSONArray mJson = json.getJSONArray("FeedVoiceList");
					FeedingRecordManagerData data= new FeedingRecordManagerData();
		
					// Looks for the list entry whose Date and Time match the record passed in, and
					// shows its RecName. Any JSON failure is printed and leaves the label
					// unchanged.
					for(int d = 0;d<mJson.length();d++){
						data.RecordDate = mJson.getJSONObject(d).getString("Date");
						data.RecordTime = mJson.getJSONObject(d).getString("Time");
						data.RecordName = mJson.getJSONObject(d).getString("RecName");
						if(recorddata.RecordDate.equals(data.RecordDate) && recorddata.RecordTime.equals(data.RecordTime)){
							recordText.setText(data.RecordName);
						}
					}
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	@Override
	public void OnClicked(int nViewID) {
		switch (nViewID) {
		// The time panel and the portion panel share space, so opening one hides the other.
		case R.id.feeding_time:
		case R.id.time_rl:
			pickRl.setVisibility(View.VISIBLE);
			numRl.setVisibility(View.INVISIBLE);
			break;
		// Request code 1 is matched in onActivityResult, which replaces recorddata with the chosen
		// record.
		case R.id.record_rl:
		case R.id.record_text:
			Intent intent1 = new Intent(this,PetRecordManagerActivity.class);
			intent1.putExtra("isAdd", true);
			startActivityForResult(intent1, 1);
			break;
		case R.id.confirm_time:
			// The label is rebuilt from the picker values rather than from mHour/mMinute.
			// savePlanData reads this label and appends ":00", so picks of 7 and 5 are saved as
			// "07:05:00".
			int a = mButtomTimepicker.mHourNumPicker.getValue();
			String hour = String.valueOf(a);
			//小时不足两位时补0
			if(a < 10){
				hour = "0" +hour;
			}

			int b = mButtomTimepicker.mMinNumPicker.getValue();
			String minute = String.valueOf(b);
			//分钟不足两位时补0
			if(b<10){
				minute = "0" +minute;
			}
			feedingTime.setText(hour+":"+minute);
			pickRl.setVisibility(View.GONE);
			break;
		case R.id.copies_rl:
			pickRl.setVisibility(View.INVISIBLE);
			numRl.setVisibility(View.VISIBLE);
			break;
		case R.id.confirm:
			// feedingNum also changes on each wheel selection. This button mainly closes the panel
			// after refreshing the singular or plural portion text.
			feedingNum.setText(num);
			if(num.equals("1")){
				feedingPortion.setText(FunSDK.TS("TR_feeding_share"));
			}else{
				feedingPortion.setText(FunSDK.TS("feeding_share"));
			}
			numRl.setVisibility(View.GONE);
			break;
		case R.id.image_add_auto_feeding:
			savePlanData();
			break;
		case R.id.repeat_rl:
		case R.id.repeat_content:
			// The repeat-day dialog opens only under protocol 2. Protocol 1 beans carry no repeat
			// field, so the mask is never sent there.
			if(DataCenter.Instance().mProtocolVer == 2){
				if(mDayList != null && mDayList.size()>0){
					for(int i=0;i<7;i++){
						mDayList.get(i).getCheck();
					}
				}else{
					mDayList.clear();
				}
				Log.d("apple", "repeat_rl--size"+mDayList.size());
				sbRepeat.delete(0, sbRepeat.length());
				AlertDialog.Builder builder = new AlertDialog.Builder(PetAddFeedingActivity.this);
				View view1 = LayoutInflater.from(PetAddFeedingActivity.this).inflate(com.ui.libs.R.layout.feed_dialog,null);
				builder.setView(view1);
				// The day list is filled from the mask only on first open. Later opens reuse the
				// same DayData objects, so earlier ticks are kept.
				if(mDayList.size() == 0){
					for (int i = 0; i < 7; i++) {
						DayData data = new DayData(WeekText[i],strRepeat.charAt(6-i)== '1' ? true : false);
						mDayList.add(data);
					}
				}
				weekAdapter adapter = new weekAdapter(PetAddFeedingActivity.this, mDayList);
				ListView listView = (ListView) view1.findViewById(com.ui.libs.R.id.lv_feed);
				Button button = (Button)view1.findViewById(com.ui.libs.R.id.btn_confirm);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Rebuilds the mask as the sum of 2^i over ticked days, e.g. Sunday and
						// Monday give 1 + 2 = 3. All seven ticked gives 127 and the every_day
						// label.
						mRepeat = 0;
						boolean flag=true;
						for(int i=0;i<7;i++){
							if(mDayList.get(i).getCheck()){
								mRepeat += Math.pow(2,i);
								sbRepeat.append(WeekText[i]+",");
							}else{
								flag = false;
							}
						}
						if(flag){
							repeatTv.setText(FunSDK.TS("every_day"));
						}else{
							repeatTv.setText(sbRepeat.length() > 0 ? sbRepeat.substring(0, sbRepeat.length()-1) : "");
						}
						mDialog.dismiss();
					}
				});
				button.setText(FunSDK.TS("confirm"));
				listView.setAdapter(adapter);
				mDialog = builder.create();
				mDialog.show();
			}
			break;
		case R.id.iv_back_add_feeding:
			// When every field still shows its start value (00:00, one portion, every day, the
			// "choose" record text), the screen closes at once. Otherwise the user is asked
			// whether to save first.
			if(mButtomTimepicker.mHourNumPicker.getValue() == 0 && mButtomTimepicker.mMinNumPicker.getValue() == 0 
					&& Integer.valueOf(num) == 1 && repeatTv.getText().toString().equals(FunSDK.TS("every_day"))
					&& recordText.getText().toString().equals(FunSDK.TS("feeding_record_file_add_choose"))
					){
				
				finish();
				
			}else{
				
				XMPromptDlg.onShow(this, FunSDK.TS("TR_Is_Save_Plan"), 
						new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										Log.d("apple", "---click------");
										savePlanData();
									}
								}
								,new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										finish();
									}
									
								},true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The record chosen here is copied into the bean's RecDate and RecTime on the next save.
		if(resultCode == ACTIVITY_RESULT_AUTO && requestCode == 1){
			if(data != null){
				FeedingRecordManagerData feedingRecord = (FeedingRecordManagerData) data
						.getSerializableExtra("data");
				recorddata = feedingRecord;
				if(recorddata != null){
					recordText.setText(recorddata.RecordName);
				}
			}
		}
	}
	
	/**
	 * Sends the form as one OPFeedBook command in the layout of the current protocol version. The
	 * reply is handled in OnFunSDKResult, which closes the screen.
	 */
	private void savePlanData(){
		if(DataCenter.Instance().mProtocolVer == 1){
			bean.autoFeedingNum = Integer.valueOf(feedingNum.getText().toString());
			bean.autoFeedingTime = feedingTime.getText().toString()+":00";
			boolean queryTime = false;
			// A time already in the list blocks saving. In Add mode any match counts; in Modify
			// mode the entry at MyApplication.mPos is skipped, so an entry can keep its own time.
			if(list != null && list.size() != 0){
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).autoFeedingTime.equals(bean.autoFeedingTime)){					
						if(mMode == 0 || (mMode == 1 && MyApplication.mPos != i)){
							queryTime = true;
							break;
						}
					}
				}
			}
			if(queryTime){
				Toast.makeText(PetAddFeedingActivity.this, 
						FunSDK.TS("existing_appointment"), 0).show();
				return;
			}
			bean.autoFeedingOpen = mOpen;
			if(recorddata != null){
				bean.RecDate=recorddata.RecordDate;
				bean.RecTime=recorddata.RecordTime;
			}
			JSONObject jsonObject = new JSONObject();
			if(mMode == 0){
				jsonObject = OPFeedBookAutoBean.setObject("Add",bean.autoFeedingTime,
						bean.RecDate,bean.RecTime, bean.autoFeedingNum, bean.autoFeedingOpen);
			}else if(mMode == 1){
				jsonObject = OPFeedBookAutoBean.setObject("Modify",bean.autoFeedingTime,
						bean.RecDate, bean.RecTime,bean.autoFeedingNum, bean.autoFeedingOpen);
			}
			// Command 2300 is sent with a 5000 timeout, the same value passed for the voice-list
			// request.
			FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2300, "OPFeedBook", -1,5000, 
					jsonObject.toString().getBytes(), -1, 0);
		}else if(DataCenter.Instance().mProtocolVer == 2){
			beanNew.autoFeedingNum = Integer.valueOf(feedingNum.getText().toString());
			beanNew.autoFeedingTime = feedingTime.getText().toString()+":00";
			beanNew.RepeatCount=mRepeat;
			boolean queryTime = false;
			// Same duplicate rule as protocol 1, except the index of the edited entry comes from
			// MyApplication.mPosNew.
			if(listNew != null && listNew.size() != 0){
				for(int i = 0; i < listNew.size(); i++){
					if(listNew.get(i).autoFeedingTime.equals(beanNew.autoFeedingTime)){					
						if(mMode == 0 || (mMode == 1 && MyApplication.mPosNew != i)){
							queryTime = true;
							break;
						}
					}
				}
			}
			if(queryTime){
				Toast.makeText(PetAddFeedingActivity.this, 
						FunSDK.TS("existing_appointment"), 0).show();
				return;
			}
			beanNew.autoFeedingOpen = mOpen;
			if(recorddata != null){
				beanNew.RecDate=recorddata.RecordDate;
				beanNew.RecTime=recorddata.RecordTime;
			}
			JSONObject jsonObject = new JSONObject();
			if(mMode == 0){
				// For Add, OldTime equals the new time. For Modify, it is the original time from
				// the "OriTime" extra, so the old and new times travel together.
				beanNew.OldTime=beanNew.autoFeedingTime;
				jsonObject = OPFeedBookAutoNewBean.setObject("Add",beanNew.autoFeedingTime,
						beanNew.RecDate,beanNew.RecTime, beanNew.autoFeedingNum, beanNew.autoFeedingOpen,
						beanNew.OldTime,beanNew.RepeatCount);
			}else if(mMode == 1){
				beanNew.OldTime=mOldTime;
				jsonObject = OPFeedBookAutoNewBean.setObject("Modify",beanNew.autoFeedingTime,
						beanNew.RecDate, beanNew.RecTime,beanNew.autoFeedingNum, beanNew.autoFeedingOpen,
						beanNew.OldTime,beanNew.RepeatCount);
			}
			FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2300, "OPFeedBook", -1,5000, 
					jsonObject.toString().getBytes(), -1, 0);
		}
		getLoadingDlg().show();
	
	}
	
	
	/**
	 * Holds the hour and minute pickers. It is created in initButtomView, and both back handlers
	 * and the time confirm button read it.
	 */
	class ButtomTimepicker{
		NumberPicker mHourNumPicker;
		NumberPicker mMinNumPicker;
	}
}
