package com.sydevia.devset.preset.model.bean;

import java.io.Serializable;

/** A PTZ preset: its number on the device, its name, its picture on the phone and the sensor (DevID) whose alarm turns the camera to it ("" none). */
public class PresetBean implements Serializable {
    public int presetId;
    public String name;
    public String imgPath;
    public String linkedSensor = "";
}
