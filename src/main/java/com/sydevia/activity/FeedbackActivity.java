/*
 * Collects a feedback message, optional contact text and optionally the app log, and mails them
 * from a background thread. OnClicked checks the input and network, builds the subject and body,
 * and calls SendEmail. SendEmail shows a loading dialog and starts a SendEmail runnable on a new
 * thread. The runnable reports back through MyHandler, which dismisses the dialog, shows a result
 * toast and closes the activity.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.EmailInformation;
import com.sydevia.utils.SendEmail;

import java.io.File;

public class FeedbackActivity extends BaseActivity {
	protected EditText mFeedbackInformation;
	protected EditText mFeedbackLinkInformation;
	protected Button mSendMessage;
	private XTitleBar mTitleBar;
	protected CheckBox mFeedbackCheckbox;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);

		initView();
	}

	private void initView() {

		mTitleBar = (XTitleBar) findViewById(R.id.feedback_title);
		mFeedbackInformation = (EditText) findViewById(R.id.feedback_information);
		mFeedbackLinkInformation = (EditText) findViewById(R.id.feedback_link_information);
		mSendMessage = (Button) findViewById(R.id.feedback_send_message);
		mFeedbackCheckbox = (CheckBox) findViewById(R.id.feedback_Checkbox);
		// The activity itself is the click listener; the send button is handled in OnClicked by
		// its view id.
		mSendMessage.setOnClickListener(this);

		mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				FeedbackActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 发送邮件
	public void SendEmail(String subject, String text, String logFilePath) {
		// The dialog stays up until MyHandler receives a message; the handler is created on the
		// calling thread, so handleMessage runs on that thread's looper.
		LoadingDialog.getInstance(this).show(FunSDK.TS("feedback_upload_log"));
		EmailInformation information = new EmailInformation();
		information.setUserName("feedback@mail.example");
		information.setPassWord("YOUR_EMAIL_PASSWORD");
		information.setFromAddress("feedback@mail.example");
		information.setToAddress("feedback@mail.example");
		information.setSubject(subject);
		information.setContent(text);
		information.setAttachFilePath(logFilePath);
		new Thread(new SendEmail(information, new MyHandler(this))).start();
	}

	@Override
	protected boolean initLoginMode(boolean isLoginMode) {
		return false;
	}

	@Override
	public void OnClicked(int major) {
		switch (major) {
		case R.id.feedback_send_message:
			// Checks stop at the first failure, first an empty message and then no network
			// (NetWorkUseful returning 0), each showing a toast and sending nothing.
			if (TextUtils.isEmpty(mFeedbackInformation.getText().toString())) {
				Toast.makeText(getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
				return;
			} else if (CheckNetWork.NetWorkUseful(this) == 0) {
				Toast.makeText(getApplication(),FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
				return;
			} else {

				StringBuilder text = new StringBuilder();
				text.append(mFeedbackInformation.getText().toString());

				// The contact text is appended, after a newline and a translated label, only when
				// it is not empty.
				if (!StringUtils.isStringNULL(mFeedbackLinkInformation.getText().toString())) {
					text.append("\n" + FunSDK.TS("Link_Information"));
					text.append(mFeedbackLinkInformation.getText().toString());
				}

				// With the checkbox ticked, the log at DataCenter's LogPath is attached if it
				// exists; otherwise the mail still goes without it and the user is told the log is
				// missing.
				if (mFeedbackCheckbox.isChecked()) {
					File file = new File(DataCenter.Instance().LogPath);
					if (file.exists()) {
						SendEmail(XUtils.getAppName(this) + FunSDK.TS("email_title"), text.toString(),DataCenter.Instance().LogPath);
					} else {
						SendEmail(XUtils.getAppName(this) + FunSDK.TS("email_title"), text.toString(), null);
						Toast.makeText(this, FunSDK.TS("logfile_not_exists"), Toast.LENGTH_SHORT).show();
					}
				} else {
					SendEmail(XUtils.getAppName(this) + FunSDK.TS("email_title"), text.toString(), null);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Being static, it keeps only the activity passed in and no hidden outer reference. A what of
	 * 1 reports success and 0 failure; any other value shows no toast, but the dialog is still
	 * dismissed and the activity finished.
	 */
	static class MyHandler extends Handler {
		Activity mActivity;

		public MyHandler(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.getInstance(mActivity).dismiss();
			if (msg.what == 1) {
				Toast.makeText(mActivity, FunSDK.TS("feedback_send_success"),Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				Toast.makeText(mActivity, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
			}
			mActivity.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}
}
