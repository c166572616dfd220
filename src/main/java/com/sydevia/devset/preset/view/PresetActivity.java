/*
 * Keeps mPresets as the one list from which the pages, the device name config and the phone's
 * picture keys are all built. On create the list is filled from the PTZPreset read; adding,
 * removing and editing change mPresets first and then either rewrite the whole name list through
 * saveNames or redraw the pages directly. showPresets rebuilds every page after each change, each
 * page adapter taking the shared list and its page index. The video player follows the activity:
 * started in onResume, stopped in onPause and released in onDestroy.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.preset.Adapter.PresetRecycAdapter;
import com.sydevia.devset.preset.Adapter.PresetViewPagerAdapter;
import com.sydevia.devset.preset.model.bean.PresetBean;
import com.sydevia.devset.tour.presenter.TourPresenter;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ presets of the current device over its live video (drag the video to turn the camera).
 * Presets are shown four to a page: a tap turns the camera to the preset, a long press opens
 * PresetEditActivity; Add stores the camera's position as a new preset, with a snapshot as its
 * picture. The camera keeps the positions (DevPTZControl), the names are the device config
 * "PTZPreset" ([{"Id","Name"}]) and the pictures stay on the phone.
 */
public class PresetActivity extends BaseActivity implements PresetRecycAdapter.OnItemClickListener {
    /**
     * Replies for the names config are told apart by this name in msgContent.str.
     */
    private static final String NAMES = "PTZPreset";
    /** Presets from 0xfc on are the tour points (TourFragment). */
    private static final int MAX_PRESET_ID = 0xfb;
    /**
     * Only passed on to PresetEditActivity.
     */
    private boolean isSmart;
    /**
     * In the device's order after a load; added presets go to the end.
     */
    private List<PresetBean> mPresets = new ArrayList<>();
    private ViewPager mPager;
    private MonitorPlayer mPlayer;

    /**
     * @param isSmart the device has alarm sensors, which presets can be linked to
     */
    public static void actionStart(Context context, boolean isSmart) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("IS_SMART", isSmart);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        isSmart = getIntent().getBooleanExtra("IS_SMART", false);
        // The preset pictures here and in PresetEditActivity are loaded by the image loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        ((XTitleBar) findViewById(R.id.preset_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        findViewById(R.id.preset_add).setOnClickListener(this);
        mPager = findViewById(R.id.preset_pager);
        mPlayer = new MonitorPlayer(this, 1, (ViewGroup) findViewById(R.id.preset_video));
        // Gives the pager one empty page while the names load.
        showPresets();
        getLoadingDlg().show();
        // The reply fills mPresets in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), NAMES, 4096, -1, 5000, 0);
    }

    private void showPresets() {
        List<View> pages = new ArrayList<>();
        // Ceiling division with at least one page: at four a page, 9 presets give (9+3)/4 = 3
        // pages and 0 presets give 1.
        int count = Math.max(1, (mPresets.size() + PresetRecycAdapter.ITEM_SIZE - 1) / PresetRecycAdapter.ITEM_SIZE);
        for (int i = 0; i < count; i++) {
            RecyclerView page = new RecyclerView(this);
            page.setLayoutManager(new GridLayoutManager(this, PresetRecycAdapter.ITEM_SIZE));
            PresetRecycAdapter adapter = new PresetRecycAdapter(mPresets, i);
            adapter.setOnClickListener(this);
            page.setAdapter(adapter);
            pages.add(page);
        }
        // The page shown before is kept, pulled back when the list shrank: current 2 with 2 pages
        // becomes 1.
        int current = mPager.getCurrentItem();
        mPager.setAdapter(new PresetViewPagerAdapter(pages));
        mPager.setCurrentItem(Math.min(current, count - 1));
    }

    private PresetBean findPreset(int presetId) {
        for (PresetBean bean : mPresets) {
            if (bean.presetId == presetId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Phone-side picture key per device and id, so the same id on another device has its own
     * picture.
     */
    private String imgKey(int presetId) {
        return GetCurDevId() + "_preset_img_" + presetId;
    }

    /** Writes the names of all presets; the 5129 reply shows the list. */
    private void saveNames() {
        // The whole list is written each time, so a preset missing from mPresets drops out of the
        // device's names.
        JSONArray names = new JSONArray();
        for (PresetBean bean : mPresets) {
            JSONObject entry = new JSONObject(true);
            entry.put("Id", bean.presetId);
            entry.put("Name", bean.name);
            names.add(entry);
        }
        getLoadingDlg().show();
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), NAMES, HandleConfigData.getSendData(NAMES, "0x1", names), -1, 5000, 0);
    }

    private void addPreset() {
        // Takes the lowest free id from 1 up, so freed ids are reused: with 1, 2 and 4 taken the
        // new preset gets 3.
        int id = 1;
        while (findPreset(id) != null) {
            id++;
        }
        // With every id up to the limit taken, nothing is added and no message is shown.
        if (id > MAX_PRESET_ID) {
            return;
        }
        // Stores the camera's current position under the id before the name is written.
        FunSDK.DevPTZControl(GetId(), GetCurDevId(), 0, TourPresenter.PTZ_SET_PRESET, 0, id, 0);
        PresetBean bean = new PresetBean();
        bean.presetId = id;
        bean.name = FunSDK.TS("Preset") + id;
        // The snapshot path may be null; "" is stored then, the same value a missing picture reads
        // back as.
        bean.imgPath = mPlayer.capture(0, MyApplication.PATH_DEVICE_TEMP);
        SPUtil.getInstance(this).setSettingParam(imgKey(id), bean.imgPath == null ? "" : bean.imgPath);
        mPresets.add(bean);
        saveNames();
    }

    @Override
    public void click(int postion, int datasPosition) {
        // datasPosition indexes mPresets directly, not the page.
        FunSDK.DevPTZControl(GetId(), GetCurDevId(), 0, TourPresenter.PTZ_GOTO_PRESET, 0, mPresets.get(datasPosition).presetId, 0);
    }

    @Override
    public boolean longClick(int postion, int datasPosition) {
        PresetEditActivity.actionStart(this, mPresets.get(datasPosition), isSmart, true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PresetEditActivity.ACT_REQUEST || data == null) {
            return;
        }
        if (resultCode == PresetEditActivity.RESULT_DELETE_PRESET) {
            // The camera has forgotten the position; its name goes from the list on the device.
            PresetBean bean = findPreset(data.getIntExtra(PresetEditActivity.DELETE_PRESET_ID, 0));
            if (bean != null) {
                mPresets.remove(bean);
                SPUtil.getInstance(this).setSettingParam(imgKey(bean.presetId), "");
                saveNames();
            }
        } else if (resultCode == PresetEditActivity.RESULT_UPDATE_PRESET) {
            // The editor saved the name and the sensor link; the picture is kept here.
            PresetBean bean = (PresetBean) data.getSerializableExtra(PresetEditActivity.UPDATE_PRESET_BEAN);
            PresetBean old = bean == null ? null : findPreset(bean.presetId);
            if (old != null) {
                // Replaced at the same index so the preset keeps its place on the pages; no names
                // write follows here.
                mPresets.set(mPresets.indexOf(old), bean);
                SPUtil.getInstance(this).setSettingParam(imgKey(bean.presetId), bean.imgPath == null ? "" : bean.imgPath);
                showPresets();
            }
        }
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.preset_add) {
            addPreset();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Each reply closes the loading dialog, failures included.
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        if (msg.what == 5128 && NAMES.equals(msgContent.str) && msgContent.pData != null) {
            JSONObject obj = JSON.parseObject(G.ToString(msgContent.pData));
            // The list sits under the key that the reply's "Name" gives; a body without it leaves
            // names null and the list empty.
            JSONArray names = obj == null ? null : obj.getJSONArray(obj.getString("Name"));
            // Cleared before refilling, so the device's list replaces what was shown, with
            // pictures looked up again by imgKey.
            mPresets.clear();
            for (int i = 0; names != null && i < names.size(); i++) {
                PresetBean bean = new PresetBean();
                bean.presetId = names.getJSONObject(i).getIntValue("Id");
                bean.name = names.getJSONObject(i).getString("Name");
                bean.imgPath = SPUtil.getInstance(this).getSettingParam(imgKey(bean.presetId), "");
                mPresets.add(bean);
            }
            showPresets();
        } else if (msg.what == 5129 && NAMES.equals(msgContent.str)) {
            // After saveNames the local list is already current, so the pages are only redrawn.
            showPresets();
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The live video runs only while the activity is in the foreground.
        mPlayer.start();
    }

    @Override
    protected void onPause() {
        mPlayer.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }
}
