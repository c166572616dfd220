/*
 * Lets the user pick the alarm ring from a radio group. The choice is stored in SPUtil settings as
 * a flag (1 buzz, 2 alarm, 3 custom), a URI and a title. show reloads the stored choice into the
 * radio group before displaying the dialog. Picking a built-in sound saves it, plays it and asks
 * the host activity to refresh. The custom choice opens the system ringtone picker, whose result
 * goes back to the host activity.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.manager.AlarmRingManager;
import com.sydevia.utils.SPUtil;

public class AlarmBellDlg extends BaseDlg implements RadioGroup.OnCheckedChangeListener{

	private XTitleBar mTitle;
	private View mView;
	private Dialog mDlg;

	private Activity mActivity;
	private RadioButton mRadioMore;
	public TextView mShowRingTitle;
	private RadioGroup mRadioRing;
	private String mRingToneUrl = null;
	private static final int REQUEST_CODE_PICK_RINGTONE = 1;

	/**
	 * Stays false until the first getConfig finishes, so the check made while restoring the saved
	 * choice does not save or play a sound.
	 */
	private boolean isfirst = false;
	public AlarmBellDlg(Activity activity) {
		mActivity = activity;
		initView();
	}
	private void initView() {
		mDlg = new Dialog(mActivity,R.style.MyDialog);
		mView = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_bell, null);
		mTitle = (XTitleBar) mView.findViewById(R.id.alarm_bell_title);
		mRadioRing = (RadioGroup) mView.findViewById(R.id.ring);
		mRadioMore = (RadioButton) mView.findViewById(R.id.ring_more);
		mRadioMore.setOnClickListener(this);
		mShowRingTitle = (TextView) mView.findViewById(R.id.ring_tong_title);
		BaseActivity.InitItemLaguage(GetRootLayout(mView));
		mDlg.setContentView(mView);
		initListener();
	}
	
	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				mDlg.dismiss();
				mTitle.setLeftBtnValue(0);
			}
		});
		mRadioRing.setOnCheckedChangeListener(this);
	}

	public void getConfig() {
		// Flag 0, the default when nothing is saved, checks no button.
		int index = SPUtil.getInstance(mActivity).getSettingParam("ring_selcet_flag", 0);
		String title = SPUtil.getInstance(mActivity).getSettingParam("ring_title", "");
		if(index == 1){
			((RadioGroup) mView.findViewById(R.id.ring)).check(R.id.ring_buzz);
		}else if(index == 2){
			((RadioGroup) mView.findViewById(R.id.ring)).check(R.id.ring_alarm);
		}else if(index == 3){
			((RadioGroup) mView.findViewById(R.id.ring)).check(R.id.ring_more);
			// Only the custom choice has a stored title to show.
			mShowRingTitle.setText(title.toString());
		}
		isfirst = true;
	}
	
	public void dismiss() {
		mDlg.dismiss();
	}
	
	public void show() {
		getConfig();
		mDlg.show();
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if(checkedId == R.id.ring_buzz){
			// Points at a sound bundled in the app's raw resources, so it can be saved and played
			// like any other ring URI.
			String uri = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.tejia;
			String title = com.lib.FunSDK.TS("蜂鸣声");
			if(isfirst){
				saveEditor(uri, 1, title);
				playSound(mActivity, uri);
				// Clears the custom title because a built-in sound replaced it. The cast below
				// requires the host to be a DevDyncAlarmActivity.
				mShowRingTitle.setText("");
				((DevDyncAlarmActivity)mActivity).setRingTongShow();
			}
		}else if (checkedId == R.id.ring_alarm){
			String uri = "android.resource://" + mActivity.getPackageName() + "/" + R.raw.info;
			String title = com.lib.FunSDK.TS("警报声");
			if(isfirst){
				saveEditor(uri, 2, title);
				playSound(mActivity, uri);
				mShowRingTitle.setText("");
				((DevDyncAlarmActivity)mActivity).setRingTongShow();
			}

		}

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ring_more:

				// The picker offers the default entry but not silent. It preselects the saved URI
				// when the flag is 3, else the last URI this dialog read, else the system default
				// ringtone.
				Intent pickToneIntent = new Intent( RingtoneManager.ACTION_RINGTONE_PICKER );
				pickToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				pickToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
				pickToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				int RingResultPos = SPUtil.getInstance(mActivity).getSettingParam("ring_selcet_flag", 0);
				if (RingResultPos == 3) {
					mRingToneUrl = SPUtil.getInstance(mActivity).getSettingParam("RingTongUri", "");
				}
				Uri selectedUri = mRingToneUrl != null ? Uri.parse(mRingToneUrl) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE );
				pickToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
				// Started on the activity, so the picked ringtone arrives in the activity's
				// onActivityResult with this request code, not in this dialog.
				mActivity.startActivityForResult( pickToneIntent, REQUEST_CODE_PICK_RINGTONE );
				
  				break;
		}
	}

	/**
	 * Writes all three keys together so the flag, URI and title describe the same choice.
	 */
	public void saveEditor(String filepath, int ringflag, String title) {

		SPUtil.getInstance(mActivity).setSettingParam( "RingTongUri", filepath);
		SPUtil.getInstance(mActivity).setSettingParam( "ring_selcet_flag", ringflag);
		SPUtil.getInstance(mActivity).setSettingParam( "ring_title", title);
	}
	/**
	 * Plays the sound once through a Ringtone built by AlarmRingManager; the method is
	 * synchronized on this dialog.
	 */
	public synchronized void playSound(Context ctx,String filePath) {
		AlarmRingManager alarmRingManager = AlarmRingManager.getInstance(mActivity);
		Ringtone mRingtone = alarmRingManager.createRingtone(filePath);
		mRingtone.play();
	}
}
