/*
 * Runs the editor's device requests as a chain of steps linked by replies in OnFunSDKResult.
 * loadSensorDev fills mSensors, which saveLink and the SetPtzLink reply both read and rewrite, so
 * the cached links follow the device. updatePreset keeps the bean in mSaving; when names are
 * supported it reads PTZPreset, writes it back with the new name, and on the write reply runs
 * saveLink, which either sends SetPtzLink or ends at done. A failed reply clears mSaving and calls
 * onFailed, and the save branches ignore replies once mSaving is null. onDestroy unregisters the
 * FunSDK user that every request is sent under, so it comes last.
 */
package com.sydevia.devset.preset.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.sydevia.devset.preset.listener.PresetEditContract;
import com.sydevia.devset.preset.model.bean.PresetBean;
import com.sydevia.devset.tour.presenter.TourPresenter;

import java.util.List;

/**
 * The device work of the preset editor. Sensors and their links come from the alarm center
 * (command 2046 OPConsumerProCmd GetModeConfig); a sensor is linked to a preset by its PtzLink row
 * ["Preset", presetId] (SetPtzLink, Arg1 the sensor, "" for none; the sensor linked before loses
 * the link). Preset names live in the device config "PTZPreset" ([{"Id","Name"}]); a preset is
 * removed with DevPTZControl. Saving goes name, then link, then onUpdatePreset.
 */
public class PresetEditPresenter implements PresetEditContract.IPresetEditPresenter, IFunSDKResult {
    private static final String NAMES = "PTZPreset";

    /**
     * Replaced in onResume and cleared in onDestroy; replies that arrive while it is null are
     * dropped.
     */
    private PresetEditContract.IPresetEditView mView;
    private final String mDevId;
    /**
     * Handle from RegUser; every request is sent under it, so its replies come back to
     * OnFunSDKResult.
     */
    private final int mUserId;
    /**
     * Null until GetModeConfig answers with a SensorDevCfgList, and while null saveLink skips the
     * link step.
     */
    private List<SensorDevCfgList> mSensors;
    /** The preset being saved. */
    private PresetBean mSaving;

    public PresetEditPresenter(Context context, PresetEditContract.IPresetEditView view, String devId) {
        mView = view;
        mDevId = devId;
        mUserId = FunSDK.RegUser(this);
    }

    /**
     * Sends the command as OPConsumerProCmd {Cmd, Arg1, Arg2}, keeping key order, under command
     * 2046; OnFunSDKResult tells GetModeConfig from SetPtzLink replies by the name in
     * msgContent.str.
     */
    private void consumerCmd(String cmd, String arg1, Object arg2) {
        JSONObject info = new JSONObject(true);
        info.put("Cmd", cmd);
        info.put("Arg1", arg1);
        info.put("Arg2", arg2);
        FunSDK.DevCmdGeneral(mUserId, mDevId, 2046, cmd, 0, 5000,
                HandleConfigData.getSendData("OPConsumerProCmd", "0x01", info).getBytes(), -1, 0);
    }

    @Override
    public void loadSensorDev() {
        consumerCmd("GetModeConfig", "", "");
    }

    @Override
    public void updatePreset(PresetBean bean, boolean supportSetName) {
        // Held until done() or a failure; each save step reads the preset id, name and sensor from
        // it.
        mSaving = bean;
        if (supportSetName) {
            // The name is written only once the current list arrives, so the other presets'
            // entries are sent back with it.
            FunSDK.DevGetConfigByJson(mUserId, mDevId, NAMES, 4096, -1, 5000, 0);
        } else {
            saveLink();
        }
    }

    /** Links the sensor chosen in the bean to the preset, if the link changed; the alarm center unlinks the one linked before. */
    private void saveLink() {
        // A null sensor counts as "", meaning no link.
        String now = mSaving.linkedSensor == null ? "" : mSaving.linkedSensor;
        // Nothing to send when the sensors were never loaded or the preset already points at the
        // chosen sensor; e.g. preset 3 linked to sensor A with A chosen again finishes at once.
        if (mSensors == null || now.equals(linkedSensor(mSaving.presetId))) {
            done();
        } else {
            // Arg2 is the two-cell row, e.g. ["Preset",3] for preset 3.
            consumerCmd("SetPtzLink", now, JSON.parseArray("[\"Preset\"," + mSaving.presetId + "]"));
        }
    }

    /**
     * Returns the DevID of the first sensor whose row is ["Preset", presetId]; it indexes two
     * cells of each row, which the GetModeConfig branch guarantees.
     */
    private String linkedSensor(int presetId) {
        for (SensorDevCfgList s : mSensors) {
            Object[][] link = s.ConsSensorAlarm.EventHandler.PtzLink;
            if ("Preset".equals(link[0][0]) && Integer.valueOf(presetId).equals(link[0][1])) {
                return s.DevID;
            }
        }
        return "";
    }

    private void done() {
        // mSaving is cleared before the callback, so a new save started from onUpdatePreset is not
        // wiped out afterwards.
        PresetBean bean = mSaving;
        mSaving = null;
        // An inactive view gets no update, but the save state is still reset.
        if (mView != null && mView.isActive()) {
            mView.onUpdatePreset(bean);
        }
    }

    /** The camera forgets the preset; the PTZ channel gives no answer. */
    @Override
    public void removePreset(int presetId) {
        // The view is told of the removal right after the request is sent.
        FunSDK.DevPTZControl(mUserId, mDevId, 0, TourPresenter.PTZ_CLEAR_PRESET, 0, presetId, 0);
        if (mView != null) {
            mView.onDeletedPreset(presetId);
        }
    }

    @Override
    public void onResume(PresetEditContract.IPresetEditView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        // Releases the handle taken in the constructor.
        FunSDK.UnRegUser(mUserId);
    }

    /**
     * Replies name their content in "Name" and carry it under that key, e.g.
     * {"Name":"PTZPreset","PTZPreset":[...]} yields the array; unparsable bytes or a missing key
     * give null.
     */
    private static Object payload(byte[] data) {
        try {
            JSONObject obj = JSON.parseObject(G.ToString(data));
            return obj.get(obj.getString("Name"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (mView == null) {
            return 0;
        }
        // Any failed request ends a save in progress, whichever step it was.
        if (msg.arg1 < 0) {
            mSaving = null;
            mView.onFailed();
            return 0;
        }
        if (msg.what == 5131 && "GetModeConfig".equals(msgContent.str)) {
            Object p = payload(msgContent.pData);
            // Anything but an object holding SensorDevCfgList leaves mSensors null, and the view
            // is handed null.
            JSONArray list = p instanceof JSONObject ? ((JSONObject) p).getJSONArray("SensorDevCfgList") : null;
            mSensors = list == null ? null : JSON.parseArray(list.toJSONString(), SensorDevCfgList.class);
            if (mSensors != null) {
                for (SensorDevCfgList s : mSensors) {
                    Object[][] link = s.ConsSensorAlarm.EventHandler.PtzLink;
                    if (link == null || link.length == 0 || link[0] == null || link[0].length < 2) {
                        // A sensor without a link row has the row of "no link".
                        s.ConsSensorAlarm.EventHandler.PtzLink = new Object[][]{{"None", 0}};
                    }
                }
            }
            mView.onLoadSensors(mSensors);
        } else if (msg.what == 5131 && "SetPtzLink".equals(msgContent.str) && mSaving != null) {
            String now = mSaving.linkedSensor == null ? "" : mSaving.linkedSensor;
            // Mirrors the device's change in the cache: the chosen sensor gets the preset row and
            // the sensor that held it before falls back to ["None", 0], so linkedSensor sees the
            // new state on the next save.
            if (mSensors != null) {
                for (SensorDevCfgList s : mSensors) {
                    Object[][] link = s.ConsSensorAlarm.EventHandler.PtzLink;
                    if (now.equals(s.DevID)) {
                        s.ConsSensorAlarm.EventHandler.PtzLink = new Object[][]{{"Preset", mSaving.presetId}};
                    } else if ("Preset".equals(link[0][0]) && Integer.valueOf(mSaving.presetId).equals(link[0][1])) {
                        s.ConsSensorAlarm.EventHandler.PtzLink = new Object[][]{{"None", 0}};
                    }
                }
            }
            done();
        } else if (msg.what == 5128 && NAMES.equals(msgContent.str) && mSaving != null) {
            Object p = payload(msgContent.pData);
            // A missing or non-array list starts empty and then holds only this preset's entry.
            JSONArray names = p instanceof JSONArray ? (JSONArray) p : new JSONArray();
            JSONObject entry = null;
            // No break, so with duplicate ids the last matching entry gets the name.
            for (int i = 0; i < names.size(); i++) {
                if (names.getJSONObject(i).getIntValue("Id") == mSaving.presetId) {
                    entry = names.getJSONObject(i);
                }
            }
            // A preset the list lacks is appended, e.g. id 5 adds {"Id":5} before the name is put.
            if (entry == null) {
                entry = new JSONObject(true);
                entry.put("Id", mSaving.presetId);
                names.add(entry);
            }
            entry.put("Name", mSaving.name);
            FunSDK.DevSetConfigByJson(mUserId, mDevId, NAMES,
                    HandleConfigData.getSendData(NAMES, "0x1", names), -1, 5000, 0);
        } else if (msg.what == 5129 && NAMES.equals(msgContent.str) && mSaving != null) {
            // The name is stored; the link step follows.
            saveLink();
        }
        return 0;
    }
}
