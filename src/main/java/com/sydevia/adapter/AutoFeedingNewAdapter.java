/*
 * Renders the list of scheduled feeding entries as rows showing the time cut to hour and minute,
 * the portion count, a capacity derived from the DataCenter unit, and an on/off toggle. The
 * hosting Context is cast to PetMonitorActivity, and its isEdit flag decides whether a row shows
 * the toggle or the modify and delete buttons. Toggling or deleting builds a request with
 * OPFeedBookAutoNewBean.setObject and hands it to the listener's sendData. Modify publishes the
 * list to DataCenter, stores the index in MyApplication.mPosNew and starts PetAddFeedingActivity
 * for a result. deleteFeed casts the listener to PetFeedingMonitorFragment, so the listener must
 * be one.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedBookAutoNewBean;
import com.sydevia.fragment.PetFeedingMonitorFragment;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoFeedingNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FeedingAutoNewBean> list;
	private OPFeedBookListener listener;
	
	private List<Boolean> itemSelect = new ArrayList<>();
	
	public void setItemSelect(List<Boolean> itemSelect) {
		this.itemSelect = itemSelect;
	}

	/**
	 * The context must be a PetMonitorActivity because getView casts it. The list is kept by
	 * reference, so deleteFeed and the toggle handler change the caller's list directly.
	 */
	public AutoFeedingNewAdapter(Context mContext, List<FeedingAutoNewBean> list, OPFeedBookListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}
	
	/**
	 * Only the reference is swapped; the old list is no longer touched by toggles or deletes.
	 */
	public void setList(List<FeedingAutoNewBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FeedingAutoNewBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// When a row is recycled, this fresh holder is replaced by the one stored in the view's
		// tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_feeding_auto, null);
			holder.feedingtime = (TextView) convertView.findViewById(R.id.auto_feeding_time);
			holder.feedingnum = (TextView) convertView.findViewById(R.id.auto_feeding_num);
			holder.feedingcap = (TextView) convertView.findViewById(R.id.auto_feeding_capacity);
			holder.feedingopen = (ButtonCheck) convertView.findViewById(R.id.pet_feeding_open);
			holder.mModify = (TextView) convertView.findViewById(R.id.feedModify);
			holder.mDelete = (TextView) convertView.findViewById(R.id.feedDelete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// autoFeedingTime must contain at least one colon; for example "08:30:00" splits into
		// three parts and is shown as "08:30". A value without a colon makes timeStr[1] throw
		// ArrayIndexOutOfBoundsException.
		String timeStr[] = list.get(position).autoFeedingTime.split(":");
		holder.feedingtime.setText(timeStr[0] + ":" + timeStr[1]);
		// A count of exactly 1 uses the TR_feeding_share text; every other count uses
		// feeding_share.
		if (list.get(position).autoFeedingNum == 1) {
			holder.feedingnum.setText(list.get(position).autoFeedingNum + FunSDK.TS("TR_feeding_share"));
		} else {
			holder.feedingnum.setText(list.get(position).autoFeedingNum + FunSDK.TS("feeding_share"));
		}
		// Capacity is the unit times the portion count; for example, unit 10 and 3 portions show
		// "30ml / ". When the unit is 0, the text view is left as it was.
		if(DataCenter.Instance().mUnit != 0){
			holder.feedingcap.setText(DataCenter.Instance().mUnit * list.get(position).autoFeedingNum + "ml / ");
		}
		holder.feedingopen.Checked(list.get(position).autoFeedingOpen == 1 ? true : false);
		
		holder.mModify.setText(FunSDK.TS("general_modify"));
		holder.mDelete.setText(FunSDK.TS("Delete"));
		
		// Edit mode hides the toggle and shows the modify and delete buttons; otherwise the
		// reverse.
		if (((PetMonitorActivity)mContext).isEdit) {
			holder.feedingopen.setVisibility(View.GONE);
			holder.mModify.setVisibility(View.VISIBLE);
			holder.mDelete.setVisibility(View.VISIBLE);
		} else {
			holder.feedingopen.setVisibility(View.VISIBLE);
			holder.mModify.setVisibility(View.GONE);
			holder.mDelete.setVisibility(View.GONE);
		}

		// The handler is re-attached on every bind, so the captured position always matches the
		// entry this row currently shows.
		holder.feedingopen.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				// The button and autoFeedingOpen are both set to the opposite of isChecked, and
				// returning true reports the click as handled.
				if(isChecked){
					button.Checked(false);
					list.get(position).autoFeedingOpen = 0;
				}else {
					button.Checked(true);
					list.get(position).autoFeedingOpen = 1;	
				} 
				// The toggle never changes the time, so OldTime is set equal to it and the Modify
				// request carries the same value for both the new and the original time.
				list.get(position).OldTime = list.get(position).autoFeedingTime;
				JSONObject obj = OPFeedBookAutoNewBean.setObject("Modify", list.get(position).autoFeedingTime, 
						list.get(position).RecDate, list.get(position).RecTime, list.get(position).autoFeedingNum, 
						list.get(position).autoFeedingOpen, list.get(position).OldTime, list.get(position).RepeatCount);
				listener.sendData(obj, 2300, "OPFeedBook");
				
				notifyDataSetChanged();

				return true;
			}
		});

		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFeed(position);
			}
		});
		
		holder.mModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DataCenter gets the whole list and MyApplication.mPosNew gets the index, so the
				// edit screen can reach the same entry object. The result comes back to
				// PetMonitorActivity under request code 1.
				DataCenter.Instance().setNewList(list);		//新版喂食数据
				Intent petAddFeedIntent = new Intent((PetMonitorActivity) mContext, PetAddFeedingActivity.class);
				MyApplication.mPosNew = position;
				String timeStr[] = list.get(position).autoFeedingTime.split(":");
				// The current time is snapshotted into OldTime before editing and sent as OriTime.
				list.get(position).OldTime = list.get(position).autoFeedingTime;
				petAddFeedIntent.putExtra("mMode", 1);
				petAddFeedIntent.putExtra("mUnit", DataCenter.Instance().mUnit);
				petAddFeedIntent.putExtra("mTime", timeStr[0] + ":" + timeStr[1]);
				petAddFeedIntent.putExtra("mNum", list.get(position).autoFeedingNum);
				petAddFeedIntent.putExtra("mOpen", list.get(position).autoFeedingOpen);
				petAddFeedIntent.putExtra("RecDate", list.get(position).RecDate);
				petAddFeedIntent.putExtra("RecTime", list.get(position).RecTime);
				petAddFeedIntent.putExtra("OriTime", list.get(position).OldTime);
				petAddFeedIntent.putExtra("Repeat", list.get(position).RepeatCount);
				((PetMonitorActivity) mContext).startActivityForResult(petAddFeedIntent, 1);
				MyApplication.isPetMonistor = false;
			}
		});
		
		return convertView;
	}

	/**
	 * Builds the Delete request from the entry before removing it, because after list.remove the
	 * position refers to the next entry. The local removal happens right after sendData, without
	 * waiting for any reply. The fragment is then given the shortened list. The position must be a
	 * valid index.
	 */
	public void deleteFeed(int position) {
		JSONObject obj = OPFeedBookAutoNewBean.setObject("Delete", list.get(position).autoFeedingTime, 
				list.get(position).RecDate, list.get(position).RecTime, list.get(position).autoFeedingNum, 
				list.get(position).autoFeedingOpen, list.get(position).OldTime, list.get(position).RepeatCount);
		listener.sendData(obj, 2300, "OPFeedBook");
		list.remove(position);
		notifyDataSetChanged();		
		((PetFeedingMonitorFragment)listener).setNewVisibility(list);
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView feedingtime;
		TextView feedingnum;
		TextView feedingcap;
		ButtonCheck feedingopen;
		TextView mModify;
		TextView mDelete;		
	}

}
