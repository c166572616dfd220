/*
 * Loads a device's main-stream encoding, recording, system and SmartH264 settings through FunSDK,
 * shows them in spinners, seek bars and toggles, and writes the edits back. Loading runs as a
 * chain of config reads in OnFunSDKResult, and getConfig fills and enables the controls only after
 * that chain ends. Saving sends Record first; its success reply sends Simplify.Encode, and that
 * reply sends AVEnc.SmartH264 if it was read. A ConfigManager separately fetches FishEyePlatform
 * and Camera.FishEye, which fill the mode spinner and decide whether the mode row is shown. The
 * model object holds every parsed bean and is shared by the load and save paths.
 */
package com.sydevia.devset;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.sydevia.utils.SPUtil;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.config.MyConfig;
import com.sydevia.data.ConfigView;
import com.sydevia.entity.ResolutionInfo;
import com.sydevia.manager.ConfigManager;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.xinterface.OnConfigViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click, touch, item-selected and seek-bar listener for its views, and as the
 * OnConfigViewListener that receives ConfigManager results in onSuccess and onFailed.
 */
public class DevAdvancedSettingActivity extends BaseActivity  implements AdapterView.OnItemSelectedListener, OnConfigViewListener {

    /**
     * Holds the parsed replies and the first entries mSimplifyInfo and mRecordInfo, which
     * getConfig reads and saveConfig edits in place before sending.
     */
    private DevEncodeSetModel mModel;
    private ConfigManager mConfigManager;
    private ListSelectItem mListAudio;
    private ListSelectItem mImageEnhancement;

    private Button mBtnOk;
    private RelativeLayout mLayoutRoot;
    private RelativeLayout mResolutionContent;
    private RelativeLayout mFPS;
    /**
     * preClickTime and count drive the hidden ten-tap gesture on the root layout handled in
     * OnClicked.
     */
    private long preClickTime;
    private int count = 0;

    /**
     * -1 means not computed yet. initMinSubRes replaces it with the smallest sub-stream resolution
     * index, and it stays -1 if no sub-stream bit is set, so getConfig tries again on its next
     * call.
     */
    private int mMinSubRes = -1;

    private XTitleBar mTitle;
    //魔镜、鱼眼模式
    private ArrayList<Integer> mFishModeList;

    /**
     * Raw AVEnc.SmartH264 reply, null when that read failed. Only when it is non-null does
     * getConfig set the enhancement toggle and the save chain send SmartH264.
     */
    private JSONObject mSmartH264Object;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Order matters: the replies started in initData write into views found by initView, and
        // initConfigView registers with the ConfigManager that initData creates.
        setContentView(R.layout.devset_advanced);
        initView();
        initData();
        initConfigView();
    }

    @Override
    protected boolean initLoginMode(boolean is_login) {
        return false;
    }

    private void initView(){
        mTitle = (XTitleBar)findViewById(R.id.advanced_set_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // mBtnOk is enabled only by getConfig, so this check keeps saveConfig from running
                // before mSimplifyInfo and mRecordInfo exist. Unlike the save button, this path
                // does not finish the screen.
                if (mBtnOk.isEnabled()) {
                    saveConfig();
                }
            }
        });
        mListAudio = (ListSelectItem)findViewById(R.id.ad_video_audio);
        mImageEnhancement = (ListSelectItem)findViewById(R.id.image_enhancement);
        // These controls stay disabled until getConfig has filled them with device values.
        mListAudio.setEnable(false);
        mImageEnhancement.setEnabled(false);
        mBtnOk = (Button)findViewById(R.id.ad_save);
        mResolutionContent = (RelativeLayout)findViewById(R.id.resolution);
        mFPS = (RelativeLayout)findViewById(R.id.fps);
        mLayoutRoot = (RelativeLayout)findViewById(R.id.layoutRoot);
        mLayoutRoot.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnOk.setEnabled(false);
        mRecordMode = (TextView)findViewById(R.id.ad_record_mode_tv);
        mRecordMode.setOnClickListener(this);

        // Each quality label is paired with a value from 1 to 6, and Video.Quality is written to
        // and read from the spinner through these values.
        InitSpinnerText(R.id.ad_quality, new String[]{FunSDK.TS("Poor"),
                FunSDK.TS("Bad"),
                FunSDK.TS("General"),
                FunSDK.TS("Good"),
                FunSDK.TS("Better"),
                FunSDK.TS("Best")}, new int[]{1, 2, 3, 4, 5, 6});
        // this as touch listener lets onTouch rebuild the resolution list on press, and as item
        // listener lets onItemSelected adjust the frame-rate limit.
        int[] spinners = {R.id.ad_resolution, R.id.ad_quality};
        for (int id : spinners) {
            Spinner spinner = (Spinner) findViewById(id);
            spinner.setEnabled(false);
            spinner.setOnTouchListener(this);
            spinner.setOnItemSelectedListener(this);
        }

        // Seek progress is offset from the stored value: frame rate is progress + 1, clip length
        // is progress + 5, and prerecord equals progress.
        int[] seeks = {R.id.ad_fps, R.id.ad_video_clip, R.id.ad_prerecord};
        for (int id : seeks) {
            SeekBar seekBar = (SeekBar) findViewById(id);
            seekBar.setEnabled(false);
            seekBar.setOnSeekBarChangeListener(this);
        }

        // Both branches hide the image-enhancement row, so the SmartH264 ability result does not
        // change what is shown.
        if ( FunSDK.GetDevAbility(GetCurDevId(), "EncodeFunction/SmartH264") > 0){
            mImageEnhancement.setVisibility(View.GONE);//功能屏蔽掉
        }else {
            mImageEnhancement.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // Keyed by this class name and the device id, with this as the result listener; onDestroy
        // removes it under the same class name.
        mConfigManager = ConfigManager.getInstance(this, getClass().getName(),
                DataCenter.Instance().strOptDevID, this);

        // The dialog cannot be closed by tapping outside; it is dismissed when the read chain ends
        // or fails.
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
        mModel = new DevEncodeSetModel();
        // One parser serves every reply: getObj returns the object from the last getDataObj call,
        // so each reply's result is taken before the next request is sent.
        mModel.mConfigData = new HandleConfigData<>();
        // First link of the read chain; its reply arrives in OnFunSDKResult as message 5128 with
        // str Simplify.Encode.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode", 1024, -1, 5000, 0);

        // The result comes back through onSuccess, which fills the mode spinner and only then asks
        // for Camera.FishEye, so the options exist before the current value is applied.
        mConfigManager.sendCmd("FishEyePlatform", 1360, HandleConfigData.getSendData(
                "FishEyePlatform", "0x01", null), FishEyePlatformBean.class, false);
    }

    private void initConfigView() {
        // Binds the ad_model spinner to the Secene field of Camera.FishEye; saveConfig writes it
        // back through the ConfigManager.
        ConfigView configView = new ConfigView(this, R.id.ad_model, "Secene",
                "Camera.FishEye", CameraFishEyeBean.class);
        mConfigManager.addConfigView(configView);
    }

    /**
     * Builds the mode spinner from the device mask, keeping positions aligned: label i and value i
     * both come from mask entry i, e.g. mask [0, 2] gives labels Fish_Mode[0], Fish_Mode[2] and
     * values 0, 2.
     */
    private void initFishEyeLayout(FishEyePlatformBean fishEyePlatformBean){
        if(fishEyePlatformBean == null){
            return;
        }

        mFishModeList = fishEyePlatformBean.getParseMask();
        String[] str = new String[mFishModeList.size()];
        int[] modeIndex = new int[mFishModeList.size()];
        for(int i = 0; i < mFishModeList.size(); i ++){
            int index = mFishModeList.get(i);
            if(MyConfig.Fish_Mode.length > index){
                str[i] = MyConfig.Fish_Mode[index];
                modeIndex[i] = index;
            }
        }
        InitSpinnerText(R.id.ad_model,str, modeIndex);
    }

    /**
     * Requires non-empty Simplify.Encode and Record lists and uses entry 0 of each. The resolution
     * spinner first lists only the current main resolution; onTouch builds the full list. Seek
     * bars get stored values minus their offsets, e.g. FPS 25 sets progress 24 and PacketLength 10
     * sets progress 5.
     */
    private void getConfig() {
        mModel.mSimplifyInfo = mModel.mSimplifyEncodeBean.get(0);
        mModel.mRecordInfo = mModel.mRecordParamBean.get(0);

        String[] resolutions = new String[1];
        int[] resIndex = new int[1];

        resolutions[0] = GetResFromIndex(ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution));
        resIndex[0] = ResolutionInfo.GetIndex(mModel.mSimplifyInfo.MainFormat.Video.Resolution);
        Log.d("ccy", resolutions[0] + "---" + resIndex[0]);
        //重新初始化 Resolution
        InitSpinnerText(R.id.ad_resolution, resolutions, resIndex);
        // Label rule: ConfigRecord with first mask 6 is normal and any other ConfigRecord mask is
        // abnormal; ManualRecord is normal; every other mode is abnormal.
        if (mModel.mRecordInfo.RecordMode.equals("ConfigRecord")) {
            boolean bNormal = G.getIntFromHex(mModel.mRecordInfo.Mask[0][0]) == 6;
            mRecordMode.setText(bNormal ? FunSDK.TS("TR_Normal_Record") : FunSDK.TS("TR_Abnormal_Record"));
        } else if (mModel.mRecordInfo.RecordMode.equals("ManualRecord")) {
            mRecordMode.setText(FunSDK.TS("TR_Normal_Record"));//实时录像
        } else {
            mRecordMode.setText(FunSDK.TS("TR_Abnormal_Record"));//报警录像
        }

        SetEnable(R.id.ad_fps, true);
        SetEnable(R.id.ad_quality, true);
        SetEnable(R.id.ad_video_clip, true);
        SetEnable(R.id.ad_prerecord, true);
        SetEnable(R.id.ad_record_mode_tv, true);
        SetEnable(R.id.ad_resolution, true);
        mListAudio.setEnable(true);
        mBtnOk.setEnabled(true);
        mImageEnhancement.setEnabled(true);
        findViewById(R.id.net_command).setEnabled(true);
        SetValue(R.id.ad_fps, mModel.mSimplifyInfo.MainFormat.Video.FPS - 1);

        SetValue(R.id.ad_fps_tv, mModel.mSimplifyInfo.MainFormat.Video.FPS + FunSDK.TS("f"));
        SetValue(R.id.ad_quality, mModel.mSimplifyInfo.MainFormat.Video.Quality);
        SetValue(R.id.ad_video_clip, mModel.mRecordInfo.PacketLength - 5);

        SetValue(R.id.ad_video_clip_tv, mModel.mRecordInfo.PacketLength + FunSDK.TS("m"));
        SetValue(R.id.ad_prerecord, mModel.mRecordInfo.PreRecord);

        SetValue(R.id.ad_prerecord_tv, mModel.mRecordInfo.PreRecord + FunSDK.TS("s"));
        mListAudio.setRightImage(mModel.mSimplifyInfo.MainFormat.AudioEnable ? 1 : 0);
        // mMinSubRes must be known before GetLastAbility, which takes it as an argument.
        if (-1 == mMinSubRes) {
            initMinSubRes();
        }

        mModel.GetLastAbility(G.getIntFromHex(mModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]), mMinSubRes, 25);
        int res = this.GetIntValue(R.id.ad_resolution);
        int fps = mModel.getMainMaxRate(res);
        Log.d("ccy", "max fps = " + fps);
        SeekBar s = (SeekBar) findViewById(R.id.ad_fps);
        // The seek maximum is one below the highest rate, so a maximum of 25 allows progress 0 to
        // 24, shown as 1f to 25f.
        s.setMax(fps - 1);

        // SmartH264 sits in a nested object whose key is the reply's Name value. The toggle is
        // inverted: SmartH264 false shows enhancement on (1).
        if(mSmartH264Object != null) {
            boolean isSmartH264 = mSmartH264Object.getJSONObject(mSmartH264Object.getString("Name")).getBoolean(
                    "SmartH264");
            mImageEnhancement.setRightImage(!isSmartH264 ? 1 : 0);
        }
    }

    // 找出次码流能力最低的分辨率
    private int initMinSubRes() {
        // Checks each main-stream resolution bit, then each sub-stream bit allowed for it, and
        // keeps the index with the smallest GetResolutionSize. For a main mark of 0b101 only
        // resolutions 0 and 2 are examined. minSize 0 means nothing found yet. The return value is
        // always 0; the result goes to mMinSubRes.
        int mainResMark = mModel.GetMainResMark();
        int minSize = 0;
        for (int res = 0; res < DevEncodeSetModel.N_RESOLUTION_COUNT; ++res) {
            int mark = 1 << res;
            if ((mark & mainResMark) != 0) {
                int subResMark = mModel.GetSubResMark(res);

                for (int mark_sub = 0; mark_sub < DevEncodeSetModel.N_RESOLUTION_COUNT; ++mark_sub) {
                    if (((1 << mark_sub) & subResMark) != 0) {
                        if (0 == minSize || minSize > mModel.GetResolutionSize(mark_sub)) {
                            minSize = mModel.GetResolutionSize(mark_sub);
                            mMinSubRes = mark_sub;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Copies the controls back into the model, adding the seek offsets back, then sends
     * Camera.FishEye through the ConfigManager and Record through FunSDK. The Record reply starts
     * the rest of the save chain.
     */
    private void saveConfig(){
        String strRecordMode = GetTextView(R.id.ad_record_mode_tv);
        if (null != mModel.mRecordInfo.RecordMode) {
            // 模式监控
            mModel.mRecordInfo.RecordMode = "ConfigRecord";
        }

        //更新整周录像类型
        boolean bAbnormal = strRecordMode.equals(FunSDK.TS("TR_Abnormal_Record"));
        // Applies the chosen type to all seven days: slot 0 of each day gets mask 7 for abnormal
        // or 6 for normal and a full-day time section.
        for (int i = 0; i < 7; ++i) {
            // 模式录像
            mModel.mRecordInfo.Mask[i][0] = G.getHexFromInt(bAbnormal ? 7 : 6);
            //更新整天录像时间
            mModel.mRecordInfo.TimeSection[i][0] = "1 00:00:00-24:00:00";
        }
        //保存主码流配置
        int index = GetIntValue(R.id.ad_resolution);
        mModel.mSimplifyInfo.MainFormat.Video.Resolution = ResolutionInfo.GetString(index);
        mModel.mSimplifyInfo.MainFormat.Video.FPS = GetIntValue(R.id.ad_fps) + 1;
        mModel.mSimplifyInfo.MainFormat.Video.Quality = GetIntValue(R.id.ad_quality);
        // Bit rate is derived from the saved resolution and quality values, so it follows whatever
        // the user just chose.
        mModel.mSimplifyInfo.MainFormat.Video.BitRate = mModel.getNetRate(GetIntValue(R.id.ad_resolution), GetIntValue(R.id.ad_quality));
        //保存录像配置
        mModel.mRecordInfo.PacketLength = GetIntValue(R.id.ad_video_clip) + 5;
        mModel.mRecordInfo.PreRecord = GetIntValue(R.id.ad_prerecord);
        //保存音频配置
        mModel.mSimplifyInfo.MainFormat.AudioEnable = mListAudio.getRightValue() == 1;
        // The single audio toggle drives both the main and the extra stream.
        mModel.mSimplifyInfo.ExtraFormat.AudioEnable = mListAudio.getRightValue() == 1;
        if(mSmartH264Object != null) {
            boolean isEnhancement = (mImageEnhancement.getRightValue() == 1);
            mSmartH264Object.getJSONObject(mSmartH264Object.getString("Name")).put("SmartH264", !isEnhancement);
        }
        //更新次码流配置
        int[] subRes = new int[6];
        // Only when checkSubResRate returns true are the extra stream's resolution and frame rate
        // replaced, using subRes[4] and subRes[5]; otherwise they keep the device's values.
        if (mModel.checkSubResRate(subRes, index)) {
            mModel.mSimplifyInfo.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(subRes[4]);
            mModel.mSimplifyInfo.ExtraFormat.Video.FPS = subRes[5];
        }
        getLoadingDlg().show();
        // This save runs alongside the FunSDK chain; its outcome arrives in onSuccess or onFailed.
        mConfigManager.saveConfig("Camera.FishEye",-1, true );
        String jsonName = mModel.mConfigData.getSendData(getFullName("Record"), mModel.mRecordInfo);
        System.out.println("println----->> GetCurDevId(): "+GetCurDevId() + "jsonName: Record  "+jsonName);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Record",jsonName, 0, 5000, 0);
    }

    @Override
    public void OnClicked(int id){
        switch (id){
            // Opens a two-choice dialog; the text1 and text2 cases below set the label that
            // saveConfig later compares to pick mask 6 or 7.
            case R.id.ad_record_mode_tv:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = LayoutInflater.from(this).inflate(
                        com.ui.libs.R.layout.record_dialog, null);
                builder.setView(view);
                TextView text1 = (TextView) view
                        .findViewById(com.ui.libs.R.id.text1);
                TextView text2 = (TextView) view
                        .findViewById(com.ui.libs.R.id.text2);
                text1.setText(FunSDK.TS("TR_Normal_Record"));
                text2.setText(FunSDK.TS("TR_Abnormal_Record"));

                text1.setOnClickListener(this);
                text2.setOnClickListener(this);
                mDialog = builder.create();
                mDialog.show();
                break;
            case com.ui.libs.R.id.text1:
                mRecordMode.setText(FunSDK.TS("TR_Normal_Record"));
                mDialog.dismiss();
                break;
            case com.ui.libs.R.id.text2:
                mRecordMode.setText(FunSDK.TS("TR_Abnormal_Record"));
                mDialog.dismiss();
                break;
            // finish runs right after the requests are sent, not after their replies.
            case R.id.ad_save:
                saveConfig();
                finish();
                break;
            // A tap within 500 ms of preClickTime adds one to count. A slower tap moves
            // preClickTime, and if more than 2000 ms has passed it also clears count. preClickTime
            // moves only on slow taps, so ten quick taps must all fall within 500 ms of the tap
            // that set it. Reaching 10 reveals the resolution and frame-rate rows.
            case R.id.layoutRoot:
                if(System.currentTimeMillis() - preClickTime < 500){
                    count ++;
                }
                else{
                    if(System.currentTimeMillis() - preClickTime > 2000){
                        count = 0;
                    }
                    preClickTime = System.currentTimeMillis();
                }
                if(count == 10){
                    mResolutionContent.setVisibility(View.VISIBLE);
                    mFPS.setVisibility(View.VISIBLE);
                    count = 0;
                }
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Reads run as a chain: Simplify.Encode, then EncodeCapability, then Record, then
            // SystemInfo, then AVEnc.SmartH264. Each request is sent only after the previous reply
            // has parsed. A parse failure stops the chain, so getConfig never runs and the
            // controls stay disabled. The loading dialog stays up until the chain ends or fails.
            case 5128: {
                // A failed SmartH264 read still runs getConfig, because the earlier links have
                // already parsed, so devices without that config still load.
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    if ("AVEnc.SmartH264".equals(msgContent.str)) {
                        getConfig();
                    } else {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    // A reply with no data closes the screen, since the controls cannot be filled.
                    if (null == msgContent.pData) {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        finish();
                        return 0;
                    }

                    if ("Simplify.Encode".equals(msgContent.str)) {
                        if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), SimplifyEncodeBean.class)) {
                            mModel.mSimplifyEncodeBean = (List<SimplifyEncodeBean>) mModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "EncodeCapability", 1024, -1, 5000, 0);
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("EncodeCapability".equals(msgContent.str)) {
                        System.out.println("dddd--->" + G.ToString(msgContent.pData));
                        if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), EncodeCapabilityBean.class)) {
                            mModel.mEncodeCapabilityInfo = (EncodeCapabilityBean) mModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Record", 1024, -1, 5000, 0);
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if ("Record".equals(msgContent.str)) {
                        if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), RecordParamBean.class)) {
                            mModel.mRecordParamBean = (List<RecordParamBean>) mModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "SystemInfo", 1024, -1, 5000, 0);
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else if("NetWork.NetCommon".equals(msgContent.str)) {
                        if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), NetCommon.class)) {
                            mModel.mNetCommon = (NetCommon) mModel.mConfigData.getObj();
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
                        }

                    }
                    else if ("SystemInfo".equals(msgContent.str)) {
                        if (mModel.mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                            mModel.mSystemInfoBean = (SystemInfoBean) mModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264", 4096, 0, 5000, 0);
                        } else {
                            getLoadingDlg().dismiss();
                            Toast.makeText(this, "解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if ("AVEnc.SmartH264".equals(msgContent.str)){
                        // Kept as untyped JSON so the save can send the same document back with
                        // only SmartH264 changed.
                        mSmartH264Object = JSON.parseObject(G.ToString(msgContent.pData));
                        getConfig();
                        getLoadingDlg().dismiss();

                    }

                }
                break;
            }

            // Set replies: Record, then Simplify.Encode, then AVEnc.SmartH264 when it was read.
            // Code -11401 is reported as saved with a reboot needed and ends the screen.
            case 5129:
                if (msg.arg1 == -11401) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    return 0;
                }
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (mSmartH264Object == null){
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }else {
                        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "AVEnc.SmartH264", mSmartH264Object.toJSONString(), 0, 5000, 0);
                    }

                }
                else if ("Record".equals(msgContent.str)) {
                    // Simplify.Encode is sent only after Record has been accepted, so any failed
                    // step stops the rest of the chain.
                    String jsonName = mModel.mConfigData.getSendData(getFullName("Simplify.Encode"), mModel.mSimplifyInfo);
                    FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Simplify.Encode", jsonName, 0, 5000, 0);
                }
                else if("NetWork.NetCommon".equals(msgContent.str)){
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                else if ("AVEnc.SmartH264".equals(msgContent.str)){
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, before the list opens, computes which main resolutions fit the encode power,
        // the smallest sub-stream resolution and the current frame rate, then rebuilds the
        // spinner. The null check covers touches before EncodeCapability has parsed. Returning
        // false lets the spinner still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.ad_resolution:
                    if(null != mModel.mEncodeCapabilityInfo)
                    {
                        int iEncodePower = G.getIntFromHex(mModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
                        int ablility = mModel.GetLastAbility(iEncodePower, mMinSubRes, 25);
                        int resMark = mModel.GetMainResMark();
                        int fps = 1 + this.GetIntValue(R.id.ad_fps);
                        ablility = mModel.GetResMark(ablility, fps, resMark);
                        UpdateResSpanner(R.id.ad_resolution, ablility);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new resolution changes the highest main-stream rate, so the frame-rate seek maximum is
        // reset to that rate minus one.
        if (parent.getId() == R.id.ad_resolution) {
            int res = this.GetIntValue(R.id.ad_resolution);
            int fps = mModel.getMainMaxRate(res);
            SeekBar s = (SeekBar) findViewById(R.id.ad_fps);
            s.setMax(fps - 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels show the stored value, adding the same offsets that saveConfig adds back.
        switch (seekBar.getId()) {
            case R.id.ad_fps:
                SetValue(R.id.ad_fps_tv, (1 + progress) + FunSDK.TS("f"));
                break;
            case R.id.ad_video_clip:
                SetValue(R.id.ad_video_clip_tv, (5 + progress) + FunSDK.TS("m"));
                break;
            case R.id.ad_prerecord:
                SetValue(R.id.ad_prerecord_tv, (progress) + FunSDK.TS("s"));
                break;

            default:
                break;
        }
    }

    private AlertDialog mDialog;
    private TextView mRecordMode;

    // 获取字符串
    String GetResFromIndex(int nIndex) {
        // Indexes outside 0 to 20 return an empty string instead of reading the table.
        if (nIndex < 0 || nIndex > 20) {
            return "";
        }
        String[] res_str_all = DevEncodeSetModel.s_res_str_0;

        return res_str_all[nIndex];
    }

    // / 根据分辨率能力刷新Spinner
    void UpdateResSpanner(int id, int nResMark) {
        // Makes two passes over bits 0 to 20: the first counts set bits to size the arrays, the
        // second fills them. Mask 0b1010 gives labels for resolutions 1 and 3 with values 1 and 3.
        // The previous value is reapplied after the rebuild.
        int count = 0;
        for (int i = 0; i <= 20; i++) {
            // 获取高位下标
            int mark = 1 << i;
            if ((nResMark & mark) != 0) {
                count++;
            }
        }
        String[] items = new String[count];
        int[] values = new int[count];
        int index = 0;
        for (int i = 0; i <= 20; i++) {
            // 获取高位下标
            int mark = 1 << i;
            if ((nResMark & mark) != 0) {
                items[index] = GetResFromIndex(i);
                values[index] = i;
                index++;
            }
        }
        int oldValue = GetIntValue(id);// 保存上一次的数值

        InitSpinnerText(id, items, values);
        SetValue(id, oldValue);
    }

    @Override
    public void onFailed(String config, int i) {
        System.out.println("println---------->>>>onFailed 111 jsonName: "+config + "  configType: "+i );
        // Only a failed Camera.FishEye call of type 1 is shown to the user; other failures are
        // only printed.
        if ("Camera.FishEye".equals(config) && i == 1) {
            Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String config, int i) {
        System.out.println("println---------->>>>onSuccess 1111  jsonName: "+config + "  configType: "+i );
        if ("FishEyePlatform".equals(config)) {
            FishEyePlatformBean fishEyePlatformBean = (FishEyePlatformBean)mConfigManager.getConfig(config);
            initFishEyeLayout(fishEyePlatformBean);
            mConfigManager.updateConfigView("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        }else if ("Camera.FishEye".equals(config)){
            CameraFishEyeBean cameraFishEyeBean  = (CameraFishEyeBean)mConfigManager.getConfig(config);
            // The mode rows are shown only when the scene is 10 or 12, the device type is not 10,
            // and the stored is_fish_hw flag for this device is true.
            if(cameraFishEyeBean != null && DataCenter.Instance().mDevType != 10) {
                boolean bShowfish = cameraFishEyeBean.Secene == 10 || cameraFishEyeBean.Secene == 12;
                if(bShowfish && SPUtil.getInstance(this).getSettingParam("is_fish_hw" + GetCurDevId(), false)){
                    findViewById(R.id.model_style).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_gone).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the Camera.FishEye view and the listener under the same class name used in
        // initData, before the base class tears down.
        mConfigManager.removeConfig("Camera.FishEye");
        mConfigManager.removeListener(getClass().getName());
        super.onDestroy();
    }
}
