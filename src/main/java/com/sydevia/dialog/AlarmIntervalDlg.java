/*
 * Edits a device's NetWork.PMS push interval with a seek bar. show sends a request for the config
 * and opens the dialog. While isGet is true, the reply fills mPmsInfo and enables the bar. Moving
 * the bar writes the new interval into mPmsInfo, and the save button sends it back. The next
 * NetWork.PMS reply is treated as the save result and passed to the listener as formatted text.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

public class AlarmIntervalDlg extends BaseDlg implements SeekBar.OnSeekBarChangeListener {

	private XTitleBar mTitle;
	private Dialog mDlg;

	private Activity mActivity;
	public boolean isSave = false;
	/**
	 * True from show until the first config reply is parsed; later NetWork.PMS replies count as
	 * save results.
	 */
	private boolean isGet = true;
	private int mUserId;
	private HandleConfigData<Object> mConfigData;
	private NetworkPmsBean mPmsInfo;
	/**
	 * Seek bar progress, which is the push interval minus 30.
	 */
	private int interval;

	public AlarmIntervalDlg(Activity activity) {
		mActivity = activity;
		initView();
		initData();
	}

	private void initView() {
		mDlg = new Dialog(mActivity,R.style.MyDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_interval, null);
		mTitle = (XTitleBar) view.findViewById(R.id.alarm_interval_title);
		mInterval = (SeekBar) view.findViewById(R.id.interval);
		mIntervalTv = (TextView) view.findViewById(R.id.interval_tv);
		mInterval.setOnSeekBarChangeListener(this);
		// Disabled until a config reply is loaded, so the bar cannot be moved with no data to
		// edit.
		mInterval.setEnabled(false);
		BaseActivity.InitItemLaguage(GetRootLayout(view));
		mDlg.setContentView(view);
		initListener();
	}
	
	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				// Closing without saving asks for confirmation first; confirming the prompt closes
				// the dialog.
				if(!isSave){
					XMPromptDlg.onShow(mActivity, FunSDK.TS("save_tip"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDlg.dismiss();
							mTitle.setLeftBtnValue(0);
						}
					}, null);
				}else{
					mDlg.dismiss();
					mTitle.setLeftBtnValue(0);
				}
			}
		});
		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				saveConfig();
				isSave = true;
				mDlg.dismiss();
			}
		});
	}

	private void initData(){
		// Registering this dialog makes SDK replies for mUserId arrive in OnFunSDKResult.
		mUserId = FunSDK.RegUser(this);
		mConfigData = new HandleConfigData<>();
	}
	
	private void getConfig() {
		if (mPmsInfo != null) {
			mInterval.setEnabled(true);
			// The bar is offset by 30: a PushInterval of 90 gives progress 60.
			interval = mPmsInfo.PushInterval - 30;
			mInterval.setProgress(interval);
		}
	}

	private void saveConfig() {
		// Sends the whole mPmsInfo as JSON bytes for the current device, already updated by the
		// seek bar.
		String jsonData = mConfigData.getSendData("NetWork.PMS", mPmsInfo);
		byte[] sendData = jsonData.getBytes();
		FunSDK.DevCmdGeneral(mUserId,DataCenter.Instance().strOptDevID,1040,
				"NetWork.PMS", -1, 5000, sendData, -1, 0);

	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Any reply ends the loading shown in show. A negative arg1 is an error and stops further
		// handling.
		LoadingDialog.getInstance(mActivity).dismiss();
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what,msg.arg1,ex.str,true);
			return 0;
		}
		if (msg.what == 5131 && "NetWork.PMS".equals(ex.str)) 
		{
			if (isGet) 
			{
				if (ex.pData != null) 
				{
					String strData = G.ToString(ex.pData);
					if(mConfigData.getDataObj(strData, NetworkPmsBean.class)){
						mPmsInfo = (NetworkPmsBean) mConfigData.getObj();
						getConfig();
						// Cleared only after parsing succeeds, so a failed parse leaves the dialog
						// waiting for config.
						isGet = false;
					}
				} else {
					Toast.makeText(mActivity,FunSDK.TS("get_config_f"),Toast.LENGTH_LONG).show();
					// Without data there is nothing to edit, so the dialog closes.
					mDlg.dismiss();
				}
			} else {
				Toast.makeText(mActivity,FunSDK.TS("Save_Success"),Toast.LENGTH_LONG).show();
				// Passes the text shown under the bar, which is the saved interval as formatted by
				// onProgressChanged.
				mOnSetTypeLs.setInterval(mIntervalTv.getText().toString());
			}
		}
		return 0;
	}

    public void dismiss() {
        mDlg.dismiss();
    }
 	public void show() {
		// Reset so the coming reply is parsed as the config, not as a save result.
		isGet = true;
		LoadingDialog.getInstance(mActivity).show("");
		FunSDK.DevCmdGeneral(mUserId,DataCenter.Instance().strOptDevID,1042,
				"NetWork.PMS", -1, 5000, null, -1, 0);
        mDlg.show();
    }
	
	private OnSetIntervalLs mOnSetTypeLs;

    public interface OnSetIntervalLs {
        void setInterval(String infoMsg);
    }
    
    public void setIntervalLs(OnSetIntervalLs mOnSetTypeLs) {
        this.mOnSetTypeLs = mOnSetTypeLs;
    }
    private SeekBar mInterval;
	private TextView mIntervalTv;
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.interval:
				// The reverse of getConfig: progress 60 stores 90 and shows it formatted by
				// TimeUtils.
				mPmsInfo.PushInterval = 30 + progress;
				mIntervalTv.setText(TimeUtils.formatTimes(mPmsInfo.PushInterval));
				break;
			default:
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
