/*
 * Binds a caller-owned AlarmInfo list to item_log rows and hides each new row's drag view once,
 * when it is inflated. Each alarm's start time is split at its first space: the text before it
 * becomes the date header, and the text after it becomes the row's time.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevia.entity.AlarmInfo;
import com.xm.csee.R;

import java.util.List;

/**
 * Alarms of one sensor: the alarm's message, its extra text and its time, under a date header
 * for the first alarm of each day.
 */
public class DetectionMsgAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<AlarmInfo> mList;

	public DetectionMsgAdapter(Context context, List<AlarmInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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

	/**
	 * A start time with no space is treated as all date; null gives an empty string.
	 */
	private static String datePart(String time) {
		return time == null ? "" : time.split(" ")[0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_log, parent, false);
			convertView.findViewById(R.id.show_drag_view).setVisibility(View.GONE);
		}
		AlarmInfo info = mList.get(position);
		String date = datePart(info.getStartTime());
		TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
		// A header shows only where the date differs from the row above, so rows of one day must
		// be adjacent to share one header. Null times group with other null times.
		boolean header = position == 0 || !date.equals(datePart(mList.get(position - 1).getStartTime()));
		title.setVisibility(header ? View.VISIBLE : View.GONE);
		title.setText(date);
		((TextView) convertView.findViewById(R.id.tv_log_devName)).setText(info.getPushMsg());
		String extra = info.getExtUserData();
		((TextView) convertView.findViewById(R.id.tv_log_title)).setText(extra == null ? "" : extra);
		String time = info.getStartTime();
		((TextView) convertView.findViewById(R.id.tv_log_time)).setText(time != null && time.contains(" ") ? time.substring(time.indexOf(' ') + 1) : time);
		return convertView;
	}
}
