/*
 * Shows one image per drawable resource id in the ids array, as items of a spinner. refresh swaps
 * in a new array and redraws, and each item's position serves as both its item and its id.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xm.csee.R;

public class SpinnerAdapter extends BaseAdapter {

	int[] ids;
	private Activity mActivity;
	private ImageView mImageView;

	public SpinnerAdapter(Activity activity, int[] ids) {
		this.mActivity = activity;
		this.ids = ids;
	}

	public void refresh(int[] ids) {
		this.ids = ids;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// ids.length is the row count, so the constructor and refresh both need a non-null array.
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.monitor_spinner_item, null);
			mImageView = (ImageView) convertView.findViewById(R.id.image_item);
			// The ImageView itself is the tag of a recycled view. mImageView is overwritten on
			// every call, so it is only meaningful inside getView.
			convertView.setTag(mImageView);
		} else {
			mImageView = (ImageView) convertView.getTag();
		}
		mImageView.setImageResource(ids[position]);
		return convertView;
	}

}
