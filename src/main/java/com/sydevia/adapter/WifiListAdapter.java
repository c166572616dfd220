/*
 * Binds a list of Wi-Fi scan results to list rows. Each row shows the network name, a lock icon
 * and a signal-strength icon, and its text color marks whether its position equals the hosting
 * activity's cur_pos. Rows are recycled through a holder kept in each view's tag, so views are
 * only looked up when a new row is inflated. updateData swaps in a new list and asks the attached
 * list to redraw.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.utils.XUtils;
import com.xm.csee.R;
import com.sydevia.activity.SwitchNetWorkActivity;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; when null, getCount reports no rows.
	 */
	private List<ScanResult> mScanResults;
	private Context mContext;

	public WifiListAdapter(List<ScanResult> mScanResult, Context mContext) {
		super();
		this.mScanResults = mScanResult;
		this.mContext = mContext;
	}

	class ViewHolder {
		ImageView single;
		TextView name;
		ImageView lock;
	}

	@Override
	public int getCount() {
		return mScanResults != null ? mScanResults.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mScanResults != null ? mScanResults.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.config_network_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.wifi_SSID);
			viewHolder.single = (ImageView) convertView.findViewById(R.id.wifi_single);
			viewHolder.lock = (ImageView) convertView.findViewById(R.id.wifi_lock);
			// Storing the holder lets a recycled row skip the findViewById lookups on later calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ScanResult scanResult = mScanResults.get(position);
		viewHolder.name.setText(scanResult.SSID);

		// A result of zero clears the lock image; any other value shows it.
		int enc = XUtils.getCapabilities(scanResult.capabilities);
		if (enc == 0) {
			viewHolder.lock.setBackground(null);
		} else {
			viewHolder.lock.setBackgroundResource(R.drawable.wifi_lock);
		}

		try{
			// The context must be a SwitchNetWorkActivity, or the cast throws; the catch prints it
			// and the row keeps whatever text color it had before.
			if(position ==  ((SwitchNetWorkActivity)mContext).cur_pos){
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
			}else{
				viewHolder.name.setTextColor(mContext.getResources().getColor(com.ui.libs.R.color.line_color));
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		// Level is compared as a magnitude, so -75 gives 75, which fails the 100 and 80 tests,
		// passes the 70 test and picks wifi_ss_1; a magnitude of 50 or less gets wifi_ss_4.
		if (Math.abs(scanResult.level) > 100) {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_0);
		} else if (Math.abs(scanResult.level) > 80) {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_1);
		} else if (Math.abs(scanResult.level) > 70) {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_1);
		} else if (Math.abs(scanResult.level) > 60) {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_2);
		} else if (Math.abs(scanResult.level) > 50) {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_3);
		} else {
			viewHolder.single.setImageResource(R.drawable.wifi_ss_4);
		}

		return convertView;
	}

	public void updateData(List<ScanResult> mScanResults) {
		this.mScanResults = mScanResults;
		notifyDataSetChanged();
	}
}
