/*
 * Shows one list that merges normal setting rows with sensor rows. wrapData copies normalData and
 * inserts sensorData at index 2, so normal rows A,B,C and sensors S1,S2 become A,B,S1,S2,C. Each
 * entry's type field picks the view type. Normal rows are drawn here, while sensor rows are
 * delegated to a DetectionListAdapter built over the same sensor list. Clicks on normal rows
 * report positions mapped back into normalData by getNormalRealPos.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.sdk.bean.DevDyncAlarmBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.List;

/******
 * 动态安防
 * 传感器列表插在普通项的第2个位置之后
 */

public class DevDyncAlarmAdapter extends BaseAdapter {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SENSOR = 1;//传感器
	private Context context;
	private List<DevDyncAlarmBean> normalData;
	private List<GetAllDevListBean> sensorData;
	/**
	 * Holds both kinds of entries; because normalData is added to it, DevDyncAlarmBean is a
	 * GetAllDevListBean subtype and can be cast back in getView.
	 */
	private List<GetAllDevListBean> wrapData;
	private LayoutInflater layoutInflater;
	private onClickListener l;
	private DetectionListAdapter detectionListAdapter;


	public void setOnNormalClickListener(onClickListener l) {
		this.l = l;
	}

	public DetectionListAdapter getDetectionListAdapter(){
		return detectionListAdapter;
	}

	/**
	 * The merged list is built first; a null sensor list leaves no DetectionListAdapter, so no
	 * entry may then have TYPE_SENSOR.
	 */
	public DevDyncAlarmAdapter(Context context, List<DevDyncAlarmBean> normalData, List<GetAllDevListBean> sensorData) {
		this.context = context;
		this.normalData = normalData;
		this.sensorData = sensorData;
		layoutInflater = LayoutInflater.from(context);
		wrapData();
		if (sensorData != null) {
			detectionListAdapter = new DetectionListAdapter(context, sensorData);
		}
	}

	public void setSensorData(List<GetAllDevListBean> sensorData) {
		this.sensorData = sensorData;
		wrapData();
		if (sensorData != null) {
			detectionListAdapter = new DetectionListAdapter(context, sensorData);
		}
	}

	/**
	 * Rebuilds the merged list in place. normalData must be non-null and, when sensors are
	 * present, hold at least two entries, or addAll at index 2 throws IndexOutOfBoundsException.
	 */
	private void wrapData() {
		if (wrapData == null) {
			wrapData = new ArrayList<>();
		}
		wrapData.clear();
		wrapData.addAll(normalData);
		if (sensorData != null) {
			wrapData.addAll(2, sensorData);
		}

	}


	@Override
	public void notifyDataSetChanged() {
		wrapData();
		if (detectionListAdapter != null)
			detectionListAdapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Each entry's type field must be TYPE_NORMAL or TYPE_SENSOR to fit the two view types
		// declared above.
		return wrapData.get(position).type;
	}

	@Override
	public int getCount() {
		return wrapData.size();
	}

	@Override
	public Object getItem(int position) {
		return wrapData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView leftT;
		public TextView tips;
		public TextView rightT;
		public ImageView rightIcon;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_NORMAL:
				ViewHolder vh;
				if (null == convertView) {
					convertView = layoutInflater.inflate(R.layout.dev_dync_normal_item, parent, false);
					vh = new ViewHolder();
					vh.leftT = (TextView) convertView.findViewById(R.id.tv);
					vh.tips = (TextView) convertView.findViewById(R.id.tv_tip);
					vh.rightT = (TextView) convertView.findViewById(R.id.tv_right);
					vh.rightIcon = (ImageView) convertView.findViewById(R.id.icon2);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				DevDyncAlarmBean bean = (DevDyncAlarmBean) wrapData.get(position);
				vh.leftT.setText(bean.leftText);
				if (!TextUtils.isEmpty(bean.tips)) {
					vh.tips.setVisibility(View.VISIBLE);
					vh.tips.setText(bean.tips);
				} else {
					vh.tips.setVisibility(View.GONE);
				}
				vh.rightT.setText(bean.rightText);
				if (bean.rightIcon != 0) {
					vh.rightIcon.setImageResource(bean.rightIcon);
				} else {
					vh.rightIcon.setImageDrawable(null);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//中间区域点击事件

						if (null != l)
							l.onNormalClick(v,getNormalRealPos(position));
					}
				});
		// Only merged position 0 gets a right-icon click; other rows clear it, since a recycled
		// view may carry one from row 0.
		if(position==0){
			vh.rightIcon.setOnClickListener(new View.OnClickListener() {//右侧按钮点击事件,只有第一个有
				@Override
				public void onClick(View v) {
					if(null!=l){
						l.onRightIconClick(v,getNormalRealPos(position));
					}

				}
			});
		} else {
			vh.rightIcon.setOnClickListener(null);
			vh.rightIcon.setClickable(false);
		}
				break;
			case TYPE_SENSOR:
				// Sensors start at merged position 2, so merged 2 maps to sensor index 0.
				convertView = detectionListAdapter.getView(position - 2, convertView, parent);
				break;

		}

		return convertView;
	}

	/**
	 * Positions 0 and 1 are unchanged; later positions drop the sensor count. For example, with
	 * two sensors, merged position 4 maps to normal index 2.
	 */
	private int getNormalRealPos(int position) {
		if(position>1){
			if(sensorData!=null)
				position-=sensorData.size();
		}
		return position;
	}


	/**
	 * Both callbacks receive the index into normalData, not the merged position.
	 */
	public interface onClickListener {
		public void onNormalClick(View v, int pos);
		public void onRightIconClick(View v, int pos);
	}

}
