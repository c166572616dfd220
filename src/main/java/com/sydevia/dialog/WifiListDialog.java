/*
 * Builds in code a dialog with a title and a list of the networks in DataCenter's Wi-Fi list. The
 * adapter is made in the constructor and again on each onUpdateWifiData. A tap closes the dialog
 * and hands the network's SSID to the listener. show does nothing once the activity is finishing.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.adapter.WifiListAdapter;
import com.xm.csee.R;

/**
 * Lets the user pick a Wi-Fi network from the last scan (DataCenter's Wi-Fi list); the picked
 * SSID goes to the listener.
 */
public class WifiListDialog {
	private final Activity mActivity;
	private final Dialog mDlg;
	private final ListView mListView;
	private WifiListAdapter mAdapter;
	private OnWifiListener mListener;

	public interface OnWifiListener {
		void setWifi(String ssid);
	}

	public WifiListDialog(Activity activity) {
		mActivity = activity;
		mDlg = new Dialog(activity, R.style.SimpleDialog);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView title = new TextView(activity);
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		title.setTextColor(0xFF000000);
		title.setText(FunSDK.TS("Choose_wifi"));
		root.addView(title);
		mListView = new ListView(activity);
		// Height 0 with weight 1 lets the list take the height left under the title.
		root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are taken as ScanResult entries.
				ScanResult result = (ScanResult) mAdapter.getItem(position);
				// The dialog closes before the listener gets the SSID.
				mDlg.dismiss();
				if (result != null && mListener != null) {
					mListener.setWifi(result.SSID);
				}
			}
		});
		mDlg.setContentView(root);
		onUpdateWifiData();
	}

	public void setWifiListener(OnWifiListener listener) {
		mListener = listener;
	}

	/**
	 * Shows DataCenter's current Wi-Fi list.
	 */
	public void onUpdateWifiData() {
		// Each call builds a new adapter from the list DataCenter holds at that moment, so calling
		// it after a new scan refreshes the rows.
		mAdapter = new WifiListAdapter(DataCenter.Instance().mWifiList, mActivity);
		mListView.setAdapter(mAdapter);
	}

	public void show() {
		// A dialog is not shown for an activity that is finishing.
		if (!mActivity.isFinishing()) {
			mDlg.show();
		}
	}
}
