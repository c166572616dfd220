/*
 * Binds device entries to swipe-to-delete rows, each with an icon and unread badge, a name,
 * optional tips and a right-hand status icon. Every interaction is forwarded to the
 * OnDetectionListener with the row position. If no listener is set, clicks do nothing, and the
 * delete button only closes the swipe menu. initImgRes picks an unlinked/linked drawable pair by
 * DevType. updateLeftImg flips an entry's isLinked flag to switch between the two drawables.
 * DevDyncAlarmAdapter delegates its sensor rows to this adapter's getView.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.xm.csee.R;
import com.sydevia.widget.BadgeView;

import java.util.List;

/******
 * 仅供检测的适配器
 */
public class DetectionListAdapter extends BaseAdapter {

	private Context context;
	private List<GetAllDevListBean> data;
	private LayoutInflater layoutInflater;
	private OnDetectionListener listener;
	/**
	 * Holds the drawable pair for the row currently being bound: index 0 when unlinked, index 1
	 * when linked. It is rebuilt on every bind.
	 */
	private int[]res;
	private boolean isLinked=true;//初始化

	/**
	 * The list is held by reference, so updateLeftImg changes the caller's entries in place.
	 */
	public DetectionListAdapter(Context context, List<GetAllDevListBean> data) {
		super();
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}


	public void setOnDetectionListener(OnDetectionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public LinearLayout layout;
		public LinearLayout delete;
		public ImageView iv;
		public TextView name;
		public TextView tips;
		public BadgeView badgeView;
		public ImageView rightIcon;
		public SwipeMenuLayout swipeMenuL;//侧滑控件
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Passing the parent with false applies its layout params without attaching the view,
			// which the list does itself.
			convertView = layoutInflater.inflate(R.layout.simplify_select_item, parent, false);
			//侧滑控件
			vh.swipeMenuL= (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu_l);
			vh.layout = (LinearLayout) convertView.findViewById(R.id.item_ll);
			vh.iv = (ImageView) convertView.findViewById(R.id.item_left_iv);
			vh.name = (TextView) convertView.findViewById(R.id.item_left_title);
			vh.tips = (TextView) convertView.findViewById(R.id.item_left_tips);
			vh.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_iv);
			//删除控件
			vh.delete=(LinearLayout) convertView.findViewById(R.id.slide_delete);
			// Each inflated row gets one badge attached to its icon; recycled rows keep that badge
			// and only get a new count.
			vh.badgeView = new BadgeView(context);
			vh.badgeView.setTargetView(vh.iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		GetAllDevListBean bean = data.get(position);
		initLeftImage(vh, bean);//初始化图片
		if (!TextUtils.isEmpty(bean.tips)) {
			vh.tips.setVisibility(View.VISIBLE);
			vh.tips.setText(bean.tips + "");
		} else {
			vh.tips.setVisibility(View.GONE);
		}
		vh.name.setText(bean.DevName);

		vh.rightIcon.setVisibility(View.VISIBLE);
		// DevType 6881280 shows the next arrow; every other type shows open or off according to
		// Status.
		if (bean.DevType == 6881280) {//遥控按钮
			vh.rightIcon.setImageResource(R.drawable.icon_next);
		} else {
			if (bean.Status) {
				vh.rightIcon.setImageResource(R.drawable.icon_open);
			} else {
				vh.rightIcon.setImageResource(R.drawable.icon_off);
			}
		}
		//删除控件的初始化
		TextView deleteTV= (TextView) vh.delete.findViewById(R.id.slide_delete_tv);
		deleteTV.setText(FunSDK.TS("Delete"));
		//点击删除按钮的监听
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null)
					listener.onDelete(view,position);
				vh.swipeMenuL.quickClose();//快速关闭侧滑控件
			}
		});

		// Only types other than 6881280 get a status click. Otherwise the listener and
		// clickability are cleared, because a recycled row may still carry a listener from a
		// previous entry.
		if (vh.rightIcon.getVisibility() == View.VISIBLE&&bean.DevType!=6881280) {//遥控按钮不设置状态点击事件
			vh.rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(null!=listener){
						listener.onStatusClick(v,position);
					}
				}
			});
		} else {
			vh.rightIcon.setOnClickListener(null);
			vh.rightIcon.setClickable(false);
		}
		vh.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null!=listener){
					listener.onClick(v,position);
				}
			}
		});
		vh.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(null!=listener){
					listener.onLongClick(v,position);
				}
				// Returning false leaves the long press unconsumed, so the layout's click listener
				// can still fire when the finger lifts.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * For example, a linked entry of DevType 7 shows dev_remote_machine_on, and the badge shows
	 * its msgCount.
	 */
	private void initLeftImage(ViewHolder vh, GetAllDevListBean bean) {
		initImgRes(bean);
		vh.iv.setImageResource(bean.isLinked ? res[1] : res[0]);
		vh.badgeView.setBadgeCount(bean.msgCount);//未读消息数
	}

	/**
	 * pos must be a valid index; the whole list is redrawn to show the new icon.
	 */
	public void updateLeftImg(boolean isLinked,int pos){
		data.get(pos).isLinked=isLinked;
		notifyDataSetChanged();
	}


	/**
	 * For a DevType not listed below, both entries stay 0.
	 */
	private void initImgRes(GetAllDevListBean bean) {
		res = new int[2];
		switch (bean.DevType) {
			case 5://大眼怪
				res[0] = R.drawable.dev_big_eye;
				res[1] = R.drawable.dev_big_eye_on;
				break;
			case 7:
				res[0] = R.drawable.dev_remote_machine;
				res[1] = R.drawable.dev_remote_machine_on;
				break;
			case 11://黄色小人
				res[0] = R.drawable.dev_yellow_man;
				res[1] = R.drawable.dev_yellow_man_on;
				break;
			case 6881280://wifi遥控按钮
				res[0] = R.drawable.dev_button_on;
				res[1] = R.drawable.dev_button_on;
				break;
			case 7208960://wifi门磁
				res[0] = R.drawable.dev_door_sensor;
				res[1] = R.drawable.dev_door_sensor_on;
				break;
			case 7274496://wifi人体红外感应
				res[0] = R.drawable.dev_human_induction;
				res[1] = R.drawable.dev_human_induction_on;
				break;
			case 7340032://光感雨滴
				res[0] = R.drawable.dev_light_rain;
				res[1] = R.drawable.dev_light_rain_on;
				break;
			case 7405568://环境检测
				res[0] = R.drawable.dev_environmental_sensor;
				res[1] = R.drawable.dev_environmental_sensor_on;
				break;
			case 7471104://一氧化碳采集器，gas sensor
				res[0] = R.drawable.dev_gas_sensor;
				res[1] = R.drawable.dev_gas_sensor_on;
				break;
			case 7536640://烟雾传感器
				res[0] = R.drawable.dev_smoke_sensor;
				res[1] = R.drawable.dev_smoke_sensor_on;
				break;
		}
	}


	/**
	 * Each callback receives the clicked view and the position in this adapter's list.
	 */
	public interface OnDetectionListener {
		public void onDelete(View v, int pos);

		public void onStatusClick(View v, int pos);
		public void onLongClick(View v, int pos);
		public void onClick(View v, int pos);
	}

}
