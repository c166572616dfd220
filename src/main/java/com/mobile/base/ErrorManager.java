package com.mobile.base;

import android.app.Activity;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.ui.base.APP;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the device/cloud SDK's error codes to the user, in the text FunSDK.TS gives for each code.
 */
public class ErrorManager {
	private static final Map<Integer, String> ERRORS = new HashMap<>();
	private static ErrorManager sInstance;

	static {
		// The codes the app's screens name, with the meaning they give them, and the SDK's account/device lookups.
		Object[] table = {
				-11301, "EE_DVR_PASSWORD_NOT_VALID",
				-11401, "EE_DVR_OPT_REBOOT",
				-11406, "EE_DVR_NOT_SUPPORT", -400009, "EE_DVR_NOT_SUPPORT",
				-400010, "NO_Record",
				-70153, "No_SDcard",
				-222400, "EE_NOT_FOUND_ALARM_INFO",
				-604101, "EE_DEV_ALREADY_ADDED", -200004, "EE_DEV_ALREADY_ADDED", -99992, "EE_DEV_ALREADY_ADDED",
				-604010, "TR_Code_Error",
				-604000, "TR_Pwd_Error",
				-604034, "EE_ACCOUNT_NOT_BIND",
				-604600, "EE_WECHAT_ALARM_NOT_OPEN",
				-213630, "EE_CLOUD_AUTHENTICATION_FAILURE",
				-213706, "EE_USER_NAME_NOT_VALID",
				-604003, "EE_ACCOUNT_NOT_EXIST",
				-604200, "EE_DEV_SN_NOT_VALID",
				-10005, "EE_DEV_NOT_FOUND",
		};
		for (int i = 0; i < table.length; i += 2) {
			ERRORS.put((Integer) table[i], (String) table[i + 1]);
		}
	}

	public static synchronized ErrorManager Instance() {
		if (sInstance == null) {
			sInstance = new ErrorManager();
		}
		return sInstance;
	}

	/** The user text for an SDK error code; "" for a code it does not know. */
	public static String GetSDKStrErrorByNO(int errorNo) {
		String key = ERRORS.get(errorNo);
		return key == null ? "" : FunSDK.TS(key);
	}

	public void ShowError(int msgId, int errorNo, String str, boolean showDialog) {
		ShowError(msgId, errorNo, str, showDialog, null);
	}

	/**
	 * Tells the user of the error of request msgId: in a dialog when showDialog, else in a toast. A wrong
	 * device password (-11301) with a listener opens the password prompt instead; its OK re-sends the request
	 * through the listener.
	 */
	public void ShowError(int msgId, int errorNo, String str, boolean showDialog,
						  PwdErrorManager.OnRepeatSendMsgListener listener) {
		Activity activity = APP.CurActive();
		if (errorNo == -11301 && listener != null && activity != null) {
			XMPromptDlg.onShowPasswordErrorDialog(activity,
					DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID), msgId, listener);
			return;
		}
		String text = GetSDKStrErrorByNO(errorNo);
		if (text.isEmpty()) {
			text = FunSDK.TS("operator_failed") + "(" + errorNo + ")";
		}
		if (showDialog && activity != null && !activity.isFinishing()) {
			XMPromptDlg.onShow(activity, text, null, true);
		} else {
			Toast.makeText(activity != null ? activity : MyApplication.getInstance(), text, Toast.LENGTH_LONG).show();
		}
	}
}
