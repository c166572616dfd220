package com.sydevia.devset.preset.listener;

import com.lib.sdk.bean.SensorDevCfgList;
import com.sydevia.devset.preset.model.bean.PresetBean;

import java.util.List;

/**
 * Editing one PTZ preset: the view shows it, the presenter does the device work.
 */
public interface PresetEditContract {

    interface IPresetEditView {
        boolean onDeletedPreset(int presetId);

        boolean onUpdatePreset(PresetBean bean);

        boolean onLoadSensors(List<SensorDevCfgList> sensors);

        void onFailed();

        boolean isActive();
    }

    interface IPresetEditPresenter {
        /** The alarm sensors of the device, with the preset each turns the camera to. */
        void loadSensorDev();

        /** Saves the preset's name on the device (when it supports names) and its sensor link. */
        void updatePreset(PresetBean bean, boolean supportSetName);

        void removePreset(int presetId);

        void onResume(IPresetEditView view);

        void onDestroy();
    }
}
