/*
 * Builds each alarm row in code rather than from a layout: a weighted text column with message and
 * time, then the video mark and the picture button, all reached later through a Holder kept in the
 * view's tag. setHasStoreCard and setPreviewBackClickListener only change rows bound after they
 * are called, since nothing here refreshes the list.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.entity.AlarmInfo;
import com.xm.device.idr.model.IDRMsgPushModel;

import java.util.List;

/**
 * Alarm messages of a doorbell: the message (missed or received call, loitering) and its time, a
 * picture button for alarms that have a picture (reported to the PreviewBackClickListener) and,
 * when the device has a storage card, a mark that the recording can be played.
 */
public class MessageNotificationAdapter extends BaseAdapter {
	private final List<AlarmInfo> mList;
	private final Context mContext;
	private PreviewBackClickListener mPreviewListener;
	private boolean mHasStoreCard;

	public MessageNotificationAdapter(List<AlarmInfo> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void setPreviewBackClickListener(PreviewBackClickListener listener) {
		mPreviewListener = listener;
	}

	public void setHasStoreCard(boolean hasStoreCard) {
		mHasStoreCard = hasStoreCard;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mList == null ? 0 : mList.size();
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
	 * Views of one row, created once per new row and reused when the row is recycled.
	 */
	private static class Holder {
		TextView msg, time, video, pic;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			// 10 dp in pixels, e.g. 20 px at density 2.0; half of it pads the picture button
			// vertically.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 lets the text column take all the width the video mark and
			// picture button leave.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			h = new Holder();
			h.msg = new TextView(mContext);
			h.msg.setTextColor(0xFF000000);
			h.time = new TextView(mContext);
			h.time.setTextColor(0xFF888888);
			texts.addView(h.msg);
			texts.addView(h.time);
			h.video = new TextView(mContext);
			h.video.setTextColor(0xFF2F8EF4);
			h.video.setPadding(pad, 0, pad, 0);
			row.addView(h.video);
			h.pic = new TextView(mContext);
			h.pic.setTextColor(0xFFFFFFFF);
			h.pic.setBackgroundColor(0xFF2F8EF4);
			h.pic.setPadding(pad, pad / 2, pad, pad / 2);
			row.addView(h.pic);
			convertView = row;
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		AlarmInfo info = mList.get(position);
		// A bell press reads as a missed call, or as a received one once answered here
		// (AlarmMessActivity relabels it).
		int name = info.getEvent() == null ? -1 : IDRMsgPushModel.getAlarmName(info.getEvent());
		// Any value other than -1 is used as a string resource id; -1, also taken for a null
		// event, falls back to the push message.
		h.msg.setText(name == -1 ? info.getPushMsg() : mContext.getString(name));
		h.time.setText(info.getStartTime());
		h.video.setText(FunSDK.TS("type_video"));
		// The video mark follows only the adapter-wide storage card flag, not the alarm itself.
		h.video.setVisibility(mHasStoreCard ? View.VISIBLE : View.GONE);
		h.pic.setText(FunSDK.TS("Have_Picture"));
		// The picture button shows only when the alarm reports a picture size above 0.
		h.pic.setVisibility(info.getPicSize() > 0 ? View.VISIBLE : View.GONE);
		// A new listener is set on each bind so a recycled button reports this row's position;
		// mPreviewListener is read at tap time, so a listener set later still gets taps.
		h.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPreviewListener != null) {
					mPreviewListener.onclick(position);
				}
			}
		});
		return convertView;
	}
}
