/*
 * Shows one row per day with its name and a checkbox, and writes each toggle back into the shared
 * DayData list. A toggle that would leave no day checked is not stored, and redrawing the list
 * restores the box, so once any day is checked at least one stays checked.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xm.csee.R;
import com.sydevia.data.DayData;

import java.util.List;

// 星期适配器
public class weekAdapter extends BaseAdapter {

	private List<DayData> DayList;
	private LayoutInflater inflater;
	private Context context;

	public weekAdapter(Context context, List<DayData> DayList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.DayList = DayList;
	}

	@Override
	public int getCount() {
		return DayList.size();
	}

	@Override
	public Object getItem(int position) {
		return DayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// holder and listener.
		convertView = inflater.inflate(R.layout.day_item, parent, false);
		holder.dayTitle = (TextView) convertView.findViewById(R.id.tv_day);
		holder.dayTitle.setText(DayList.get(position).getName());
		holder.dayCheck = (CheckBox) convertView.findViewById(R.id.cb_day);

		// The state is set before the listener is attached, so filling in the row does not run the
		// check logic.
		holder.dayCheck.setChecked(DayList.get(position).getCheck());
		holder.dayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A check is always kept; an uncheck only while at least one other day stays checked
				boolean isCheck = false;
				// Example: if only this day is checked and the user unchecks it, the loop finds no
				// other checked day and isChecked is false, so nothing is stored.
				for(int i =0;i<DayList.size();i++){
					if(DayList.get(i).getCheck()&&i!=position){
						isCheck = true;
					}
				}

				if(isCheck || isChecked){
					DayList.get(position).setCheck(isChecked);
				}

				// Redrawing resets a refused change to the stored state.
				weekAdapter.this.notifyDataSetChanged();

			}
		});
		convertView.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		TextView dayTitle;
		CheckBox dayCheck;
	}

}
