/*
 * Lists the voice recordings held by the device, records new ones and plays them back. On start it
 * sends command 2310, and the JSON handled under result 5131 fills list. A press on the record
 * image starts a .3gp recording in the app's files folder; a one-second handler clock stops it
 * after about ten seconds, and each accepted stop asks for a name before the row is added and the
 * file is sent with DevPredatorFileOperation. Listening calls DevPredatorFileSave for a .g711 path
 * and sends command 2312, and a successful 5146 result plays that path. When started with isAdd,
 * tapping a row returns it to the caller.
 */
package com.sydevia.devset;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.AnimationsRecordView;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.PutNameDlg;
import com.ui.media.FishEyeVidType;
import com.ui.media.VideoWndCtrl;
import com.xm.csee.R;
import com.sydevia.adapter.FeedingRecordManagerAdapter;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.OPFeedVoiceBean;
import com.sydevia.data.SPredatorAudioFileInfo;
import com.sydevia.manager.AudioRecordManager;
import com.sydevia.utils.PermissionUtil;
import com.sydevia.xinterface.PredatorFileOperationListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音文件管理
 */
public class PetRecordManagerActivity extends BaseActivity implements PredatorFileOperationListener {

    private XTitleBar titleBar;
    private ListView listView;
    private FeedingRecordManagerAdapter adapter;
    /**
     * Rows shown by the adapter, filled from the device reply and by addData; its size caps new
     * recordings at four.
     */
    private List<FeedingRecordManagerData> list = new ArrayList<FeedingRecordManagerData>();
    private FeedingRecordManagerData recorddata;
    private ImageView imageView;
    /**
     * Whole seconds recorded so far, counted by the handler's message 1. Every stop path resets it
     * to 0, and a value below 1 at stop means the take is refused as too short.
     */
    private int time = 0;
    /**
     * Set from the isAdd extra; only when true does tapping a row return it to the caller.
     */
    private boolean isAuto = false;
    /**
     * Folder for recordings and listened files: the app's files directory ending in a separator.
     * It is static and assigned in MyOnCreate.
     */
    public static String path = "";
    public boolean isEdit = false;//判断是否处于编辑状态
    /**
     * Handle returned by MediaLocRecordPlay; 0 means no voice playback was started, so
     * onListenItem skips the stop.
     */
    private int mVoicePlayHandle = 0;
    private AudioRecordManager audioRecordManager;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feeding_record_manager);
        path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
        initView();
        initdata();
        isAuto = getIntent().getBooleanExtra("isAdd", false);
    }

    /**
     * 获取喂食语音列表
     */
    private void initdata() {
        // Asks the device for its voice list; the loading dialog shown next is dismissed at the
        // top of OnFunSDKResult, so the first SDK result of any kind hides it.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2310, "OPFeedVoiceList", -1, 5000, null, -1, 0);
        getLoadingDlg().show();
    }

    /**
     * 加载view
     */
    private void initView() {
        audioRecordManager = AudioRecordManager.getInstance();
        titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        imageView = (ImageView) findViewById(R.id.image_nodata);
        recordIv = (ImageView) findViewById(R.id.record_image);
        // Touches on the record image go to imageButtonTouchListener, which drives start and stop.
        recordIv.setOnTouchListener(this.imageButtonTouchListener);
        titleBar.setTitleText(FunSDK.TS("TR_Record_Manage"));
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // 10000 is the starting value of mediaHandle and means nothing has been played, so
                // only a real playback handle is stopped before leaving.
                if (mediaHandle != 10000)
                    FunSDK.MediaStop(mediaHandle);
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Toggles edit mode and swaps the right-hand label between the edit and complete
                // texts, then has the adapter redraw its rows.
                if (isEdit) {
                    isEdit = false;
                    titleBar.setRightTitleText(FunSDK.TS("set_edit"));
                } else {
                    isEdit = true;
                    titleBar.setRightTitleText(FunSDK.TS("Complete"));
                }
                adapter.notifyDataSetChanged();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new FeedingRecordManagerAdapter(this, list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectItem(position);
            }
        });
        progress_ll = (RelativeLayout) findViewById(R.id.progress_ll);
        progress_view = (AnimationsRecordView) findViewById(R.id.progress_view);
        progress_text = (TextView) findViewById(R.id.progress_text);
        progress_text.setText(FunSDK.TS("record_loading"));
    }

    /**
     * 选中录音并返回结果
     */
    public void onSelectItem(int position) {
        // Outside isAdd mode a tap does nothing. Otherwise the row goes back as a Serializable
        // under "data" with result code 1, and any playback is stopped before finishing.
        if (isAuto) {
            recorddata = list.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", recorddata);
            intent.putExtras(bundle);
            setResult(1, intent);
            if (mediaHandle != 10000)
                FunSDK.MediaStop(mediaHandle);
            finish();
        }
    }

    private String filePath;

    /**
     * 试听
     */
    public void onListenItem(int position, boolean isListen) {
        // The local name joins the row's date and time with a dash, e.g. RecordDate "y-m-d" and
        // RecordTime "9:7:3" give path + "y-m-d-9:7:3.g711".
        String recordPath = (path + list.get(position).RecordDate + "-" + list.get(position).RecordTime) + ".g711";
        // Only the listen branch checks that the built path stays inside path; a date or time
        // holding ".." segments would resolve outside it, and the method returns before anything
        // is sent.
        if (isListen && !isInsideFolder(path, recordPath)) {
            Log.e("apple", "onListenItem invalid record path");
            return;
        }
        // Kept in a field because OnFunSDKResult plays this file when the 5146 result arrives,
        // after the requests below.
        filePath = recordPath;
        if (isListen) {
            Log.d("apple", "onListenItem" + isListen + "--time:" + list.get(position).RecordSize);
            // The device first gets the local target path, then command 2312 with the row's date,
            // time, name and size as JSON.
            FunSDK.DevPredatorFileSave(GetId(), GetCurDevId(), filePath, 0);
            JSONObject jsonObject = OPFeedVoiceBean.setObject(list.get(position).RecordDate, list.get(position).RecordTime, list.get(position).RecordName, list.get(position).RecordSize);

            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2312, "OPFeedVoiceList", -1, 5000, jsonObject.toString().getBytes(), -1, 0);
        } else {
            if (mVoicePlayHandle != 0) {
                FunSDK.MediaStop(mVoicePlayHandle);
            }
            Log.d("apple", "onListenItem-stop:" + isListen);

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the separator is appended
     * so a base of /a/files does not accept /a/files2/x. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String target) {
        try {
            String base = new File(folder).getCanonicalPath();
            String file = new File(target).getCanonicalPath();
            return file.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A press starts recording unless four rows already exist; release or cancel stops a running
     * one. It always returns true, since a view that does not consume ACTION_DOWN receives no
     * ACTION_UP.
     */
    private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //先判断录音列表数量，达到4个直接不允许录音
                    if (list.size() >= 4) {//>=4
                        Toast.makeText(PetRecordManagerActivity.this, FunSDK.TS("record_file_num"), Toast.LENGTH_SHORT).show();
                    } else {
                        startRecordAudio();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isRecording) {
                        stopRecordAudio();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (isRecording) {
                        stopRecordAudio();
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * Message 1 is the recording clock, first posted by onRecordStart. The tick about one second
     * in moves time from 0 to 1, the tenth tick sets it to 10, and the eleventh calls
     * stopRecordAudio, so the stored length never exceeds 10.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (time >= 10) {
                        stopRecordAudio();
                    } else {
                        time++;
                        Log.d("zhouzq", "Time----------->" + time);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }

    };

    /**
     * True between a successful start and the next stop; it keeps the UP, CANCEL, clock and
     * onDestroy paths from stopping the recorder when nothing runs.
     */
    private boolean isRecording = false;
    private ImageView recordIv;
    private RelativeLayout progress_ll;
    private TextView progress_text;
    private AnimationsRecordView progress_view;
    /**
     * One shared description of the latest recording: onRecordStart fills its time fields,
     * stopRecordAudio its length, and the name dialog its type and name before it is serialised
     * and sent.
     */
    SPredatorAudioFileInfo info = new SPredatorAudioFileInfo();
    /**
     * Playback handle tested by the exit paths; 10000 is the no-playback value.
     */
    int mediaHandle = 10000;

    /**
     * Same record rules as imageButtonTouchListener, but a press counts only on the record_image
     * view, while release or cancel on any view stops a running recording and is consumed; other
     * events return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.record_image) {
                    //先判断录音列表数量，达到4个直接不允许录音
                    if (list.size() >= 4) {//>=4
                        Toast.makeText(PetRecordManagerActivity.this, FunSDK.TS("record_file_num"), Toast.LENGTH_SHORT).show();
                    } else {
                        startRecordAudio();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isRecording) {
                    stopRecordAudio();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    stopRecordAudio();
                }
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Path of the current recording, read again by addData for the size and by the name dialog as
     * the file to send.
     */
    String audioFileName = "";

    /**
     * 录音开始
     */
    public String onRecordStart() {
        handler.sendEmptyMessageDelayed(1, 1000);
        Calendar c = Calendar.getInstance();
        info.st_0_year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. The file name is path plus info.getTime() plus
        // ".3gp", and the folder is created if missing.
        info.st_1_month = c.get(Calendar.MONTH) + 1;
        info.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        info.st_3_hour = c.get(Calendar.HOUR_OF_DAY);
        info.st_4_minute = c.get(Calendar.MINUTE);
        info.st_5_second = c.get(Calendar.SECOND);
        audioFileName = path + info.getTime() + ".3gp";
        File file = new File(audioFileName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return audioFileName;
    }

    private void startRecordAudio() throws RuntimeException {
        // Without the record permission nothing starts; the request made by onRecordPrepare does
        // not resume this press, so the user has to press again.
        if (onRecordPrepare()) {
            progress_ll.setVisibility(View.VISIBLE);
            progress_view.start();
            String audioFileName = onRecordStart();
            Log.d("zhouzqaa", "startRecordAudio() has prepared.");
            Log.d(TAG, "startRecordAudio() has prepared.");
            isRecording = true;
            try {
                audioRecordManager.startRecord(audioFileName);
            } catch (Exception e) {
                // If the recorder fails to start, the flag, counter, clock and progress view set
                // above are all undone.
                e.printStackTrace();
                isRecording = false;
                time = 0;
                handler.removeMessages(1);
                progress_ll.setVisibility(View.GONE);
                progress_view.stop();
            }
        }
    }

    /**
     * 停止录音
     */
    private void stopRecordAudio() throws RuntimeException {
        // The progress view is hidden even when nothing was recording.
        progress_ll.setVisibility(View.GONE);
        progress_view.stop();
        if (isRecording) {
            Log.d("zhouzq", "stopRecordAudio()");
            Log.d(TAG, "stopRecordAudio()");
            try {
                isRecording = false;
                audioRecordManager.stopRecord();
                // A release before the first clock tick leaves time at 0, so the take is refused
                // with a toast and no name dialog; stopping right after the third tick stores 3.
                if (time < 1) {
                    Toast.makeText(this, FunSDK.TS("record_time_short"), Toast.LENGTH_SHORT).show();
                    time = 0;
                    handler.removeMessages(1);
                    return;
                } else {
                    info.st_8_audioLength = time;
                }
                time = 0;
                handler.removeMessages(1);

            } catch (Exception e) {
                // If stopping the recorder throws, the clock is cleared and no dialog is shown.
                e.printStackTrace();
                time = 0;
                handler.removeMessages(1);
                return;
            }

            // One-element array so the click listener can assign the name; it is overwritten with
            // the dialog text before use.
            final String name[] = {FunSDK.TS("pet_record_name_example")};
            final PutNameDlg dialog = PutNameDlg.getInstance(this);
            if (null != dialog) {
                dialog.setInputText("");
                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name[0] = dialog.getInputText();
                        String fileName = name[0];
                        // An empty name, or one the dialog marks as too long, keeps the dialog
                        // open with a toast; only an accepted name dismisses it, sets operation
                        // type 1, copies the name into the info, adds the row and sends the
                        // recorded file.
                        if (name[0].length() == 0) {
                            Toast.makeText(PetRecordManagerActivity.this, FunSDK.TS("pet_record_name_empty"), Toast.LENGTH_SHORT).show();
                        } else if (dialog.getIsTextLong()) {
                            Toast.makeText(PetRecordManagerActivity.this, FunSDK.TS("record_name_long"), Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss(true);
                            info.st_6_nOperationtype = 1;
                            G.SetValue(info.st_7_szFileName, fileName);
                            info.st_7_szFileName.toString();
                            addData(info, fileName);
                            FunSDK.DevPredatorFileOperation(GetId(), G.ObjToBytes(info), GetCurDevId(), audioFileName, 0);
                        }
                    }
                });
                dialog.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling drops the naming, so the recording is neither listed nor
                        // sent.
                        dialog.dismiss(true);
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }


    /**
     * Builds the row from the shared info without zero padding, e.g. hour 9, minute 7, second 3
     * give "9:7:3".
     */
    private void addData(SPredatorAudioFileInfo info, String fileName) {
        FeedingRecordManagerData recorddata = new FeedingRecordManagerData();
        recorddata.RecordDate = info.st_0_year + "-" + info.st_1_month + "-" + info.st_2_day;
        recorddata.RecordTime = info.st_3_hour + ":" + info.st_4_minute + ":" + info.st_5_second;
        recorddata.RecordName = fileName;
        File file = new File(audioFileName);
        try {
            // Size is half the byte count of the current recording, e.g. 16000 bytes give 8000; a
            // failure records 0.
            recorddata.RecordSize = getFileSize(file) / 2;
        } catch (Exception e) {
            e.printStackTrace();
            recorddata.RecordSize = 0;
        }
        list.add(recorddata);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setList(list);
            }
        });
    }

    /**
     * 获取指定文件大小，文件不存在时创建空文件并返回0
     */
    public static int getFileSize(File file) throws Exception {
        // Uses available() on a fresh stream as the byte count; a missing file is created empty
        // and reported as 0, and errors from opening or creating reach the caller.
        int size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 开始录音前做准备
     */
    public boolean onRecordPrepare() {
        // 检测录音权限
        if (!PermissionUtil
                .hasSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // Asks for RECORD_AUDIO with request code 2 and reports false; only an already granted
            // permission returns true.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is read, as this class requests only RECORD_AUDIO; empty arrays,
        // as on an interrupted request, show nothing.
        if ((permissions == null) || (permissions.length <= 0)) {
            return;
        }
        if ((grantResults == null) || (grantResults.length <= 0)) {
            return;
        }
        boolean isRecordAudioPermissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // Either way only a toast follows; recording still waits for the next press.
        if (isRecordAudioPermissionGranted) {
            Toast.makeText(this, FunSDK.TS("pet_record_permission"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, FunSDK.TS("pet_record_permission_false"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    //  接收SDK回调的数据
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        getLoadingDlg().dismiss();
        switch (msg.what) {
            case 5131: {
                // A negative arg1 is an error; the list is left as it was.
                if (msg.arg1 < 0) {
                    return 0;
                }
                try {
                    JSONObject jsonObject = new JSONObject(G.ToString(ex.pData));
                    // Expects OPFeedVoiceList.FeedVoiceList, each entry with Date, Time, RecName
                    // and Size; rows are appended to what list already holds.
                    JSONArray array = jsonObject.getJSONObject("OPFeedVoiceList").getJSONArray("FeedVoiceList");
                    for (int i = 0; i < array.length(); i++) {
                        FeedingRecordManagerData recorddata = new FeedingRecordManagerData();
                        recorddata.RecordDate = array.getJSONObject(i).getString("Date");
                        recorddata.RecordTime = array.getJSONObject(i).getString("Time");
                        recorddata.RecordName = array.getJSONObject(i).getString("RecName");
                        recorddata.RecordSize = array.getJSONObject(i).getInt("Size");
                        list.add(recorddata);
                    }
                    if (list.size() > 0) {
                        // The empty-state image is hidden only here, once the reply has at least
                        // one row.
                        imageView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a parse error the rows added before it remain in list, but the adapter is
                    // not notified.
                    e.printStackTrace();
                }
            }
            break;
            case 5146:
                if (msg.arg1 < 0) {
                    // Errors go to ErrorManager; success plays filePath, saved by onListenItem,
                    // into a view from a new VideoWndCtrl.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                } else {
                    VideoWndCtrl videoWndCtrl = new VideoWndCtrl(PetRecordManagerActivity.this, 1, null, null);
                    mVoicePlayHandle = FunSDK.MediaLocRecordPlay(GetId(), filePath, videoWndCtrl.GetView(0, FishEyeVidType.GENERAL_VIDEO), 0);
                    // The same handle serves the stop in onListenItem and the exit checks against
                    // 10000.
                    mediaHandle = mVoicePlayHandle;
                }
                break;
        }
        return 0;
    }


    @Override
    public void OnClicked(int rstId) {
    }

    @Override
    public void deletRecord(SPredatorAudioFileInfo info) {
        // Sends the given info with an empty local path; the operation it asks for is whatever the
        // caller set in the info.
        FunSDK.DevPredatorFileOperation(GetId(), G.ObjToBytes(info), GetCurDevId(), "", 0);
    }

    @Override
    protected boolean initLoginMode(boolean isLandscape) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops pending clock ticks so stopRecordAudio cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.cancelPlayTimer();
        }
        // A recording still running is stopped without the name dialog; failures are only printed.
        if (isRecording) {
            isRecording = false;
            try {
                audioRecordManager.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
