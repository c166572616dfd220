/*
 * Shows one alarm snapshot at full screen width with zoom gestures, and lets the user save it to
 * the gallery, share it, or jump to recorded or cloud playback at the alarm time. initView must
 * run before initData, because initData hides and reads the buttons it finds. initData picks the
 * alarm whose thumbnail name matches the "path" extra and derives a cache file from it. It then
 * either shows that file or asks MpsClient to download it, with the outcome arriving in
 * OnFunSDKResult. Button clicks are ignored until an image has been shown. A video search goes
 * through SearchRecordFile, whose searchResult and searchError callbacks read the fields that
 * searchAlarmFile filled in.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.CloudPlayBackActivity;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.media.playback.SearchFile;
import com.sydevia.media.playback.SearchRecordFile;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.MediaUtils;
import com.sydevia.utils.ShareToPlatform;
import com.xm.device.idr.view.DisplayImageView;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AlarmPicViewActivity extends BaseActivity
                                    implements ButtonCheck.OnButtonClickListener,
                                                SearchFile.OnSearchResultListener,
                                                PwdErrorManager.OnRepeatSendMsgListener{

    private String data;
    /**
     * Alarms passed in by the caller. It must hold at least one entry, since index 0 is read
     * before any match is searched.
     */
    private List<AlarmInfo> alarmInfo;
    private String devId;
    private int devType;
    private PhotoViewAttacher mAttacher;
    /**
     * Set only by onShowImageView once a file exists and is displayed; onButtonClick returns early
     * while it is false.
     */
    private boolean isLoadSuccess;
    private String mThumbpath;
    /**
     * Cache file name built in initData. The download writes here, and display and share read from
     * here.
     */
    private String path;
    /**
     * Gallery copy made by the download button, kept separate from the cache file in path.
     */
    private String newPath;

    /**
     * Index in alarmInfo of the alarm being shown; every later lookup of id and start time uses
     * it.
     */
    private int position;

    private ProgressBar loading;
    private DisplayImageView mImage;
    private File imageFile;

    private XTitleBar mTitle;
    private ButtonCheck mBtnShare;
    private ButtonCheck mBtnVideo;
    private ButtonCheck mBtnCloud;
    private ButtonCheck mBtnDownload;

    private SearchRecordFile mSearch;
    /**
     * Date and time halves of the alarm start time, split on the single space; shared by both
     * search methods.
     */
    private String[] time = new String[2];
    /**
     * Year, month, day, hour, minute, second parsed from time. searchResult reads it later, so it
     * must come from the last searchAlarmFile call.
     */
    private int[] startTime;
    private H264_DVR_FINDINFO fileInfo;

    @Override
    public void OnClicked(int arg0) {

    }

    @Override
    protected boolean initLoginMode(boolean arg0) {
        // Always answers false.
        return false;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);

        initView();
        initData();
    }

    private void initData() {
        //接收传过来的数据
        data = getIntent().getStringExtra("path");
        // Unchecked cast: the extra must be a List of AlarmInfo.
        alarmInfo = (List<AlarmInfo>) getIntent().getSerializableExtra("alarm");
        devId = getIntent().getStringExtra("devId");
        devType = getIntent().getIntExtra("devType", 0);    //设备类型：IPC SD NVR ...

        // For device type 21 the video button is removed and its row is reweighted to two slots,
        // so the remaining buttons fill the width.
        if (devType == 21) {
            mBtnVideo.setVisibility(View.GONE);
            ((LinearLayout) mBtnVideo.getParent()).setWeightSum(2);
        }

        // Reset here because onNewIntent calls initData again with a different alarm list.
        position = 0;
        //假如该报警对应有云录像，就显示按钮，否则就隐藏按钮
        mBtnCloud.setVisibility(alarmInfo.get(position).isVideoInfo() ? View.VISIBLE : View.GONE);

        //查找与传入缩略图路径匹配的报警
        for (int i = 0; i < alarmInfo.size(); i++) {
            // The name must be built exactly like the thumbnail path passed in "path". If no entry
            // matches, position stays 0.
            mThumbpath = MyApplication.PATH_PHOTO_TEMP + File.separator
                    + devId + "_" + alarmInfo.get(i).getId() + "_"
                    + alarmInfo.get(i).getStartTime() + "_1_alarm_temp.jpg";
            //如果匹配了，就记下来当前这个值的索引，记录当前的position
            if (mThumbpath.equals(data)) {
                //找到就退出循环
                position = i;
                // The first match wins. If no entry matches, position stays 0 and the first alarm
                // is shown.
                break;
            }
        }

        //下载路径
        path = MyApplication.PATH_PUSH_DOWNLOAD_PHOTO+ File.separator
                + devId + "_" + alarmInfo.get(position).getId() + "_"
                + alarmInfo.get(position).getStartTime() + ".jpg";
        //将空格和冒号替换为下划线
        path = path.replace(" ", "_");
        // Spaces and colons become underscores, e.g. a time part "12:30:05" ends up as "12_30_05"
        // in the file name.
        path = path.replace(":", "_");

        imageFile = new File(path);
        //图片不存在，就去下载显示
        if (!imageFile.exists()) {
            XPMS_SEARCH_ALARMPIC_REQ req = new XPMS_SEARCH_ALARMPIC_REQ();
            G.SetValue(req.st_0_Uuid, devId);
            // Throws NumberFormatException if the alarm id is not a decimal number.
            req.st_2_ID = Long.parseLong(alarmInfo.get(position).getId());
            // Downloads the image asynchronously into path. The position is passed as the last
            // argument, and completion is handled in OnFunSDKResult.
            MpsClient.DownloadAlarmImage(GetId(), GetCurDevId(), path, alarmInfo.get(position).getOriginJson(), 0, 0, position);

        } else {
            //图片存在，直接显示就可以
            onShowImageView(path);
        }

        // The title shows the alarm start time as given, not the underscored form.
        mTitle.setTitleText(alarmInfo.get(position).getStartTime());

        //屏蔽云录像按钮
        mBtnCloud.setVisibility(View.GONE);
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.alarm_pic_view_title);
        mTitle.setLeftClick( new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mImage = (DisplayImageView) findViewById(R.id.pic_view);
        ViewGroup.LayoutParams lp =  mImage.getLayoutParams();
        // Width and height are both set to the screen width, which gives a square view.
        lp.width = XUtils.getScreenWidth(this);
        lp.height = lp.width;  //设为正方形
        mImage.setLayoutParams(lp);

        mBtnShare = (ButtonCheck) findViewById(R.id.pic_view_share);
        mBtnShare.setOnButtonClick(this);

        mBtnVideo = (ButtonCheck) findViewById(R.id.pic_view_video);
        mBtnVideo.setOnButtonClick(this);

        mBtnCloud = (ButtonCheck) findViewById(R.id.pic_view_cloud);
        mBtnCloud.setOnButtonClick(this);

        mBtnDownload = (ButtonCheck) findViewById(R.id.pic_view_download);
        mBtnDownload.setOnButtonClick(this);

        loading = (ProgressBar) findViewById(R.id.pb_qrcode);
        // The spinner stays until onShowImageView succeeds or the download result arrives.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg,MsgContent msgContent) {
        //报警图片下载结果
        if (msg.what == 6004) {
            // A non-negative arg1 means success; the file is then expected at path.
            if (msg.arg1 >= 0) {
                //成功
                loading.setVisibility(View.GONE);
                onShowImageView(path);
            } else {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                                                msgContent.str, false);
                System.out.println("zyy--------------msg.arg1 "+msg.arg1);
                loading.setVisibility(View.GONE);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                // A failed download closes the screen, since there is nothing to show.
                AlarmPicViewActivity.this.finish();
            }
        }
        return 0;
    }

    /**
     * 显示图片
     * @param path  图片路径
     * @return      是否显示成功
     */
    private boolean onShowImageView(String path) {
        // An empty path or a missing file returns false and leaves isLoadSuccess and the spinner
        // unchanged.
        if (XUtils.notEmpty(path) && new File(path).exists()) {
            isLoadSuccess = true;
            loading.setVisibility(View.GONE);
            mImage.setImagePath(path);
            mImage.setHasGestureOperate(true);
            // A new attacher is created on every successful call, including repeated calls after
            // onNewIntent.
            mAttacher = new PhotoViewAttacher(mImage.getGeneralImageView());

            return true;
        }
        return false;
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean ischeck) {
        // Every branch returns false, and nothing runs until an image has loaded.
        if (!isLoadSuccess) {return false;}
        switch(view.getId()) {
            case R.id.pic_view_cloud:      //云录像
                searchCloudVideo();
                break;
            case R.id.pic_view_download:  //保存图片到相册目录
                if(mImage.isShowImageSuccess()) {
                    // The gallery name joins the device id directly to the alarm id, then applies
                    // the same underscore replacement as path.
                    newPath = MyApplication.PATH_PHOTO + File.separator + GetCurDevId()
                            + alarmInfo.get(position).getId() + "_"
                            + alarmInfo.get(position).getStartTime() + ".jpg";
                    newPath = newPath.replace(" ", "_");
                    newPath = newPath.replace(":", "_");
                    imageFile = new File(newPath);
                    //假如不存在图片，就复制文件，假如存在图片就不复制文件
                    if (!imageFile.exists()) {
                        // The file is copied only when the gallery copy is absent. The media and
                        // gallery refresh below still runs on every save.
                        FileUtils.copyFile(path, newPath);
                    }
                    //刷新相册
                    MediaUtils.getInstance(AlarmPicViewActivity.this).saveImage(newPath);
                    //通知更新相册
                    FileUpdate.getInstance().onUpdateImageFile(0, newPath);
                    Toast.makeText(this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_view_share:      //分享图片
                if(mImage.isShowImageSuccess()) {
                    // The cached download file is shared, not the gallery copy.
                    ShareToPlatform.getInstance(this).sharePicture(path);
                } else {
                    Toast.makeText(this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_view_video:      //搜索报警录像
                searchAlarmFile();
                break;
            default:
                break;
        }
        return false;
    }

    private void searchCloudVideo() {
        // Expects the start time as date and time separated by one space, with the date split on
        // "-" and the time on ":". A missing part throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        time[0] = alarmInfo.get(position).getStartTime().split(" ")[0];
        time[1] = alarmInfo.get(position).getStartTime().split(" ")[1];
        startTime = new int[6];
        startTime[0] = Integer.parseInt(time[0].split("-")[0]);
        startTime[1] = Integer.parseInt(time[0].split("-")[1]);
        startTime[2] = Integer.parseInt(time[0].split("-")[2]);
        startTime[3] = Integer.parseInt(time[1].split(":")[0]);
        startTime[4] = Integer.parseInt(time[1].split(":")[1]);
        startTime[5] = Integer.parseInt(time[1].split(":")[2]);
        Intent intent = new Intent(this, CloudPlayBackActivity.class);
        intent.putExtra("year", startTime[0]);
        // The month is passed one lower, e.g. 3 becomes 2, while H264_DVR_FINDINFO below receives
        // it unchanged.
        intent.putExtra("month", startTime[1] - 1);
        intent.putExtra("day", startTime[2]);
        intent.putExtra("hour", startTime[3]);
        intent.putExtra("min", startTime[4]);
        intent.putExtra("sec", startTime[5]);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * 搜索报警录像
     */
    //查询录像文件
    private void searchAlarmFile() {
        // Uses the same parsing as searchCloudVideo and stores the result in startTime for
        // searchResult to use.
        time[0] = alarmInfo.get(position).getStartTime().split(" ")[0];
        time[1] = alarmInfo.get(position).getStartTime().split(" ")[1];
        startTime = new int[6];
        startTime[0] = Integer.parseInt(time[0].split("-")[0]);
        startTime[1] = Integer.parseInt(time[0].split("-")[1]);
        startTime[2] = Integer.parseInt(time[0].split("-")[2]);
        startTime[3] = Integer.parseInt(time[1].split(":")[0]);
        startTime[4] = Integer.parseInt(time[1].split(":")[1]);
        startTime[5] = Integer.parseInt(time[1].split(":")[2]);
        fileInfo = new H264_DVR_FINDINFO();
        fileInfo.st_2_startTime.st_0_dwYear = startTime[0];
        fileInfo.st_2_startTime.st_1_dwMonth = startTime[1];
        fileInfo.st_2_startTime.st_2_dwDay = startTime[2];
        fileInfo.st_2_startTime.st_3_dwHour = startTime[3];
        fileInfo.st_2_startTime.st_4_dwMinute = startTime[4];
        fileInfo.st_2_startTime.st_5_dwSecond = startTime[5];
        // The search window runs from the alarm start to 23:59:59 on the same day.
        fileInfo.st_3_endTime.st_0_dwYear = startTime[0];
        fileInfo.st_3_endTime.st_1_dwMonth = startTime[1];
        fileInfo.st_3_endTime.st_2_dwDay = startTime[2];
        fileInfo.st_3_endTime.st_3_dwHour = 23;
        fileInfo.st_3_endTime.st_4_dwMinute = 59;
        fileInfo.st_3_endTime.st_5_dwSecond = 59;
        // The channel comes from the shared DataCenter selection, not from the alarm.
        fileInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
        fileInfo.st_1_nFileType = 0;
        fileInfo.st_6_StreamType=0;

        // Kept in a field so that onSendMsg can repeat the same search with the same fileInfo.
        mSearch = new SearchRecordFile();
        mSearch.setOnSearchResultListener(this);
        mSearch.searchFile(devId, fileInfo);
    }

    @Override
    public void searchResult(Object result) {
        // A null result means no recording was found, and the user only gets a toast.
        if(result == null){
            Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            //查询到录像数据跳转到录像回放界面.
            Intent intent = new Intent(this, PlayBackActivity.class);
            intent.putExtra("year", startTime[0]);
            intent.putExtra("month", startTime[1] - 1);
            intent.putExtra("day", startTime[2]);
            intent.putExtra("hour", startTime[3]);
            intent.putExtra("min", startTime[4]);
            intent.putExtra("sec", startTime[5]);
            // The playback screen gets the DataCenter's selected device id rather than devId.
            intent.putExtra("devId", DataCenter.Instance().strOptDevID);
            startActivity(intent);
        }
    }

    @Override
    public void searchError(Message msg, MsgContent msgContent) {
        // Error -11301 opens the password dialog with this activity as the listener, so confirming
        // it calls onSendMsg. Error -400010 shows a not-found toast, and other codes are ignored.
        if(msg.arg1 == -11301){
            XMPromptDlg.onShowPasswordErrorDialog(this,
                    DataCenter.Instance().GetDBDeviceInfo(devId), msg.what, this);
        }else if(msg.arg1 == -400010){
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSendMsg(int msgId){
        // Only reachable after searchAlarmFile has set mSearch and fileInfo, because the dialog
        // that triggers it is opened from searchError.
        mSearch.searchFile(devId, fileInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("zyy-------", "onNewIntent");
        //设置新的Intent--携带新的Extra
        setIntent(intent);
        //用新的Intent重新读取数据
        initData();
        super.onNewIntent(intent);
    }
}
