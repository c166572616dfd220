/*
 * Maps the snap and record flags of DataCenter's motion-detect config to two checkboxes. show
 * loads the boxes from the shared bean. The tick remembers the old flags, writes the checked ones
 * into the bean, sends the whole config and closes. If the write fails, OnFunSDKResult restores
 * the old flags; if it succeeds, it shows a toast and passes the new label to the listener.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

/**
 * Chooses what a motion alarm does: take a picture, record, or both. Works on the
 * Detect.MotionDetect config held in DataCenter and saves it to the device.
 */
public class AlarmTypeDlg extends BaseDlg {

	private Dialog mDlg;
	private Activity mActivity;
	private XTitleBar mTitle;
	private CheckBox mSnap, mRecord;
	private int mUserId;
	/**
	 * DataCenter's bean, changed in place when saving.
	 */
	private AlarmInfoBean mAlarmInfo;
	private OnSetTypeLs mOnSetTypeLs;
	/**
	 * Flags from before the last save, put back if that write fails.
	 */
	private boolean mOldSnap, mOldRecord;

	public interface OnSetTypeLs {
		/**
		 * Receives the label from getTypeText, which is empty when neither flag is on.
		 */
		void setType(String type);
	}

	public AlarmTypeDlg(Activity activity) {
		mActivity = activity;
		mUserId = FunSDK.RegUser(this);
		mDlg = new Dialog(mActivity, R.style.MyDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_type, null);
		mTitle = (XTitleBar) view.findViewById(R.id.alarm_type_title);
		mSnap = (CheckBox) view.findViewById(R.id.alarm_type_snap);
		mRecord = (CheckBox) view.findViewById(R.id.alarm_type_record);
		BaseActivity.InitItemLaguage(GetRootLayout(view));
		mDlg.setContentView(view);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				// Closes without saving. The next show resets the boxes from the bean.
				mDlg.dismiss();
			}
		});
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// The dialog closes right after sending; the instance stays registered and still
				// gets the reply.
				saveConfig();
				mDlg.dismiss();
			}
		});
	}

	public void setTypeLs(OnSetTypeLs ls) {
		mOnSetTypeLs = ls;
	}

	public void show() {
		mAlarmInfo = DataCenter.Instance().mAlarmInfoBean;
		// Without a config, only a toast appears and the dialog is not shown.
		if (mAlarmInfo == null) {
			Toast.makeText(mActivity, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
			return;
		}
		mSnap.setChecked(mAlarmInfo.EventHandler.SnapEnable);
		mRecord.setChecked(mAlarmInfo.EventHandler.RecordEnable);
		mDlg.show();
	}

	public void dismiss() {
		mDlg.dismiss();
	}

	private void saveConfig() {
		if (mAlarmInfo == null) {
			return;
		}
		// The old flags are kept before the bean is overwritten.
		mOldSnap = mAlarmInfo.EventHandler.SnapEnable;
		mOldRecord = mAlarmInfo.EventHandler.RecordEnable;
		mAlarmInfo.EventHandler.SnapEnable = mSnap.isChecked();
		mAlarmInfo.EventHandler.RecordEnable = mRecord.isChecked();
		LoadingDialog.getInstance(mActivity).show("");
		FunSDK.DevSetConfigByJson(mUserId, DataCenter.Instance().strOptDevID, "Detect.MotionDetect",
				HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), mAlarmInfo), 0, 5000, 0);
	}

	/**
	 * The label the settings list shows for the chosen type.
	 */
	private String getTypeText() {
		// Called after a successful write, when the bean already holds the new flags.
		boolean snap = mAlarmInfo.EventHandler.SnapEnable;
		boolean record = mAlarmInfo.EventHandler.RecordEnable;
		if (snap && record) {
			return FunSDK.TS("alarm_type_text");
		} else if (snap) {
			return FunSDK.TS("type_img");
		} else if (record) {
			return FunSDK.TS("type_video");
		}
		return "";
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		LoadingDialog.getInstance(mActivity).dismiss();
		if (msg.arg1 < 0) {
			// Rollback happens only for a failed write. Other failed messages just show the error.
			if (msg.what == 5129 && mAlarmInfo != null) {
				mAlarmInfo.EventHandler.SnapEnable = mOldSnap;
				mAlarmInfo.EventHandler.RecordEnable = mOldRecord;
			}
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
			return 0;
		}
		if (msg.what == 5129 && ex.str != null && ex.str.startsWith("Detect.MotionDetect")) {
			Toast.makeText(mActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
			if (mOnSetTypeLs != null) {
				// The label is passed on only after the device confirmed the save.
				mOnSetTypeLs.setType(getTypeText());
			}
		}
		return 0;
	}
}
