/*
 * Shows the user's menu: the user name, entries for mall, settings, feedback, bound phone and
 * about, and a logout action. For login type 1 it shows the stored username and asks FunSDK for
 * the user's details. The result handler reads phone and email from the reply and shows the
 * bound-phone entry only when neither is a valid phone number or email, setting mBind to true in
 * that case. onResume refreshes the name and repeats the details request only while mBind is true,
 * so a later reply can hide the entry again. Clicks are routed through onClick to other activities
 * or to logout.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 * @deprecated
 */
@Deprecated
public class PersonalCenterActivity extends BaseActivity{
	private XTitleBar mTitle;
	private ImageView mIvUser;
	private ListSelectItem mLsiPersonalSet, mLsiPersonalAbout;
	private ListSelectItem mLsiPersonalPhone,mLsiPersonalXM;
	private ListSelectItem mListFeedback;
	private TextView mTvName;
	private TextView mTvExitLogin;


	/**
	 * True only after a details reply found no usable phone or email; false before any reply
	 * arrives.
	 */
	private Boolean mBind = false;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_center);
		initView();
	}

	private void initView() {
		mIvUser = (ImageView) findViewById(R.id.userhead);
		mIvUser.setOnClickListener(this);
		mTvName = (TextView) findViewById(R.id.local_user);
		// For login type 1, both username and password are read from preferences; other login
		// types show no name here.
		if(DataCenter.Instance().mLoginSType == 1){
			String localUser = SPUtil.getInstance(this).getSettingParam("user_username","");
			String passWord = SPUtil.getInstance(this).getSettingParam("user_password", "");
			mTvName.setText(localUser);
			// 获取用户详细信息，为了获取手机和邮箱判断有没有用户是否绑定手机或邮箱
			FunSDK.SysGetUerInfo(GetId(), localUser, passWord, 0);
		}
		// 积分商城
		mLsiPersonalXM = (ListSelectItem) findViewById(R.id.local_xm_mall);
		// 个人设置
		mLsiPersonalSet=(ListSelectItem) findViewById(R.id.personal_set);
		// 意见反馈
		mListFeedback = (ListSelectItem) findViewById(R.id.personal_feedback);
		// 绑定的手机
		mLsiPersonalPhone = (ListSelectItem) findViewById(R.id.binding_mobile);
		// 关于程序
		mLsiPersonalAbout = (ListSelectItem) findViewById(R.id.personal_about);
		// 退出登录
		mTvExitLogin=(TextView) findViewById(R.id.login_page_btn_login);
		
		//不显示“绑定的手机”
		mLsiPersonalPhone.setVisibility(View.GONE);
		
		// 初始化点击事件
		{
			// All six views use the activity as listener, so their clicks arrive in onClick below.
			mLsiPersonalXM.setOnClickListener(this);
			mLsiPersonalSet.setOnClickListener(this);
			mLsiPersonalPhone.setOnClickListener(this);
			mLsiPersonalAbout.setOnClickListener(this);
			mTvExitLogin.setOnClickListener(this);
			mListFeedback.setOnClickListener(this);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userhead:// 头像
				// The avatar reacts only for login type 2. It calls returnToActivity with
				// LoginPageActivity's simple name and then opens LoginPageActivity.
				if (DataCenter.Instance().getLoginSType() == 2) {
					MyApplication.getInstance().returnToActivity(LoginPageActivity.class.getSimpleName());
					openActivity(LoginPageActivity.class);
				}
				break;
			case R.id.binding_mobile:// 绑定的手机
				startActivity(new Intent(this, BindngPhoneActivity.class));
				break;
			case R.id.personal_set:// 个人设置
				startActivity(new Intent(this, PersonalSettingActivity.class));
				break;
			case R.id.local_xm_mall:// 积分商城
				// The mall opens only when NetWorkUseful does not return 0; otherwise a short
				// toast is shown.
				if (CheckNetWork.NetWorkUseful(this) == 0) {
					Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this, WebMallActivity.class));
				}
				break;
			case R.id.personal_about:// 关于程序
				startActivity(new Intent(this, AboutAppActivity.class));
				break;
			case R.id.login_page_btn_login://退出登录
				// For login type 1 the activity logs out of both SDK sessions and clears cookies
				// before going to the login page. Other types go straight to the login page.
				if (DataCenter.Instance().mLoginSType == 1) {
					FunSDK.SysLogout(GetId(), 0);
					FunSDK.XMVideoLogout(GetId(), 0);
					clearAllCookie();
				}
				openActivity(LoginPageActivity.class);
				MyApplication.getInstance().returnToActivity(LoginPageActivity.class.getSimpleName());
				break;
			case R.id.personal_feedback://意见反馈
				startActivity(new Intent(PersonalCenterActivity.this,FeedbackActivity.class));
			default:
				break;
		}
	}

	@Override
	public void OnClicked(int id) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if(DataCenter.Instance().mLoginSType == 1){
			String localUser = SPUtil.getInstance(this).getSettingParam("user_username","");
			String passWord = SPUtil.getInstance(this).getSettingParam("user_password", "");
			mTvName.setText(localUser);
			// While mBind is false, only the name is refreshed and no request is sent.
			if(mBind){
				// 获取用户详细信息，为了获取手机和邮箱判断有没有用户是否绑定手机或邮箱
				FunSDK.SysGetUerInfo(GetId(), localUser, passWord, 0);
			}
		}else if(DataCenter.Instance().mLoginSType == 2){
			// Login type 2 shows the translated "NoLogin" text; any other type leaves the current
			// text.
			mTvName.setText(FunSDK.TS("NoLogin"));
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// This error code is dropped silently, ahead of the general negative check that would show
		// it.
		if(msg.arg1 == -214313){
			return 0;
		}
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1,msgContent.str,false);
			return 0;
		}
		if (msg.what == 5049) {
			JSONObject userInfoJson;
			String phone = null;
			String email = null;
			try {
				userInfoJson = new JSONObject(msgContent.str).getJSONObject("data");
				// optString returns an empty string for a missing key, so each fallback is tried
				// when the first key is missing or empty: "phone" then "mobile_phone", and "mail"
				// then "email".
				phone = userInfoJson.optString("phone");
				email = userInfoJson.optString("mail");
				if(TextUtils.isEmpty(phone)){
					phone = userInfoJson.optString("mobile_phone");
				}
				if(TextUtils.isEmpty(email)){
					email = userInfoJson.optString("email");
				}
				if(email.matches("\\w+@vendor.example")){
					email = null;
				}
				
			} catch (JSONException e) {
				// If parsing fails, phone and email keep whatever was read before the failure,
				// possibly null. The check below then treats them as unbound.
				e.printStackTrace();
			}
			// A valid phone or a valid email is enough to hide the entry and clear mBind.
			// Otherwise the entry is shown, and mBind makes onResume query again.
			if ((!StringUtils.isStringNULL(phone) && XUtils.isMobileNO(phone)) || 
					(!StringUtils.isStringNULL(email) && XUtils.isEmail(email))) {// 判断有没有绑定手机
				mLsiPersonalPhone.setVisibility(View.GONE);
				mBind = false;
			} else {
				mLsiPersonalPhone.setVisibility(View.VISIBLE);
				mBind = true;
			}
		}
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean isAutoLogin) {
		return false;
	}
}
