/*
 * Changes the device's admin password. The OK button is enabled as soon as the old or new field
 * has text, and each change to the new field overwrites the confirm field with a copy. modifySave
 * checks that new and confirm match, MD5-encrypts old and new with the SDK and sends a
 * ModifyPassword config. OnFunSDKResult closes the loading dialog; on reply 5129 it saves the
 * plain new password as the device's local admin password and closes the screen.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPsdManageActivity extends IDRBaseActivity {


	private XTitleBar mTitle;
	private ButtonCheck mBcOld;
	private ButtonCheck mBcNew;
	private ButtonCheck mBcSure;
	private Button mBtnOk;
	private UserPassEditText mOldPwd;
	private UserPassEditText mNewPwd;
	private UserPassEditText mSurePwd;
	private String oldPsd;
	private String newPsd;
	/**
	 * hasOld and hasNew track whether each field is non-empty. The OK button is green and enabled
	 * while at least one of them is true, and gray and disabled when both are empty.
	 */
	private boolean hasOld=false;
	private boolean hasNew=false;

	@Override
	protected void initActivity() {
		setContentView(R.layout.devset_psd);
		initView();
	}

	private void initView(){
		mTitle = (XTitleBar)findViewById(R.id.dev_psd_title);
		mBcOld = (ButtonCheck) findViewById(R.id.modify_show_old_pwd_iv);
		mBcNew = (ButtonCheck) findViewById(R.id.modify_show_new_pwd_iv);
		mBcSure = (ButtonCheck) findViewById(R.id.modify_show_sure_pwd_iv);
		mBtnOk = (Button) findViewById(R.id.modify_ok_btn);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		mOldPwd = (UserPassEditText) findViewById(R.id.modify_old_pwd);

		mOldPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// For example, typing one character in the old field while the new field is empty
				// sets hasOld to true and enables the button; deleting that character disables it
				// again.
				hasOld = mOldPwd.getText().length() != 0;
				if (!hasOld && !hasNew) {
					mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBtnOk.setEnabled(false);
				}else{
					mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBtnOk.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Each eye toggle calls SetPassWordEditText for its own field id; the three listeners
		// differ only in that id.
		mBcOld.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				SetPassWordEditText(R.id.modify_old_pwd);
				return true;
			}
		});
		mBcNew.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				SetPassWordEditText(R.id.modify_new_pwd);
				return true;
			}
		});
		mBcSure.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				SetPassWordEditText(R.id.modify_sure_pwd);
				return true;
			}
		});
		mNewPwd = (UserPassEditText) findViewById(R.id.modify_new_pwd);
		mSurePwd = (UserPassEditText) findViewById(R.id.modify_sure_pwd);
		mNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				hasNew = mNewPwd.getText().length() != 0;
				if (!hasOld && !hasNew) {
					mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBtnOk.setEnabled(false);
				}else{
					mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBtnOk.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Mirrors the new password into the confirm field, so after typing here the match
				// check in modifySave passes unless the confirm field is edited afterwards.
				String sure = editable.toString();
				mSurePwd.setText(sure);
			}
		});
		mBcOld.Checked(true);
		mBcNew.Checked(true);
		SetShowPsd(R.id.modify_old_pwd, true);
		SetShowPsd(R.id.modify_new_pwd, true);
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.modify_ok_btn:
			modifySave();
			break;
		}
	}
	private void modifySave() {
		// The match is checked on the plain text before encryption; a mismatch shows a toast and
		// sends nothing.
		if (!GetEditText(R.id.modify_new_pwd).equals(GetEditText(R.id.modify_sure_pwd))) {
			Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Both passwords are sent as DevMD5Encrypt output with EncryptType MD5; the plain new
		// password is used again only after success.
		oldPsd = FunSDK.DevMD5Encrypt(GetEditText(R.id.modify_old_pwd));
		newPsd = FunSDK.DevMD5Encrypt(GetEditText(R.id.modify_new_pwd));
		
		
		JSONObject data = new JSONObject();
		try {
			data.put("EncryptType", "MD5");
			data.put("NewPassWord", newPsd);
			data.put("PassWord", oldPsd);
			data.put("SessionID", "0x6E472E78");
			data.put("UserName", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside touches cannot cancel the dialog, so it stays until OnFunSDKResult dismisses it.
		getLoadingDlg().show();
		getLoadingDlg().setCanceledOnTouchOutside(false);
		FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "ModifyPassword", data.toString(), -1, 5000, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Dismissed before the result is checked, so both errors and successes close the dialog.
		getLoadingDlg().dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what,msg.arg1,msgContent.str, false);
			return 0;
		}
		switch (msg.what) {
		case 5129:
			// Stores the new plain password for this device id and the admin user, reading it from
			// the field again, so the field must still hold the value that was sent.
			FunSDK.DevSetLocalPwd(GetCurDevId(), "admin", GetEditText(R.id.modify_new_pwd));
			Toast.makeText( this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean loginMode) {
		return false;
	}

	@Override
	protected void createWeakResult(boolean isSwitchPwd) {
	}
}
