/*
 * Base list adapter that leaves only row binding to subclasses. getView gets a new or recycled
 * holder from ViewHolder.get for the single layoutId, passes it with the item and position to
 * convert, and returns the holder's root view.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的适配器
 * 
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected List<T> mDatas;
	protected Context mContext;
	protected LayoutInflater mInflater;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		this.layoutId=layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume a non-null list
		// whenever they are called.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference and redraws; no copy is made.
	 */
	public void updateData(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId,
				position);		
		convert(holder, getItem(position), position);
		return holder.getConvertView();

	}

	/**
	 * Subclasses fill the holder's views from the item; index is the row position.
	 */
	public abstract void convert(ViewHolder holder, T t, int index);

}
