// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "Camera.Param": day/night colour "0x0".."0x2", mirror and flip as hex, day/night threshold. */
public class CameraParamBean {
	public String DayNightColor;
	public String PictureMirror;
	public String PictureFlip;
	public int DncThr;
}
