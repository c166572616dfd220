// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "Camera.ParamEx": starlight (low-lux) mode 0/1. */
public class CameraParamExBean {
	public int LowLuxMode;
}
