/*
 * Edits the alarm time periods of the motion-detect config held in DataCenter. show copies the
 * TimeSection table and turns each section index from 1 up into a TimeItem. refresh lists each
 * item as its time range and weekday names, and checks the enabled rows. A row tap toggles the
 * item and writes it straight into the live table. Leaving without saving prompts, then puts the
 * copied table back. The tick writes every item, sends the whole config and leaves the reply to
 * OnFunSDKResult.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.entity.TimeItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the alarm time periods of Detect.MotionDetect (TimeSection sections 1.., one row each,
 * position p = section p + 1). Tapping a row turns the period on or off; the tick saves the
 * config to the device.
 */
public class AlarmPeriodDlg extends BaseDlg {

	/**
	 * This is DataCenter's own bean, edited in place, so unsaved row taps already show in it.
	 */
	public AlarmInfoBean mAlarmInfo;
	/**
	 * Set only by the tick. While false, the back button prompts before closing.
	 */
	public boolean isSave = false;

	private Dialog mDlg;
	private Activity mActivity;
	private XTitleBar mTitle;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private final List<TimeItem> mItems = new ArrayList<TimeItem>();
	/**
	 * Per-day copies of the table taken in show. The discard path puts them back.
	 */
	private String[][] mSavedSections;
	private int mUserId;

	public AlarmPeriodDlg(Activity activity) {
		mActivity = activity;
		mUserId = FunSDK.RegUser(this);
		mDlg = new Dialog(mActivity, R.style.MyDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_period, null);
		mTitle = (XTitleBar) view.findViewById(R.id.alarm_period_title);
		mListView = (ListView) view.findViewById(R.id.alarm_period_list);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_multiple_choice);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TimeItem item = mItems.get(position);
				item.enable = !item.enable;
				// Enabling a period that has no weekdays selects all seven: 0x7F sets bits 0 to 6,
				// Sunday to Saturday in refresh.
				if (item.enable && item.weekMask == 0) {
					item.weekMask = 0x7F;
				}
				update(position, item);
			}
		});
		BaseActivity.InitItemLaguage(GetRootLayout(view));
		mDlg.setContentView(view);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				if (!isSave) {
					XMPromptDlg.onShow(mActivity, FunSDK.TS("save_tip"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The prompt's listener restores the table copied in show, undoing the
							// row taps, then closes.
							if (mAlarmInfo != null && mSavedSections != null) {
								mAlarmInfo.EventHandler.TimeSection = mSavedSections;
							}
							mDlg.dismiss();
						}
					}, null);
				} else {
					mDlg.dismiss();
				}
			}
		});
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// The config is only sent here. The dialog closes at once, and the result arrives
				// later in OnFunSDKResult.
				saveConfig();
				isSave = true;
				mDlg.dismiss();
			}
		});
	}

	public void show() {
		mAlarmInfo = DataCenter.Instance().mAlarmInfoBean;
		// Without a config or a TimeSection table, only a toast appears and the dialog is not
		// shown.
		if (mAlarmInfo == null || mAlarmInfo.EventHandler.TimeSection == null) {
			Toast.makeText(mActivity, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
			return;
		}
		isSave = false;
		mItems.clear();
		String[][] sections = mAlarmInfo.EventHandler.TimeSection;
		mSavedSections = new String[sections.length][];
		for (int d = 0; d < sections.length; d++) {
			// Each day's row is cloned, so writes into the live rows leave this copy as it was.
			mSavedSections[d] = sections[d] != null ? sections[d].clone() : null;
		}
		// The section count comes from day 0's row. Section 0 is skipped, so a row of 5 entries
		// gives 4 items, with position p for section p + 1.
		int count = sections.length > 0 && sections[0] != null ? sections[0].length : 0;
		for (int k = 1; k < count; k++) {
			mItems.add(readItem(sections, k));
		}
		refresh();
		mDlg.show();
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	/**
	 * Replaces the period at the row position and writes it into the config's TimeSection.
	 */
	public void update(int position, TimeItem item) {
		// Null items and positions outside the list are ignored.
		if (item == null || position < 0 || position >= mItems.size()) {
			return;
		}
		mItems.set(position, item);
		if (mAlarmInfo != null) {
			item.setTimeSection(position + 1, mAlarmInfo.EventHandler.TimeSection);
		}
		refresh();
	}

	/**
	 * Section k of every weekday, "1 00:00:00-24:00:00": on for the weekdays whose entry starts
	 * with 1, times from the first weekday.
	 */
	private TimeItem readItem(String[][] sections, int k) {
		TimeItem item = new TimeItem();
		item.startTime = "00:00:00";
		item.endTime = "24:00:00";
		// At most seven day rows are read; further rows are not used.
		for (int d = 0; d < sections.length && d < 7; d++) {
			String s = sections[d] != null && k < sections[d].length ? sections[d][k] : null;
			// Entries shorter than 3 characters cannot hold a flag, a space and times, so they are
			// skipped.
			if (s == null || s.length() < 3) {
				continue;
			}
			// Dropping the flag and space, "1 08:00:00-18:00:00" gives ["08:00:00", "18:00:00"].
			String[] times = s.substring(2).split("-");
			// Times come from day 0 only; the other days add just their on or off flag.
			if (d == 0 && times.length == 2) {
				item.startTime = times[0];
				item.endTime = times[1];
			}
			if (s.startsWith("1")) {
				// Day d sets bit d. If days 0 and 6 start with "1", the mask is 0x41.
				item.weekMask |= 1 << d;
			}
		}
		item.enable = item.weekMask != 0;
		return item;
	}

	private void refresh() {
		// getShortWeekdays is indexed by the Calendar day constants, Sunday = 1, so SUNDAY + d
		// maps bit 0 to Sunday.
		String[] days = new DateFormatSymbols().getShortWeekdays();
		mAdapter.clear();
		for (int i = 0; i < mItems.size(); i++) {
			TimeItem item = mItems.get(i);
			StringBuilder text = new StringBuilder(item.startTime + "-" + item.endTime);
			for (int d = 0; d < 7; d++) {
				if ((item.weekMask & (1 << d)) != 0) {
					text.append(' ').append(days[Calendar.SUNDAY + d]);
				}
			}
			mAdapter.add(text.toString());
		}
		// Checks are set after the rows are added, because setItemChecked works by row position.
		for (int i = 0; i < mItems.size(); i++) {
			mListView.setItemChecked(i, mItems.get(i).enable);
		}
	}

	private void saveConfig() {
		if (mAlarmInfo == null) {
			return;
		}
		// Every item is written back with the same position + 1 mapping before the config is sent.
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setTimeSection(i + 1, mAlarmInfo.EventHandler.TimeSection);
		}
		LoadingDialog.getInstance(mActivity).show("");
		FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "Detect.MotionDetect",
				HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), mAlarmInfo), 0, 5000, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The loading dialog closes on any result, failed or not.
		LoadingDialog.getInstance(mActivity).dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
			return 0;
		}
		// The success toast appears only for a write reply about this config.
		if (msg.what == 5129 && ex.str != null && ex.str.startsWith("Detect.MotionDetect")) {
			Toast.makeText(mActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
		}
		return 0;
	}
}
