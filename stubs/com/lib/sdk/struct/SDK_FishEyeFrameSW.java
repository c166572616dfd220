// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** Software-dewarp fisheye frame: lens type 1/2 = 360 degrees, 3 = 180 degrees; circle centre and radius in image pixels. */
public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
	public int st_0_version;
	public int st_1_lensType;
	public int st_2_centerX;
	public int st_3_centerY;
	public int st_4_radius;
	public int st_5_imageWidth;
	public int st_6_imageHeight;
}
