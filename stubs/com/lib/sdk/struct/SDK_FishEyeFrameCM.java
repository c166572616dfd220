// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** Lens-distortion correction frame: strength of the correction in percent. */
public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
	public int st_0_version;
	public int st_1_distortion;
}
