/*
 * Shows the devices found by a network search as list rows, one per SDK_CONFIG_NET_COMMON_V2
 * entry, with host name, serial number and IP. The list is empty until updateData supplies a
 * non-null list, which replaces the rows and triggers a redraw.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.xm.csee.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class SearchDevAdapter extends BaseAdapter {

	private Context mContext;

	private List<SDK_CONFIG_NET_COMMON_V2> devlist;

	public SearchDevAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The adapter starts with no list, so this reports zero rows until updateData has run.
		return devlist == null ? 0 : devlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder = null;
		// A fresh row inflates the layout once and keeps its three TextViews in a ViewHolder
		// stored as the view's tag. Recycled rows then reuse them without calling findViewById
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_device, null);
			holder.devname_tv = (TextView) view.findViewById(R.id.devname_tv);
			holder.ip_sn_tv = (TextView) view.findViewById(R.id.ip_sn_tv);
			holder.ip = (TextView) view.findViewById(R.id.ip_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		String s = G.ToString(devlist.get(position).st_00_HostName);
		if (s != null) {
			holder.devname_tv.setText(s);
		} else {
			// If G.ToString gives null for the host name, the row shows the localized "devname"
			// text instead.
			holder.devname_tv.setText(FunSDK.TS("devname"));
		}

		s = G.ToString(devlist.get(position).st_14_sSn);
		holder.ip_sn_tv.setText(s);
		
		holder.ip.setText(devlist.get(position).st_01_HostIP.getIp());

		return view;
	}

	public void updateData(List<SDK_CONFIG_NET_COMMON_V2> devlist) {
		// A null list is ignored, so the rows already shown stay as they are.
		if (devlist == null) {
			return;
		}
		SoftReference<List<SDK_CONFIG_NET_COMMON_V2>> soft = new SoftReference<List<SDK_CONFIG_NET_COMMON_V2>>(
				devlist);
		this.devlist = soft.get();
		if (this.devlist == null) {
			// If the reference reads back null, the list passed in is stored directly.
			this.devlist = devlist;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView devname_tv;
		TextView ip_sn_tv;
		TextView ip;
	}
}
