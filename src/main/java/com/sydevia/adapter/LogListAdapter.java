/*
 * Binds each FeedingRecordData of the list to a row inflated from the resource given to the
 * constructor, reusing the recycled view when the list hands one back. Each bind looks the child
 * views up again by id, so the resource must contain tvTitle, tv_log_devName, tv_log_title and
 * tv_log_time.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.data.FeedingRecordData;
import com.xm.csee.R;

import java.util.List;

/**
 * Feeding history rows (layout item_log): an optional date header, the device name, how it was
 * fed and how much, and the time.
 */
public class LogListAdapter extends ArrayAdapter<FeedingRecordData> {
	private final int mResource;

	public LogListAdapter(Context context, int resource, List<FeedingRecordData> list) {
		super(context, resource, list);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled one is refilled completely below, so no old
		// text carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		}
		FeedingRecordData data = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
		// Visibility is set on every bind, both ways, because a recycled row may have had its
		// header hidden.
		title.setVisibility(data.FeedingVisible ? View.VISIBLE : View.GONE);
		title.setText(data.FeedingDate);
		((TextView) convertView.findViewById(R.id.tv_log_devName)).setText(data.FeedingDev);
		((TextView) convertView.findViewById(R.id.tv_log_title)).setText(FunSDK.TS(data.FeedingType == 1 ? "feeding_auto" : "feeding_manual")
				+ " " + data.FeedingNum + FunSDK.TS("feeding_share"));
		((TextView) convertView.findViewById(R.id.tv_log_time)).setText(data.FeedingTime);
		return convertView;
	}
}
