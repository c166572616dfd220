/*
 * Shows a list of alarm pictures passed in through the intent and lets the user save, share or
 * delete the selected ones. LocalMedia fills the adapter with one AlarmItemData per alarm, and
 * LocalFileImages binds each row, queuing a thumbnail download when the local file is missing.
 * Downloads run through three queues: thumbnails, saved originals and shared originals. Each queue
 * keeps one request outstanding for its head entry, and OnFunSDKResult (code 6004) removes the
 * finished entry and requests the next one. Selection lives in each item's mChecked, and
 * mShowCheck decides whether check buttons are shown; deletion results arrive as code 6012.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XImages.IImagesAdapter;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.XDlg;
import com.xm.csee.R;
import com.sydevia.entity.AlarmInfo;
import com.sydevia.entity.ItemData;
import com.sydevia.manager.MediaManager;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.ShareToPlatform;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicActivity extends BaseActivity implements XTitleBar.OnRightClickListener, ButtonCheck.OnButtonClickListener {

    /**
     * Owns the list adapter; every other part of the activity reaches the items through mLM.mLAT.
     */
    private LocalMedia mLM;
    private ListView mLv;
    private XTitleBar mTitle;
    /**
     * True while in selection mode. OnShow reads it for each bound row, so rows scrolled in later
     * show or hide their check button to match.
     */
    boolean mShowCheck = false;
    private RelativeLayout mBottomMenu;
    private ButtonCheck mBcDownload, mBcCancle, mBcSelect, mBcShare, mBcDelete;
    private MediaManager mMediaManeger;
    private List<XImagesItemData> datas;
    private boolean mIsSelectedAll = false;
    private List<AlarmInfo> mAlarmInfo;
    private FileUpdate mFileUpdate;
    /**
     * Set when the share progress dialog is cancelled; the next share result (seq 2) clears it and
     * is dropped without advancing the queue.
     */
    private boolean isCancle = false;

    /**
     * One queued download. mType comes from the flag argument, mSeq selects the queue its result
     * goes back to, and width/height are 240x135 for thumbnails and 0x0 for full pictures.
     */
    public class DownItemData {
        public AlarmInfo info;
        public String mPath;
        public int mType;
        public int mSeq;
        public int width = 0, height = 0;
    }

    /**
     * Thumbnail queue (seq 1), filled from OnShow.
     */
    List<DownItemData> mDownShowImages = new ArrayList<DownItemData>();
    /**
     * Save queue (seq 0), filled by the download button.
     */
    List<DownItemData> mDownOrgImages = new ArrayList<DownItemData>();
    /**
     * Share queue (seq 2), filled by the share button.
     */
    List<DownItemData> mShareOrgImages = new ArrayList<DownItemData>();
    /**
     * Local paths handed to the share call once the share queue empties; only paths that
     * downloadImage accepted are added.
     */
    List<String> mSharePath = new ArrayList<String>();
    String mSPath = null;

    @Override
    protected boolean initLoginMode(boolean bMode) {
        return false;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alarmpic);
        // Every row comes from this list, and LocalMedia reads its size during initView, so the
        // "current" extra must be present.
        mAlarmInfo = (List<AlarmInfo>) getIntent().getSerializableExtra("current");
        initView();
        APP.DismissWait();
    }

    private void initView() {
        mFileUpdate = FileUpdate.getInstance();
        mTitle = (XTitleBar) findViewById(R.id.alarm_mess_pic_title);
        mBottomMenu = (RelativeLayout) findViewById(R.id.mess_pic_bottom);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightIvClick(this);
        mLv = (ListView) findViewById(R.id.alarm_mess_pic);
        // Building LocalMedia adds all rows to the adapter before the load thread starts.
        mLM = new LocalMedia(mLv);
        mLM.mLAT.StartLoadThread();
        // Snapshot of the adapter items; the button handlers fetch it again before each use.
        datas = mLM.mLAT.GetItemsData();
        mMediaManeger = new MediaManager();

        mBcDownload = (ButtonCheck) findViewById(R.id.edit_download);
        mBcCancle = (ButtonCheck) findViewById(R.id.edit_cancle);
        mBcSelect = (ButtonCheck) findViewById(R.id.edit_select);
        mBcShare = (ButtonCheck) findViewById(R.id.edit_share);
        mBcDelete = (ButtonCheck) findViewById(R.id.edit_delete);

        mBcDownload.setOnButtonClick(this);
        mBcCancle.setOnButtonClick(this);
        mBcSelect.setOnButtonClick(this);
        mBcShare.setOnButtonClick(this);
        mBcDelete.setOnButtonClick(this);
    }

    /************************* 报警图片数据管理 ****************************/
    class LocalMedia {
        ListView mLV;
        XImagesListAdapter mLAT;

        /**
         * Adds one row per alarm, keyed by the local thumbnail path from getAlarmPath, then calls
         * Update once after all rows are added. The time array is parsed from that path, so each
         * alarm's start time must follow the pattern that getTitle expects.
         */
        public LocalMedia(ListView lv) {
            mLV = lv;
            // LocalFileImages is the row binder the adapter calls to create, fill and handle each
            // view.
            mLAT = new XImagesListAdapter(AlarmPicActivity.this, mLV, new LocalFileImages());
            mLAT.SetDefBitmap(R.drawable.pic_bg);
            mLV.setAdapter(mLAT);
            for (int i = 0; i < mAlarmInfo.size(); i++) {
                AlarmItemData aid = new AlarmItemData();
                aid.mPath = getAlarmPath(mAlarmInfo.get(i));
                aid.mChecked = false;
                aid.info = mAlarmInfo.get(i);
                int[] time = new int[6];
                getTitle(aid.mPath, time);
                // 文件的绝对路径和其显示的时间
                mLAT.AddItem(aid.mPath, time, aid);
            }
            mLAT.Update();
        }
    }

    class LocalFileImages implements IImagesAdapter, ButtonCheck.OnButtonClickListener, View.OnClickListener,
            View.OnLongClickListener {

        @Override
        public View NewView(Context ctx) {
            // Listeners are attached once per inflated view; the per-item data is attached later
            // through tags in OnShow, because views are reused for different items.
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_image, null);
            ButtonCheck bc = (ButtonCheck) view.findViewById(R.id.bcSelected);
            bc.setOnButtonClick(this);
            ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
            iv.setOnClickListener(this); // 设置查看
            iv.setOnLongClickListener(this);
            return view;
        }

        @Override
        public ImageView GetImageView(View view) {
            return (ImageView) view.findViewById(R.id.imageView1);
        }

        @Override
        public void OnShow(View view, Object userObj) {
            ButtonCheck bc = (ButtonCheck) view.findViewById(R.id.bcSelected);
            AlarmItemData ud = (AlarmItemData) userObj;
            bc.setBtnValue(ud.mChecked ? 1 : 0);
            bc.setVisibility(mShowCheck ? View.VISIBLE : View.INVISIBLE);
            bc.setTag(userObj);
            // Only hours, minutes and seconds are shown; a path whose time part is "1-2-3 4:5:6"
            // displays as "04:05:06".
            int[] time = new int[6];
            getTitle(ud.mPath, time);
            ((TextView) view.findViewById(R.id.tvContext)).setText(String.format("%02d:%02d:%02d", time[3], time[4],
                    time[5]));
            // The item is stored on the row, the image and the check button so every handler can
            // get it back. The image also stores its check button under the bcSelected key, so
            // taps can update the button directly.
            view.setTag(userObj);
            ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
            iv.setTag(userObj);
            iv.setTag(R.id.bcSelected, bc);
            ImageView play = (ImageView) view.findViewById(R.id.imageViewPlay);
            play.setVisibility(ud.mPath.endsWith(".fvideo") ? View.VISIBLE : View.INVISIBLE);
            
            /**
             * 显示鱼眼
             */
            SDK_FishEyeFrame sdkFishEyeFrame = FunSDK.JPGHead_Read_Exif(ud.mPath);
            ImageView fish_eye_cover = (ImageView) view.findViewById(R.id.fish_eye_cover);
            // The fisheye cover is shown only when the picture's EXIF holds an SDK_FishEyeFrameSW
            // frame; a null result or any other frame type hides it.
            if (sdkFishEyeFrame != null) {
                if (sdkFishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    fish_eye_cover.setVisibility(View.VISIBLE);
                } else 
                    fish_eye_cover.setVisibility(View.GONE);
            }else 
                fish_eye_cover.setVisibility(View.GONE);
            // 缩略图不存在时下载
            String AlarmPath = getAlarmPath(ud.info);
            // This check runs on every bind while the file is missing. downloadImage removes any
            // entry with the same path before re-adding it, so rebinding moves the entry to the
            // front and does not create a duplicate.
            if (!new File(AlarmPath).exists()) {
                downloadImage(AlarmPath, ud.info, mDownShowImages, 1, 1, 240, 135);
            }
        }

        /**
         * 选择/取消
         */
        @Override
        public boolean onButtonClick(ButtonCheck view, boolean select) {
            // Toggles the stored flag and ignores the select argument, so the item's mChecked is
            // what the action buttons later read.
            AlarmItemData ud = (AlarmItemData) view.getTag();
            ud.mChecked = !ud.mChecked;
            return true;
        }

        @Override
        public void onClick(View v) {
            AlarmItemData ud = (AlarmItemData) v.getTag();
            // In selection mode a tap toggles the item and its button; otherwise it opens the
            // full-size viewer.
            if (mShowCheck) {
                ud.mChecked = !ud.mChecked;
                ((ButtonCheck) v.getTag(R.id.bcSelected)).setBtnValue(ud.mChecked ? 1 : 0);
            } else {
                AlarmInfo info = ud.info;
                // The viewer is opened only for alarms that have a picture and an id; otherwise a
                // toast is shown.
                if (info == null || info.getPicSize() == 0 || info.getId() == null) {
                    Toast.makeText(AlarmPicActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 查看大图
                Intent it = new Intent(AlarmPicActivity.this, AlarmPicViewActivity.class);
                it.putExtra("path", ud.mPath);
                // The viewer receives the whole alarm list together with the tapped path.
                it.putExtra("alarm", (Serializable) mAlarmInfo);
                it.putExtra("devId", DataCenter.Instance().strOptDevID);
                startActivity(it);
            }
        }

        /**
         * 进入长按删除状态
         */
        @Override
        public boolean onLongClick(View arg0) {
            AlarmItemData ud;
            // Entering selection mode by long press pre-checks the pressed item. Leaving it
            // through SetSelectedState(false) unchecks every item.
            if (!mShowCheck) {
                ud = (AlarmItemData) arg0.getTag();
                ud.mChecked = true;
                ((ButtonCheck) arg0.getTag(R.id.bcSelected)).setBtnValue(1);
            }
            mShowCheck = !mShowCheck;
            SetSelectedState(mShowCheck);
            mBottomMenu.setVisibility(mShowCheck ? View.VISIBLE : View.GONE);
            return true;
        }

    }

    /**
     * Adds the alarm record to ItemData; the path and checked flag used on rows come from
     * ItemData.
     */
    public class AlarmItemData extends ItemData {
        public AlarmInfo info;
    }

    /**
     * 将报警图片加入下载列表, 无法下载时返回"0"
     */
    String downloadImage(String path, AlarmInfo info, List<DownItemData> downloadImages, int flag, int seq, int width,
            int height) {
        // Returns "0" when the item cannot be downloaded and "" when it was queued or was already
        // queued; the share handler relies on this to build mSharePath. info must not be null.
        String sret = "0";
        if (path == null || info.getPicSize() == 0 || info.getId() == null) {
            return sret;
        }
        DownItemData fud = null;
        // 不重复加入下载列表
        for (int i = 0; i < downloadImages.size(); ++i) {
            if (path.equals(downloadImages.get(i).mPath)) {
                fud = downloadImages.get(i);
                downloadImages.remove(i);
                break;
            }
        }
        if (fud == null) {
            fud = new DownItemData();
            fud.info = info;
            fud.mPath = path;
            fud.mType = flag;
            fud.mSeq = seq;
            fud.width = width;
            fud.height = height;
        }

        // New or repeated entries go to the front, so the most recently requested item is fetched
        // next. A request is sent only when the queue goes from empty to one entry; otherwise a
        // request is already outstanding and the 6004 handler continues the chain. Example: add A
        // (request A), add B (queue B, A). When A finishes, it is removed and B is requested.
        // Re-adding a sole outstanding entry sends its request again.
        downloadImages.add(0, fud);

        if (downloadImages.size() == 1) {
            downloadImage(downloadImages);
        }
        return "";
    }

    /**
     * Requests the head entry only; an empty queue sends nothing, which ends the chain.
     */
    void downloadImage(List<DownItemData> downloadImages) {
        if (downloadImages.isEmpty()) {
            return;
        }
        DownItemData fud = downloadImages.get(0);
        AlarmInfo info = fud.info;
        XPMS_SEARCH_ALARMPIC_REQ req = new XPMS_SEARCH_ALARMPIC_REQ();
        G.SetValue(req.st_0_Uuid, GetCurDevId());
        req.st_2_ID = Long.parseLong(info.getId());
        req.st_3_Res[0] = (byte) fud.mType;// 0为大图, 1为小图
        // The result comes back to this activity's OnFunSDKResult as 6004 carrying fud.mSeq. That
        // value picks which queue is advanced.
        MpsClient.DownloadAlarmImage(this.GetId(), this.GetCurDevId(), fud.mPath, info.getOriginJson(), fud.width,
                fud.height, fud.mSeq);
    }

    /**
     * Removes the first entry whose path matches. If the queue was cleared (cancel or destroy),
     * nothing matches and the list stays unchanged.
     */
    void onComplete(List<DownItemData> downloadImages, String path) {
        for (int i = 0; i < downloadImages.size(); ++i) {
            if (downloadImages.get(i).mPath.equals(path)) {
                downloadImages.remove(i);
                break;
            }
        }
    }

    /**
     * Same removal as onComplete, applied to the share queue.
     */
    void onCompleteShare(List<DownItemData> downloadImages, String path) {
        for (int i = 0; i < downloadImages.size(); ++i) {
            if (downloadImages.get(i).mPath.equals(path)) {
                downloadImages.remove(i);
                break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
        case 6004: // 报警图片下载结果
            // seq is the value passed to DownloadAlarmImage and tells the queues apart: 1 for
            // thumbnails, 0 for saved originals, 2 for shares. msgContent.str is the local path of the
            // file.
            if (msgContent.seq == 1) {
                onComplete(mDownShowImages, msgContent.str);
                // 小图, 下载后更新
                downloadImage(mDownShowImages);
                // The queue advances whether the download succeeded or not, so one failing
                // thumbnail does not block the others. The row image is refreshed only on a
                // non-negative result with the file on disk.
                if (msg.arg1 >= 0 && new File(msgContent.str).exists()) {
                    mLM.mLAT.ImageUpdate(msgContent.str);
                }
            } else if (msgContent.seq == 0) {
                // FileUpdate is told about the saved file before the queue advances.
                mFileUpdate.onUpdateImageFile(0, msgContent.str);
                onComplete(mDownOrgImages, msgContent.str);
                // After a cancel the queue is already empty, so a late result only dismisses the
                // dialog again and starts nothing.
                if (mDownOrgImages.isEmpty()) {
                    XDlg.Dismiss();
                } else {
                    XDlg.setProgressPercent(FunSDK.TS("remain") + ":" + mDownOrgImages.size());
                    XDlg.setSecondaryProgress(mDownOrgImages.size());

                    downloadImage(mDownOrgImages);
                }
            } else if (msgContent.seq == 2) { // share picture
                if (isCancle) {
                    // The late result of a cancelled share is dropped, so it cannot restart the
                    // queue of a newer share.
                    isCancle = false;
                    break;
                }
                onCompleteShare(mShareOrgImages, msgContent.str);
                if (mShareOrgImages.isEmpty()) {
                    XDlg.Dismiss();
                    // The late result of a cancelled share is dropped above, so only a completed
                    // share reaches here.
                    if (!isCancle)
                        ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                    else
                        isCancle = false;
                } else {

                    XDlg.setProgressPercent(FunSDK.TS("remain") + mShareOrgImages.size());
                    XDlg.setSecondaryProgress(mShareOrgImages.size());
                    downloadImage(mShareOrgImages);
                }
            }
            break;
        case 6012: // 删除结果
            // SetDelete applies the deletion to the adapter, and the list is refreshed only when
            // it reports a change.
            if (msg.arg1 >= 0) {
                if (mMediaManeger.SetDelete(mLM.mLAT)) {
                    mLM.mLAT.Update();
                }
                mMediaManeger.setIsDelete(false);
                Toast.makeText(AlarmPicActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AlarmPicActivity.this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            }
            break;
        default:

            break;

        }
        return 0;
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean select) {
        switch (view.getId()) {
        case R.id.edit_download:
            // Each press starts a fresh save batch from the currently checked items.
            mDownOrgImages.clear();
            datas = mLM.mLAT.GetItemsData();
            for (int i = 0; i < datas.size(); i++) {
                AlarmItemData aid = (AlarmItemData) datas.get(i).mUserObj;
                if (aid.mChecked) {
                    // The file name is taken from the item's own alarm info.
                    String sPathTmp = MyApplication.PATH_PHOTO + File.separator + this.GetCurDevId() + "_"
                            + aid.info.getId() + "_" + aid.info.getStartTime() + ".jpg";
                    downloadImage(sPathTmp, aid.info, mDownOrgImages, 0, 0, 0, 0);
                }
            }
            // Reached when nothing is checked, or when none of the checked alarms has a picture
            // and an id.
            if (mDownOrgImages.size() == 0) {
                Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            XDlg.showProgressBar(this, FunSDK.TS("wnd_download"),
                    FunSDK.TS("wnd_download") + ":" + mDownOrgImages.size(), FunSDK.TS("remain") + ":"
                            + mDownOrgImages.size(), FunSDK.TS("wnd_cancel"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancelling only empties the queue; the outstanding download still
                            // reports back and hits the empty-queue branch.
                            mDownOrgImages.clear();
                            XDlg.Dismiss();
                        }
                    });
            XDlg.setProgressTotal(mDownOrgImages.size());
            return false;
        case R.id.edit_cancle:
            mBottomMenu.setVisibility(View.GONE);
            mShowCheck = false;
            mMediaManeger.SetCancelAll(mLM.mLAT);
            return false;
        case R.id.edit_select:
            // Toggles between selecting and clearing all; the first press selects all.
            mIsSelectedAll = !mIsSelectedAll;
            mMediaManeger.SetSelectedAll(mLM.mLAT, mIsSelectedAll);
            return false;
        case R.id.edit_share:
            mShareOrgImages.clear();
            mSharePath.clear();
            datas = mLM.mLAT.GetItemsData();
            for (int i = 0; i < datas.size(); i++) {
                AlarmItemData aid = (AlarmItemData) datas.get(i).mUserObj;
                if (aid.mChecked) {
                    // Share copies go under PATH_PUSH_DOWNLOAD_PHOTO with seq 2, which routes
                    // their results to the share queue.
                    mSPath = MyApplication.PATH_PUSH_DOWNLOAD_PHOTO + File.separator + this.GetCurDevId() + "_"
                            + aid.info.getId() + "_" + aid.info.getStartTime() + ".jpg";
                    String ret = downloadImage(mSPath, aid.info, mShareOrgImages, 0, 2, 0, 0);
                    if (!ret.equals("0")) {
                        mSharePath.add(mSPath);
                    }
                }
            }
            if (mSharePath.size() == 0) {
                Toast.makeText(this, FunSDK.TS("share_pic_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            XDlg.showProgressBar(this, FunSDK.TS("wnd_download"), FunSDK.TS("wnd_download") + ":" + mShareOrgImages.size(), FunSDK.TS("remain") + ":" + mShareOrgImages.size(), FunSDK.TS("wnd_cancel"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mShareOrgImages.clear();
                    // Marks the cancel so the pending result of the outstanding share download is
                    // discarded.
                    isCancle = true;
                    XDlg.Dismiss();
                }
            });
            XDlg.setProgressTotal(mShareOrgImages.size());
            return false;
        case R.id.edit_delete:
            datas = mLM.mLAT.GetItemsData();
            List<String> mIDs = new ArrayList<String>();
            // Selected ids are joined with a trailing ";". For example, ids a and b give "a;b;".
            // An empty string means nothing is selected.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < datas.size(); i++) {
                AlarmItemData aid = (AlarmItemData) datas.get(i).mUserObj;
                if (aid.mChecked) {
                    sb.append(((AlarmItemData) datas.get(i).mUserObj).info.getId()).append(";");
                    mIDs.add((((AlarmItemData) datas.get(i).mUserObj).info.getId()));
                }
            }
            if (XUtils.isEmpty(sb.toString())) {
                Toast.makeText(this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The result arrives as 6012, where the adapter is updated.
            MpsClient.Delete(this.GetId(), this.GetCurDevId(), sb.toString(), 0);
            return false;

        default:
            break;
        }
        return false;
    }

    @Override
    public void OnClicked(int id) {
    }

    /**
     * Builds the local thumbnail path as <temp
     * dir>/<devId>_<alarmId>_<startTime>_1_alarm_temp.jpg. getTitle reads the third
     * underscore-separated field, so the device id and alarm id must not contain underscores.
     */
    String getAlarmPath(AlarmInfo info) {
        return MyApplication.PATH_PHOTO_TEMP + File.separator + this.GetCurDevId() + "_" + info.getId() + "_"
                + info.getStartTime() + "_1" + "_alarm_temp.jpg";
    }

    /**
     * Takes the file name without its extension, splits it on "_", and parses the third field as
     * "Y-M-D h:m:s" into out[0..5]. For example, "1-2-3 4:5:6" fills 1,2,3,4,5,6 and returns
     * "1/2/3". A name without a dot, or with too few fields or non-numeric parts, throws.
     */
    String getTitle(String name, int[] out) {
        File file = new File(name);
        String fileName = file.getName();
        String tmp = fileName.substring(0, fileName.lastIndexOf("."));

        String time = tmp.split("_")[2];
        String date = time.split(" ")[0];
        String second = time.split(" ")[1];
        out[0] = Integer.parseInt(date.split("-")[0]);
        out[1] = Integer.parseInt(date.split("-")[1]);
        out[2] = Integer.parseInt(date.split("-")[2]);
        out[3] = Integer.parseInt(second.split(":")[0]);
        out[4] = Integer.parseInt(second.split(":")[1]);
        out[5] = Integer.parseInt(second.split(":")[2]);
        return out[0] + "/" + out[1] + "/" + out[2];
    }

    /**
     * Parses the same way as getTitle but returns only the date part; for "1-2-3 4:5:6" it returns
     * "1-2-3", and out is not written.
     */
    String getTime(String name, int[] out) {
        File file = new File(name);
        String fileName = file.getName();
        String tmp = fileName.substring(0, fileName.lastIndexOf("."));

        String time = tmp.split("_")[2];
        String date = time.split(" ")[0];
        return date;
    }

    /**
     * Only the views currently shown are updated here; other rows pick up the state in OnShow.
     * Turning selection off also unchecks every item, not just the visible ones.
     */
    void SetSelectedState(boolean state) {
        ButtonCheck bc;
        View[] currShowItems = mLM.mLAT.GetShowItems();
        for (int i = 0; i < currShowItems.length; ++i) {
            bc = (ButtonCheck) currShowItems[i].findViewById(R.id.bcSelected);
            bc.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            if (!state) {
                bc.setBtnValue(0);
            }
        }
        if (!state) {
            List<XImagesItemData> items = mLM.mLAT.GetItemsData();
            for (int i = 0; i < items.size(); ++i) {
                ((AlarmItemData) items.get(i).mUserObj).mChecked = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Once the queues are cleared, results that arrive later find no entry to remove and start
        // no new request.
        mLM.mLAT.StopLoadThread();
        mLM.mLAT.Clear();
        mDownShowImages.clear();
        mDownOrgImages.clear();
        mShareOrgImages.clear();
        XDlg.Dismiss();

        super.onDestroy();
    }

    @Override
    public void onRightClick() {
        // The bottom menu's visibility is the edit-mode switch. Entering calls SetEdit, and
        // leaving calls SetCancelAll and clears mShowCheck.
        if (mBottomMenu.getVisibility() == View.GONE) {
            mBottomMenu.setVisibility(View.VISIBLE);
            mShowCheck = true;
            mMediaManeger.SetEdit(mLM.mLAT, mShowCheck);
        } else {
            mBottomMenu.setVisibility(View.GONE);
            mMediaManeger.SetCancelAll(mLM.mLAT);
            mShowCheck = false;
        }

    }

}
