/*
 * Shows a list of alarm messages passed in the starting intent and lets the user open an alarm's
 * picture or jump to recorded video near its start time. A preview click opens a picture viewer
 * directly. When ClickCallBack reports success, storage readings arrive through DevStorage, with a
 * ten-second timeout as fallback; a ready card leads to a record search from the alarm time to the
 * end of that day, and a found record opens playback. SDK replies reach OnFunSDKResult and the
 * search listener methods; a password error (-11301) shows a prompt whose resend hook, onSendMsg,
 * repeats the failed request by message id.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.DevBatteryManager;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.adapter.MessageNotificationAdapter;
import com.sydevia.adapter.PreviewBackClickListener;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MessageNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener, PreviewBackClickListener, SearchFile.OnSearchResultListener, PwdErrorManager.OnRepeatSendMsgListener {
    private static final String TAG = "zyy-------";
    /**
     * Alarm entries from the "current" intent extra; the same list backs the adapter, is indexed
     * by click position, and is passed whole to the picture viewer.
     */
    private List<AlarmInfo> mAlarmInfos;
    private MessageNotificationAdapter mAdapter;
    private ListView mListView;
    /**
     * Storage listener whose click position decides whether a reading still triggers a search;
     * setting it to -1 disables it.
     */
    private DevStorage mDevStorage = new DevStorage();
    private ClickCallBack mClickCallBack = new ClickCallBack();
    private IDRModel mIDRModel;
    private SearchRecordFile mSearch;
    /**
     * Search criteria kept so that a password-error resend with id 5101 can repeat the same
     * search.
     */
    private H264_DVR_FINDINFO fileInfo;
    /**
     * Six parsed start-time fields (year, month, day, hour, minute, second), written by searchFile
     * and read again by searchResult to launch playback; allocated on first use and reused
     * afterwards.
     */
    private int[] times;
    /**
     * Created with the activity, so posted runnables run on that thread; it only carries the
     * ten-second storage timeout, which is why clearing all its callbacks cancels that timeout.
     */
    private Handler mHandler = new Handler();

    @Override
    public void MyOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_message_notification);
        mAlarmInfos = (List<AlarmInfo>) getIntent().getSerializableExtra("current");
        mListView = (ListView) findViewById(R.id.listview);
        ((XTitleBar) findViewById(R.id.MessageNotification_title))
                .setLeftClick(new XTitleBar.OnLeftClickListener() {
                    @Override
                    public void onLeftclick() {
                        finish();
                    }
                });

        mAdapter = new MessageNotificationAdapter(mAlarmInfos, this);
        mAdapter.setPreviewBackClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Password-error prompt for wake failures; on resend it retries mIDRModel.onCreate with
     * mCreateCallBack and shows the Searching loader only when that call returns true.
     */
    private void passError(Message msg) {
        XMPromptDlg
                .onShowPasswordErrorDialog(
                        APP.CurActive(),
                        DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()),
                        msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                            @Override
                            public void onSendMsg(int msgId) {
                                if (mIDRModel.onCreate(mCreateCallBack)) {
                                    getLoadingDlg().show(FunSDK.TS("Searching"));
                                }
                            }
                        });
    }

    /**
     * Callback for the retried wake started in passError; -11301 loops back into the password
     * prompt, and any other error shows a wake-failure toast.
     */
    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onFail(int errorCode) {}

        @Override
        public void onSuccess(Boolean ret) {
            if (ret) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
            }
        }

        @Override
        public void onError(Message msg, final MsgContent msgContent) {
            getLoadingDlg().dismiss();
            if (msg.arg1 == -11301) {
                passError(msg);
            } else {
                Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A negative arg1 is an error code: -11301 shows the password prompt with this activity as
     * resend listener, so onSendMsg can repeat the request by msg.what, and other errors go to
     * ErrorManager. A successful 5128 reply carries the StorageInfo JSON.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if (msg.arg1 == -11301) {
                XMPromptDlg
                        .onShowPasswordErrorDialog(
                                this,
                                DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()),
                                msg.what, this);
            } else {
                LoadingDialog.getInstance(this).dismiss();
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            }
        } else {
            switch (msg.what) {
                case 5128:
                    LoadingDialog.getInstance(this).dismiss();
                    if ("StorageInfo".equals(msgContent.str)) {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            String data = G.ToString(msgContent.pData);
                            JSONObject jsonObject = JSON.parseObject(data);
                            // 00 is an octal literal equal to zero.
                            long space = 00;
                            // The top-level Name field holds the key of the storage-device array.
                            // Each device lists PartNumber partitions in its Partition array, each
                            // with TotalSpace as a hex string; for example, two devices with one
                            // partition each add both totals, and any sum above zero marks a
                            // storage card in the adapter.
                            JSONArray jsonArray = jsonObject.getJSONArray(jsonObject.getString("Name"));
                            // sum the total space of every partition on every storage device
                            for (int i = 0; i < jsonArray.size(); i++) {
                                int number = jsonArray.getJSONObject(i).getInteger("PartNumber");
                                for (int j = 0; j < number; j++) {
                                    String totalSpaceHex = ((JSONObject) jsonArray.get(i)).getJSONArray("Partition").getJSONObject(j).getString("TotalSpace");
                                    long totalSpace = G.getLongFromHex(totalSpaceHex);
                                    space += totalSpace;
                                }
                            }
                            Log.d(TAG, "space :" + space);
                            if (space > 0) {
                                mAdapter.setHasStoreCard(true);
                            } else {
                                mAdapter.setHasStoreCard(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Handles success of a wake request for a list entry. On true it shows the loader, arms
     * DevStorage with the clicked position, subscribes to battery readings and posts a ten-second
     * timeout. If no decisive reading comes first, the timeout disarms DevStorage, unsubscribes
     * and decides from the last storage status: 1 searches, 2 or -2 reports that the card is
     * loading, and any other value reports no card.
     */
    private class ClickCallBack implements CallBack<Boolean> {
        private int mClickPos;
        @Override
        public void onFail(int errorCode) {

        }

        @Override
        public void onSuccess(Boolean ret) {
            if (ret) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
                mDevStorage.setClickPos(mClickPos);
                mIDRModel.receiveBatteryInfo(mDevStorage);
                // Runs only if DevStorage has not cleared the handler first; resetting the
                // position to -1 makes any late reading be ignored.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDevStorage.setClickPos(-1);
                        mIDRModel.cancelBatteryInfo();
                        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                        switch (mIDRModel.getLastStorageStatus()) {
                            case 1:
                                searchFile(mClickPos);
                                break;
                            case 2:
                            case -2:
                                Toast.makeText(MyApplication.getInstance(),"设备加载SD卡中，请稍候重试",Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(MyApplication.getInstance(),"设备无SD卡",Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                },10000);
            }
        }

        @Override
        public void onError(Message msg, final MsgContent msgContent) {
            getLoadingDlg().dismiss();
            if (msg.arg1 == -11301) {
                passError(msg);
            } else {
                Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
            }
        }

        public int getClickPos() {
            return mClickPos;
        }

        public void setClickPos(int clickPos) {
            mClickPos = clickPos;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds a record search for one alarm. The start-time text has '-' and the space turned into
     * ':' before splitting, so a value written as year-month-day hour:minute:second gives six
     * integers. The search covers channel 0 from that moment to 23:59:59 the same day, and its
     * outcome comes back in searchResult or searchError.
     */
    private void searchFile(int position) {
        LoadingDialog.getInstance(MessageNotificationActivity.this).show();
        String time = mAlarmInfos.get(position).getStartTime().toString();
        String time_start = time.replace(" ", ":").replace("-", ":");
        String time_starts[] = time_start.split(":");
        if (times == null) {
            times = new int[time_starts.length];
        }

        for (int i = 0; i < time_starts.length; i++) {
            times[i] = Integer.parseInt(time_starts[i]);
        }

        fileInfo = new H264_DVR_FINDINFO();
        fileInfo.st_2_startTime.st_0_dwYear = times[0];
        fileInfo.st_2_startTime.st_1_dwMonth = times[1];
        fileInfo.st_2_startTime.st_2_dwDay = times[2];
        fileInfo.st_2_startTime.st_3_dwHour = times[3];
        fileInfo.st_2_startTime.st_4_dwMinute = times[4];
        fileInfo.st_2_startTime.st_5_dwSecond = times[5];

        fileInfo.st_3_endTime.st_0_dwYear = times[0];
        fileInfo.st_3_endTime.st_1_dwMonth = times[1];
        fileInfo.st_3_endTime.st_2_dwDay = times[2];
        fileInfo.st_3_endTime.st_3_dwHour = 23;
        fileInfo.st_3_endTime.st_4_dwMinute = 59;
        fileInfo.st_3_endTime.st_5_dwSecond = 59;

        fileInfo.st_0_nChannelN0 = 0;
        fileInfo.st_1_nFileType = 0;
        fileInfo.st_6_StreamType = 0;

        mSearch = new SearchRecordFile();
        mSearch.setOnSearchResultListener(this);
        mSearch.searchFile(GetCurDevId(), fileInfo);
        Log.d(TAG, "position  " + position + "time   :" + time);
    }

    /**
     * Temp-photo path made from the photo directory, the current device id, the alarm id and its
     * start time plus a fixed suffix, so a given alarm always maps to the same file name.
     */
    String getAlarmPath(AlarmInfo alarmInfo) {
        return MyApplication.PATH_PHOTO_TEMP + File.separator + GetCurDevId()
                + "_" + alarmInfo.getId() + "_" + alarmInfo.getStartTime() + "_1_alarm_temp.jpg";
    }

    /**
     * Preview click from the adapter: an alarm with no picture size or no id only gets a
     * No_Push_Pic toast; otherwise the picture viewer receives the path, the whole alarm list and
     * the device serial from the SN extra.
     */
    @Override
    public void onclick(int position) {
        AlarmInfo alarmInfo = mAlarmInfos.get(position);

        if (alarmInfo == null || alarmInfo.getPicSize() == 0 || alarmInfo.getId() == null) {
            Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AlarmPicViewActivity.class);
        intent.putExtra("path", getAlarmPath(alarmInfo));
        intent.putExtra("alarm", (Serializable) mAlarmInfos);
        intent.putExtra("devId", getIntent().getStringExtra("SN"));
        intent.putExtra("devType", 21);
        startActivity(intent);
    }

    @Override
    protected boolean initLoginMode(boolean bOut) {
        return false;
    }

    @Override
    public void OnClicked(int position) {

    }

    /**
     * Resend hook of the password prompt, keyed by the failed message id: 5101 reruns the saved
     * record search, and 5128 requests StorageInfo again with a 5000 timeout value.
     */
    @Override
    public void onSendMsg(int id) {
        switch (id) {
            case 5101:
                LoadingDialog.getInstance(this).show();
                mSearch.searchFile(GetCurDevId(), fileInfo);
                break;
            case 5128:
                LoadingDialog.getInstance(this).show();
                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "StorageInfo", 1024 * 1, -1, 5000, 0);
                break;
        }
    }

    /**
     * A null task means no record was found. Otherwise playback opens at the parsed alarm time,
     * with the month sent one lower than parsed, so a parsed 5 goes out as 4.
     */
    @Override
    public void searchResult(Object task) {
        LoadingDialog.getInstance(this).dismiss();
        if (task == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MessageNotificationActivity.this, PlayBackActivity.class);
            intent.putExtra("year", times[0]);
            intent.putExtra("month", times[1] - 1);
            intent.putExtra("day", times[2]);
            intent.putExtra("hour", times[3]);
            intent.putExtra("min", times[4]);
            intent.putExtra("sec", times[5]);
            intent.putExtra("devId", DataCenter.Instance().strOptDevID);
            intent.putExtra("devType", 21);
            intent.putExtra("idrStartPlay", 1);
            startActivity(intent);
        }
    }

    /**
     * -11301 reopens the password prompt, -400010 means no matching video, and other codes go to
     * ErrorManager with a false flag, unlike OnFunSDKResult, which passes true.
     */
    @Override
    public void searchError(Message msg, final MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        if (msg.arg1 == -11301) {
            XMPromptDlg
                    .onShowPasswordErrorDialog(
                            this,
                            DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()),
                            msg.what, this);
        } else if (msg.arg1 == -400010) {
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
        }
    }

    /**
     * Storage listener armed by ClickCallBack; it acts only while its click position is 0 or more.
     */
    private class DevStorage implements DevBatteryManager.OnBatteryLevelListener {
        private int mClickPos;

        public int getClickPos() {
            return mClickPos;
        }

        public void setClickPos(int clickPos) {
            mClickPos = clickPos;
        }

        @Override
        public void onBatteryLevel(int available, int total, int percent) {
            if (mClickPos < 0) {
                return;
            }
            // An available value of -1 or 0 ends the wait with a no-card toast, 1 starts the
            // search at once, and 2 keeps waiting so the timeout decides. Both ending cases cancel
            // the subscription and the pending timeout so the click is handled only once.
            switch (available) {
                case -1:
                case 0:
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                    mIDRModel.cancelBatteryInfo();
                    mHandler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(),"设备无SD卡",Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    mIDRModel.cancelBatteryInfo();
                    mHandler.removeCallbacksAndMessages(null);
                    // The loader stays up here; searchFile shows it again, and searchResult or
                    // searchError dismisses it.
                    searchFile(mClickPos);
                    break;
                case 2:
                    break;
            }
        }
    }

}
