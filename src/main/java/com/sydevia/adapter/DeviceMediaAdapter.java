/*
 * Binds a caller-owned list of H264_DVR_FILE_DATA records to the platform's two-line list rows.
 * The caller changes the list and then calls onUpdate.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.utils.XUtils;
import com.sydevia.widget.MyListView;

import java.util.List;

/**
 * Pictures on the device's card: the picture's time and its file name and size.
 */
public class DeviceMediaAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final MyListView mListView;
	private final List<H264_DVR_FILE_DATA> mList;

	public DeviceMediaAdapter(Context context, MyListView listView, List<H264_DVR_FILE_DATA> list) {
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		mList = list;
	}

	/**
	 * Shows the list as it is now.
	 */
	public void onUpdate() {
		notifyDataSetChanged();
		// Invalidating the list view's rows, besides notifying the adapter, also redraws the rows
		// already on screen.
		mListView.invalidateViews();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		H264_DVR_FILE_DATA data = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(XUtils.date2Str("yyyy/MM/dd HH:mm:ss", data.st_3_beginTime.getTime(0)));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(data.getFileName() + "  " + data.st_1_size + "KB");
		return convertView;
	}
}
