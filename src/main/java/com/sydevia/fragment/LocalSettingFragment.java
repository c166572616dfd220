/*
 * Shows the personal center screen: it inflates the layout, registers with FunSDK for result
 * callbacks, fills the user name according to the current login type, and sends item clicks to
 * other screens. For account logins it asks the server for user info. OnFunSDKResult parses the
 * reply and, when no valid phone or mail is found, shows the bind-phone item and sets mBind, which
 * onResume uses to ask again. Logout, after a confirm dialog, tears down session state and
 * restarts at the login page.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.sydevia.activity.AboutAppActivity;
import com.sydevia.activity.BindngPhoneActivity;
import com.sydevia.activity.FeedbackActivity;
import com.sydevia.activity.HelpWebActivity;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.activity.PersonalSettingActivity;
import com.sydevia.activity.WebMallActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult {
	private Activity mActivity;

	private ImageView mIvUser;

	private TextView mTvName;

	/**
	 * Handle from FunSDK.RegUser that every SDK request here passes, so replies reach
	 * OnFunSDKResult; onDestroyView unregisters it.
	 */
	private int mUserId;

	private ListSelectItem mLsiPersonalXM;
	private ListSelectItem mLsiPersonalPhone;
	private ListSelectItem mLsiPersonalSet;
	private ListSelectItem mListFeedback;
	private ListSelectItem mLsiPersonalAbout;
	private ListSelectItem mLsiPersonalVersion;// 版本升级
	private ListSelectItem mLsiPresonalHelp;//帮助中心
	/**
	 * True only after a user-info reply found neither a valid mobile number nor a valid mail;
	 * onResume re-requests user info only while it is true, so the bind-phone item can hide again
	 * once something is bound.
	 */
	private Boolean mBind = false;
	private TextView mTvExitLogin;

	private View rootView;

	@Override
	public void onAttach(Activity activity) {

		// Saved before calling super so every later Intent, Toast and SPUtil call in this fragment
		// uses this activity.
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle title) {
		rootView = inflater.inflate(R.layout.activity_personal_center, container, false);


		// Registration must come before initView, because initView may already send SysGetUerInfo
		// with this id; initData in turn needs the views that initView looks up.
		mUserId = FunSDK.RegUser(this);
		initView();
		initData();
		return rootView;
	}

	private void initData() {
		mTvExitLogin.setVisibility(View.VISIBLE);
		String appVerName = ParseVersionUtils.getVersion(mActivity);
		// For example, a version of 1.2.3 is shown as V1.2.3.
		mLsiPersonalVersion.setRightText("V" + appVerName);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here stops SDK replies from reaching this fragment after its views are
		// gone, since OnFunSDKResult changes mLsiPersonalPhone.
		FunSDK.UnRegUser(mUserId);
		super.onDestroyView();
	}

	private void initView() {
		mIvUser = (ImageView) rootView.findViewById(R.id.userhead);
		mIvUser.setOnClickListener(this);
		mTvName = (TextView) rootView.findViewById(R.id.local_user);
		// The login type picks the name text. Type 1 shows the account and requests its info, 2
		// shows the translated login_visit text, 5 shows the nick_name saved in settings, and 3
		// shows an AP-link text. Any other type leaves the layout's own text.
		if (DataCenter.Instance().mLoginSType == 1) {
			String acc = DataCenter.Instance().getCurrentLoginUser();
			String pwd = DataCenter.Instance().getCurrentUserPassword();
			mTvName.setText(acc);
			/** 请求用户信息 **/
			FunSDK.SysGetUerInfo(mUserId, acc, pwd, 0);
		} else if (DataCenter.Instance().mLoginSType == 2) {
			mTvName.setText(FunSDK.TS("login_visit"));
		} else if (DataCenter.Instance().getLoginSType() == 5) {
			String nickname = SPUtil.getInstance(mActivity).getSettingParam("nick_name", "");
			mTvName.setText(nickname);
		}else if(DataCenter.Instance().mLoginSType == 3){
			mTvName.setText(FunSDK.TS("Current_link_model_ap"));
		}

		mLsiPersonalXM = (ListSelectItem) rootView.findViewById(R.id.local_xm_mall);
		mLsiPersonalPhone = (ListSelectItem) rootView.findViewById(R.id.binding_mobile);
		mLsiPersonalSet = (ListSelectItem) rootView.findViewById(R.id.personal_set);
		mListFeedback = (ListSelectItem) rootView.findViewById(R.id.personal_feedback);
		mLsiPersonalAbout = (ListSelectItem) rootView.findViewById(R.id.personal_about);
		mLsiPersonalVersion = (ListSelectItem) rootView.findViewById(R.id.personal_version);
		mLsiPresonalHelp = (ListSelectItem) rootView.findViewById(R.id.personal_help);
		mTvExitLogin = (TextView) rootView.findViewById(R.id.about_page_btn_logout);

		mLsiPresonalHelp.setOnClickListener(this);

		//屏蔽商城
		mLsiPersonalXM.setVisibility(View.GONE);
		// Both items start hidden; only OnFunSDKResult later shows the bind-phone item, while the
		// mall item keeps its listener but stays hidden.
		mLsiPersonalPhone.setVisibility(View.GONE);
		mLsiPersonalXM.setOnClickListener(this);
		mLsiPersonalPhone.setOnClickListener(this);
		mLsiPersonalSet.setOnClickListener(this);
		mListFeedback.setOnClickListener(this);
		mLsiPersonalAbout.setOnClickListener(this);
		mTvExitLogin.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Unlike initView, this does not reset the name for type 1 and has no type 3 branch, so
		// those types keep the text set at creation.
		if (DataCenter.Instance().mLoginSType == 1) {
			String acc = DataCenter.Instance().getCurrentLoginUser();
			String pwd = DataCenter.Instance().getCurrentUserPassword();
			mTvExitLogin.setVisibility(View.VISIBLE);
			/** 请求用户信息 **/
			if (mBind) {
				FunSDK.SysGetUerInfo(mUserId, acc, pwd, 0);
			}
		} else if (DataCenter.Instance().mLoginSType == 2) {
			mTvName.setText(FunSDK.TS("login_visit"));
		} else if (DataCenter.Instance().getLoginSType() == 5) {
			String nickname = SPUtil.getInstance(mActivity).getSettingParam("nick_name", "");
			mTvName.setText(nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_xm_mall:
			// A result of 0 is treated as no network: a toast is shown and the mall page is not
			// opened.
			if(CheckNetWork.NetWorkUseful(mActivity) == 0)
			{
				Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(mActivity, WebMallActivity.class));
			break;
		case R.id.binding_mobile:
			startActivity(new Intent(mActivity, BindngPhoneActivity.class));
			break;

		//个性化设置
		case R.id.personal_set:
			startActivity(new Intent(mActivity, PersonalSettingActivity.class));
			break;

		//问题反馈
		case R.id.personal_feedback:
			startActivity(new Intent(mActivity, FeedbackActivity.class));
			break;

		//关于我们
		case R.id.personal_about:
			startActivity(new Intent(mActivity, AboutAppActivity.class));
			break;

		//注销登录
		case R.id.about_page_btn_logout:
			// The logout steps run only when the user confirms in this prompt dialog.
			XMPromptDlg.onShow(mActivity, FunSDK.TS("TR_Log_Out"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//本地模式不需要注销登录
						// Guest mode (type 2) skips stopping the push service, server logout,
						// cookie clearing and the auto-login reset. Every mode still returns to
						// the login page.
						if (!(DataCenter.Instance().mLoginSType == 2)) {
							Intent intent_server = new Intent(mActivity, AlarmPushService.class);
							mActivity.stopService(intent_server);
							FunSDK.SysLogout(mUserId, 0);
							FunSDK.XMVideoLogout(mUserId, 0);
							BaseActivity.clearAllCookie();
							SPUtil.getInstance(getContext())
									.setSettingParam("user_is_checked_auto_login", false);
						}
						new Thread(new Runnable(){
						@Override
						public void run() {
							// Runs on a worker thread so the click handler does not block. It
							// starts only after the logout calls above.
							FunSDK.MyUnInitNetSDK();
							}
						}).start();
						Intent intent = new Intent(mActivity, LoginPageActivity.class);

							// NEW_TASK together with CLEAR_TASK drops the whole back stack, so
							// pressing Back on the login page cannot return to this logged-out
							// screen; the extra carries the host activity's simple class name.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("fromActivity", mActivity.getClass().getSimpleName());
							startActivity(intent);
							getActivity().finish();
						}
					}, null, false);
			break;

		case R.id.personal_help:
				startActivity(new Intent(mActivity, HelpWebActivity.class));
				break;

			default:
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent info) {
		// This one error code is ignored silently; any other negative arg1 is shown through
		// ErrorManager and ends handling before the switch.
		if (msg.arg1 == -214313) {
			return 0;
		}

		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, info.str, false);
			return 0;
		}

		switch (msg.what) {

		// 获取用户信息
		case 5049:
			String email = null;
			String mobile_phone=null;
			try {
				// Reads data.phone and data.mail first, then falls back to mobile_phone and email
				// when those are empty; optString gives an empty string for missing keys, so the
				// checks below see null only when parsing throws.
				JSONObject object = new JSONObject(info.str);
				JSONObject data = object.getJSONObject("data");
				mobile_phone = data.optString("phone");
				email = data.optString("mail");
				if(TextUtils.isEmpty(mobile_phone)) {
					mobile_phone = data.optString("mobile_phone");
				}
				if (TextUtils.isEmpty(email)) {
					email = data.optString("email");
				}
				// 此类邮箱视为未绑定
				if (email.matches("\\w+@vendor.example")) {
					email = null;
				}
			} catch (JSONException e) {
				email = null;
				mobile_phone=null;
				e.printStackTrace();
			}
			// Either a valid mobile number or a valid mail is enough to hide the bind item and
			// clear mBind; otherwise the item is shown and mBind is set so that onResume asks
			// again.
			if ((!StringUtils.isStringNULL(mobile_phone) && XUtils.isMobileNO(mobile_phone))
					|| (!StringUtils.isStringNULL(email) && XUtils.isEmail(email))) {
				mLsiPersonalPhone.setVisibility(View.GONE);
				mBind = false;
			}
			else
			{
				mLsiPersonalPhone.setVisibility(View.VISIBLE);
                mBind = true;
			}

			break;

		default:
			break;
		}
		return 0;
	}

}
