/*
 * Lets the user change their account password. On create it asks FunSDK for the account's details,
 * using the username stored in preferences and the password held in DataCenter, and the reply
 * fills the username field with the mail address or, failing that, the username. Text watchers on
 * the old and new password fields enable the OK button only while both fields are non-empty, and
 * each edit of the new password is copied into the confirmation field. Pressing OK rejects an
 * unchanged password, runs the local checks in onCheckIsRight, then sends the edit request and
 * shows a loading dialog. OnFunSDKResult dismisses the wait, shows errors, and on the success code
 * saves the new password before closing.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.ErrorPromptDlg;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;
import com.utils.VerificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserPwdActivity extends BaseActivity{
	
    private XTitleBar mTitle;
    private UserPassEditText mOldPwd, mNewPwd, mSurePwd;
    private Button			mBcbOK;
    private ButtonCheck mBcOldPwdEye,mBcNewPwdEye1,mBcNewPwdEye2; //修改密码处==》隐藏或者显示密码的按钮
    /**
     * These flags record whether the old and new password fields are non-empty. Each watcher reads
     * both flags, so the OK button always reflects the latest state of the pair.
     */
    private boolean hasOld=false;
	private boolean hasNew=false;

    @Override
	public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_user_password);
        // initData only sends the details request. The username field is filled later, when the
        // reply arrives through OnFunSDKResult.
        initData();
    	initView();
	}
    
    public void initData(){
    	String localUser = SPUtil.getInstance(this).getSettingParam("user_username","");
    	// The password comes from DataCenter's current value, not from the "user_password"
    	// preference.
    	String passWord = DataCenter.Instance().getCurrentUserPassword();
    	FunSDK.SysGetUerInfo(GetId(), localUser, passWord, 0);
    }

	public void initView() {
        mTitle = (XTitleBar)findViewById(R.id.title_layout);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
        
        mBcOldPwdEye = (ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv);
        mBcOldPwdEye.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				// Each eye button passes only its own field's id to SetShowPsd, so the three
				// fields toggle independently.
				SetShowPsd(R.id.modify_old_pwd);
                return true;
			}
		});
        mBcNewPwdEye2 = (ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv);
        mBcNewPwdEye2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				SetShowPsd(R.id.modify_sure_pwd);
				return true;
			}
		});
        mBcNewPwdEye1 = (ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv);
        mBcNewPwdEye1.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				SetShowPsd(R.id.modify_new_pwd);
				return true;
			}
		});
		//设置密码隐藏
		SetShowPsd(R.id.modify_old_pwd, true);
	    SetShowPsd(R.id.modify_new_pwd, true);
	    
	    mOldPwd = (UserPassEditText)findViewById(R.id.modify_old_pwd);
	    mOldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing "a" into the old password while the new field is empty gives
				// hasOld true and hasNew false, so the button stays gray and disabled.
				hasOld = mOldPwd.getText().length() != 0;
				if (hasOld && hasNew) {
					mBcbOK.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBcbOK.setEnabled(true);
				} else {
					mBcbOK.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBcbOK.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
        });
        mNewPwd = (UserPassEditText)findViewById(R.id.modify_new_pwd);
        mSurePwd = (UserPassEditText)findViewById(R.id.modify_sure_pwd);
	    mNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				hasNew = mNewPwd.getText().length() != 0;
				if (hasOld && hasNew) {
					mBcbOK.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBcbOK.setEnabled(true);
				} else {
					mBcbOK.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBcbOK.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				// Because the new password is mirrored here, the match check in onCheckIsRight
				// fails only if the confirmation field is edited afterwards. Clearing the new
				// field also clears the confirmation.
				mSurePwd.setText(editable);
			}
        });
	    
		// These two eye buttons start checked, paired with the SetShowPsd calls above. The
		// confirmation field and its eye button keep their layout defaults.
		mBcOldPwdEye.Checked(true);
		mBcNewPwdEye1.Checked(true);
		
        mBcbOK = (Button)findViewById(R.id.modify_ok_btn);
		// Clicks on OK reach OnClicked with the button's id, because the activity itself is the
		// listener.
		mBcbOK.setOnClickListener(this);
	}
	
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.modify_ok_btn://提交
			// Identical old and new text shows a toast and sends nothing. The comparison is exact
			// string equality, so "abc" and "abc " count as different.
			if(mOldPwd.getText().toString().equals(mNewPwd.getText().toString())){
				Toast.makeText(this, FunSDK.TS("TR_modify_user_psd"), Toast.LENGTH_LONG).show();
				break;
			}
			onModify();
			break;
		case R.id.modify_show_old_pwd_iv://修改密码处==》隐藏或者显示密码的按钮
			// The boolean returned by SetPassWordEditText sets the eye button's selected state.
			if(SetPassWordEditText(R.id.modify_old_pwd))
			{
				((ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv)).setSelected(true);
			}else
			{
				((ButtonCheck)findViewById(R.id.modify_show_old_pwd_iv)).setSelected(false);
			}
			break;
		case R.id.modify_show_sure_pwd_iv:
			if(SetPassWordEditText(R.id.modify_sure_pwd))
			{
				((ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv)).setSelected(true);
			}else
			{
				((ButtonCheck)findViewById(R.id.modify_show_sure_pwd_iv)).setSelected(false);
			}
			break;
		case R.id.modify_show_new_pwd_iv:
			if(SetPassWordEditText(R.id.modify_new_pwd))
			{
				((ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv)).setSelected(true);
			}else
			{
				((ButtonCheck)findViewById(R.id.modify_show_new_pwd_iv)).setSelected(false);
			}
		default:
			break;
		}
	}
	/**
	 * 修改密码
	 */
	private void onModify() {

		if( !onCheckIsRight() )
		{
			return;
		}

		// The request uses the username field's text, which the details reply filled in, rather
		// than the preferences username. The loading dialog cannot be dismissed by touching
		// outside it.
		FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
		getLoadingDlg().show();
		getLoadingDlg().setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 检查输入是否有效
	 * @return
	 */
	private boolean onCheckIsRight() {
		// Checks run in a fixed order and stop at the first failure, each showing one error dialog
		// on the current activity. The order is: empty username, empty old password, empty new
		// password, new password rejected by VerificationUtils, new password equal to the
		// username, new password not matching the confirmation, then no network.
		if (StringUtils.isStringNULL(GetEditText(R.id.modify_username)))
		{
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("noempty_username"),"",false).onShow();
			return false;
		}

		if (StringUtils.isStringNULL(GetEditText(R.id.modify_old_pwd)))
		{
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("password_error2"),"",false).onShow();
			return false;
		}

		if (StringUtils.isStringNULL(GetEditText(R.id.modify_new_pwd)))
		{
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("password_error2"),"",false).onShow();
			return false;
		}


		if( !VerificationUtils.isCorrectPassword(GetEditText(R.id.modify_new_pwd)) )
		{
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg( FunSDK.TS("edit_pwd_error3"),"",false).onShow();
			return false;
		}

		if(StringUtils.contrast(GetEditText(R.id.modify_username) , GetEditText(R.id.modify_new_pwd)))
		{
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("edit_pwd_error7"),"",false).onShow();
			return false;
		}

		//检查两次密码输入是否相同
		if (!StringUtils.contrast(GetEditText(R.id.modify_new_pwd),GetEditText(R.id.modify_sure_pwd))) {
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("register_pass_notsame"),"",false).onShow();
			return false;
		}
		
		//检查网络
		int netType = CheckNetWork.NetWorkUseful(this);
		// Only a return value of 0 from NetWorkUseful counts as no connection; any other value
		// passes.
		if(netType == 0){
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("net_disabled"),"",false).onShow();
			return false;
		}
		return true;
	}

	
	@Override
	public int OnFunSDKResult(Message msg,MsgContent msgContent) {
		// The wait is dismissed for every result, errors included, before any branch is chosen.
		APP.DismissWait();
		// A negative arg1 is shown through ErrorManager, and no branch below runs. A failed edit
		// therefore leaves the stored password unchanged.
		if( msg.arg1 < 0 ){
			ErrorManager.Instance().ShowError(msg.what,msg.arg1,msgContent.str,false);
			return 0;
		}

		// On this code the new password is written both to preferences and to DataCenter, so later
		// requests that read either source use it.
		if(msg.what == 5013){
			SPUtil.getInstance(this).setSettingParam("user_password", GetEditText(R.id.modify_new_pwd));
			DataCenter.Instance().setCurrentUserPassword(GetEditText(R.id.modify_new_pwd));
			Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
			finish();
		}else if(msg.what == 5039){
			
			// On this code the edit request is sent again with the current field values; the
			// loading dialog is not shown again.
			FunSDK.SysEditPwdXM(GetId(), GetEditText(R.id.modify_username), GetEditText(R.id.modify_old_pwd), GetEditText(R.id.modify_new_pwd), 0);
			
		}else if (msg.what == 5049) {
			JSONObject userInfoJson;
			try {
				// The reply must contain a "data" object with both "mail" and "username".
				// getString throws if either key is missing, and the caught exception leaves the
				// username field as it was.
				userInfoJson = new JSONObject(msgContent.str).getJSONObject("data");
				String mail = userInfoJson.getString("mail");
				String username = userInfoJson.getString("username");
				// When isStringNULL reports the mail as empty, the username is shown instead.
				if (!StringUtils.isStringNULL(mail)) {
					SetEditText(R.id.modify_username, mail);
				}else{
					SetEditText(R.id.modify_username, username);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean isAutoLogin) {
		return false;
	}

}
