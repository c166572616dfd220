// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** Hardware-dewarp fisheye frame: lens type as in SDK_FishEyeFrameSW, mount 0 ceiling, 1 wall, 2 desk. */
public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
	public int st_0_version;
	public int st_1_lensType;
	public int st_2_mount;
}
