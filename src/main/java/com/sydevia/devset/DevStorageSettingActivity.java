/*
 * Shows the device's storage usage and lets the user choose the overwrite policy or format the
 * storage. On load it requests the General.General and StorageInfo configs and stores each parsed
 * reply. getDevInfo then computes sizes, remain and consume percentages and the wave level from
 * the first StorageInfo entry, and enables the controls. Changing the radio selection writes
 * General.General back only when the OverWrite value really changes. onFormat sends a Clear
 * request for partition miPartNo and advances it; each successful reply sends the next one until
 * PartNumber is reached, and the configs are then reloaded.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.WaveView;

import java.util.List;

public class DevStorageSettingActivity extends IDRBaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * A single parser serves both the General.General and StorageInfo replies; getObj returns
     * whichever was parsed last.
     */
    private HandleConfigData<Object> mConfigData;
    private RadioGroup mRgHdd;
    private XTitleBar mTitle;
    private TextView mSDCardTip;
    private TextView mTvVideoPart;
    private TextView mTvPicPart;
    private TextView mTvTotal;
    private TextView mTvRemainSize;
    /**
     * Sum over the counted partitions, recomputed by getDevInfo; a value of 0 means no card and
     * blocks formatting.
     */
    private long mTotalSize;
    private long mReaminSize;
    private TextView mTvRemain;
    private TextView mTvConsume;
    private WaveView waveView;
    /**
     * Set on each selection change, and true only when the new choice differs from the stored
     * OverWrite value.
     */
    private boolean isChanged;
    private List<StorageInfoBean> mStorageInfoBean;
    /**
     * First entry of the StorageInfo list; its PartNumber ends the format loop.
     */
    private StorageInfoBean mStorageInfo;
    private GeneralInfoBean mGeneralInfo;
    private Button mBtnFat;
    /**
     * Built on first use and then reused, with only the partition number changing per request.
     */
    private OPStorageManagerBean mOPStorageInfo;
    /**
     * Index of the next partition to format; it returns to 0 when formatting finishes or a write
     * fails.
     */
    private int miPartNo;
    /**
     * Values of the partition last visited in getDevInfo's loop.
     */
    private int driverType;
    private long mPartTotalSize;
    private long mPartRemainSize;

    @Override
    protected void initActivity() {
        setContentView(R.layout.devset_storage);
        initView();
        mConfigData = new HandleConfigData();
    }

    @Override
    protected void createWeakResult(boolean isRestore) {
        // Data is fetched whenever this is called, whatever the value of isRestore.
        initData();
    }

    private void initData() {
        LoadingDialog.getInstance(this).show();
        // Both requests use sequence 0, and OnFunSDKResult tells the replies apart by
        // msgContent.str, so they may arrive in either order.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                "General.General", 1024, -1, 5000, 0);
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(),
                "StorageInfo", 1024, -1, 5000, 0);
    }

    private void initView() {
        waveView = (WaveView) findViewById(R.id.wave);
        mTitle = (XTitleBar) findViewById(R.id.storage_title);
        mTvRemain =  findViewById(R.id.remain);
        mTvConsume = findViewById(R.id.consume);
        mTvTotal = findViewById(R.id.total_size);
        mTvVideoPart = findViewById(R.id.video_size);
        mTvPicPart = findViewById(R.id.picture_size);
        mTvRemainSize = findViewById(R.id.remain_size);
        mSDCardTip = findViewById(R.id.no_sd_card);
        mRgHdd = findViewById(R.id.hdd_rg);
        // The policy radios and the format button stay disabled until getDevInfo runs with a card
        // that has space.
        SetEnable(R.id.over_write_rb, false);
        SetEnable(R.id.stop_write_rb, false);
        mBtnFat = (Button) findViewById(R.id.sto_fat);
        mBtnFat.setEnabled(false);
        mBtnFat.setOnClickListener(this);
        mRgHdd.setOnCheckedChangeListener(this);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });

        // Device type 21 hides the extra section and the picture size row, and getDevInfo repeats
        // this check.
        if (DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType == 21) {
            findViewById(R.id.hide).setVisibility(View.GONE);
            findViewById(R.id.picture_size_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Sums the partitions of the first storage entry into video and picture totals by driver type,
     * and shows every size with FileUtils.FormetFileSize.
     */
    private void getDevInfo() {
        long video    = 0;
        long Picture  = 0;
        mReaminSize  = 0;
        mTotalSize   = 0;
        if(mStorageInfoBean != null && !mStorageInfoBean.isEmpty()) {
            mStorageInfo = mStorageInfoBean.get(0);
            // The loop stops at the smaller of PartNumber and the list size, so an overstated
            // count cannot index past the list.
            for (int i = 0; (i < mStorageInfo.PartNumber) && (i < mStorageInfo.Partition.size()); i++) {
                driverType = mStorageInfo.Partition.get(i).DirverType;
                mPartRemainSize  = G.getLongFromHex(mStorageInfo.Partition.get(i).RemainSpace);
                mPartTotalSize   = G.getLongFromHex(mStorageInfo.Partition.get(i).TotalSpace);
                mReaminSize      += mPartRemainSize;
                mTotalSize       += mPartTotalSize;
                // driver types 0 and 5 count as video partitions, the rest as picture partitions
                if ((driverType == 0) || (driverType == 5))
                    video += mPartTotalSize;
                else
                    Picture += mPartTotalSize;
            }
            String videoUnit = FileUtils.FormetFileSize(video, 2);
            mTvVideoPart.setText(videoUnit);
            String pictureUnit = FileUtils.FormetFileSize(Picture, 2);
            mTvPicPart.setText(pictureUnit);
            mTvTotal.setText(FileUtils.FormetFileSize(mTotalSize, 2));
            mTvRemainSize.setText(FileUtils.FormetFileSize(mReaminSize, 2));
            // A zero total means no card: the tip shows, every field reads 0G, and the method
            // returns before the division and before the controls are enabled.
            if (mTotalSize == 0) {
                mSDCardTip.setVisibility(View.VISIBLE);
                mTvRemain.setVisibility(View.GONE);

                mTvVideoPart.setText("0G");
                mTvPicPart.setText("0G");
                mTvTotal.setText("0G");
                mTvRemainSize.setText("0G");
                return;
            }
            // Rounded percentage of space remaining. For example, remain 30 of total 120 gives 25,
            // so 75% consumed and a wave level of 0.75.
            int totalRemian = Math.round((float) mReaminSize / mTotalSize * 100.0f);
            if (mTotalSize != 0) {
                mTvRemain.setText(FunSDK.TS("remain") + totalRemian + "%");
                mTvConsume.setText(FunSDK.TS("consume") + (100 - totalRemian) + "%");
                waveView.initWaveAnim(1.0f - (float) totalRemian / 100);
            }
            waveView.startWaveAnim();
        }
        // Reached with an empty storage list or a card that has space. Any OverWrite value other
        // than "OverWrite" checks the stop option.
        mRgHdd.setClickable(true);
        if (mGeneralInfo != null) {
            if (mGeneralInfo.OverWrite.equals("OverWrite"))
                ((RadioGroup) findViewById(R.id.hdd_rg)).check(R.id.over_write_rb);
            else
                ((RadioGroup) findViewById(R.id.hdd_rg)).check(R.id.stop_write_rb);
        }
        SetEnable(R.id.over_write_rb, true);
        SetEnable(R.id.stop_write_rb, true);
        mBtnFat.setEnabled(true);
        if (DataCenter.Instance().GetDBDeviceInfo(GetCurDevId()).st_7_nType == 21) {
            findViewById(R.id.hide).setVisibility(View.GONE);
            findViewById(R.id.picture_size_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.sto_fat:
                // mTotalSize stays 0 until storage data with space arrives, so formatting is
                // refused without a card.
                if (mTotalSize == 0) {
                    Toast.makeText(this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Formatting starts only after the user confirms, and the loading dialog ignores
                // outside touches while the partitions are cleared.
                XMPromptDlg.onShow(this, FunSDK.TS("format_tip"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getLoadingDlg().show();
                        getLoadingDlg().setCanceledOnTouchOutside(false);
                        onFormat();
                    }
                }, null);
                break;
        }
    }

    /**
     * Sends a Clear request for partition miPartNo, then advances it so the next success reply
     * formats the following partition.
     */
    private void onFormat() {
        if (mOPStorageInfo == null) {
            mOPStorageInfo = new OPStorageManagerBean();
            mOPStorageInfo.setAction("Clear");
            mOPStorageInfo.setSerialNo(0);
            mOPStorageInfo.setType("Data");
        }
        mOPStorageInfo.setPartNo(miPartNo++);
        // Uses a 60000 ms timeout, against 5000 ms for the config reads.
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),
                "OPStorageManager", HandleConfigData.getSendData(
                        "OPStorageManager", "0xbc2", mOPStorageInfo),
                -1, 60000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // The wait dialog is dismissed for each config read result.
                APP.DismissWait();
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                            msgContent.str, true);
                } else {
                    if (msgContent.pData != null) {
                        if (msgContent.str.equals("General.General")) {
                            if (!mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    GeneralInfoBean.class)) {
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                mGeneralInfo = (GeneralInfoBean) mConfigData.getObj();
                                // If General arrives first, display waits for StorageInfo; if
                                // StorageInfo came first, this call sets the radios to the stored
                                // policy.
                                if (mStorageInfoBean != null) {
                                    getDevInfo();
                                }
                            }
                        }
                        if (msgContent.str.equals("StorageInfo")) {
                            if (!mConfigData.getDataObj(G.ToString(msgContent.pData),
                                    StorageInfoBean.class)) {
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                mStorageInfoBean = (List<StorageInfoBean>) mConfigData.getObj();
                                getDevInfo();
                            }
                        }
                    } else {
                        // A successful reply with no data closes the screen.
                        Toast.makeText(this, FunSDK.TS("get_config_f"),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    // A failed write resets the counter, so a later format starts again from
                    // partition 0.
                    miPartNo = 0;
                    APP.DismissWait();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1,
                            msgContent.str, true);
                } else {
                    if (msgContent.str.equals("General.General")) {
                        System.out.println();
                    } else if (msgContent.str.equals("OPStorageManager")) {
                        // format the partitions one after another
                        if (miPartNo < mStorageInfo.PartNumber) {
                            // miPartNo already counts the requests sent. With PartNumber 2, the
                            // first reply sees 1 and formats partition 1, and the second sees 2
                            // and finishes.
                            onFormat();
                        } else {
                            // Reloads both configs so the sizes show the formatted storage.
                            initData();
                            APP.DismissWait();
                            Toast.makeText(this, FunSDK.TS("format_s"),
                                    Toast.LENGTH_SHORT).show();
                            miPartNo = 0;
                        }
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // The programmatic check() in getDevInfo also lands here; when the stored value is already
        // "OverWrite" or "StopRecord" and matches, nothing is sent.
        if (mGeneralInfo != null) {
            isChanged = false;
            if (checkId == R.id.stop_write_rb) {
                if (!mGeneralInfo.OverWrite.equals("StopRecord")) {
                    isChanged = true;
                    mGeneralInfo.OverWrite = "StopRecord";
                }
            } else if (checkId == R.id.over_write_rb) {
                if (!mGeneralInfo.OverWrite.equals("OverWrite")) {
                    isChanged = true;
                    mGeneralInfo.OverWrite = "OverWrite";
                }
            }
            // mGeneralInfo is changed locally before the device confirms, and only a real change
            // is written back.
            if (isChanged) {
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(),
                        "General.General",
                        mConfigData.getSendData("General.General",
                                mGeneralInfo), -1, 5000, 0);
            }
        } else {
            // A selection made before General.General is parsed is rejected with a toast.
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected boolean initLoginMode(boolean mobThirdLogin) {
        return false;
    }
}
