// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

import com.basic.G;

import java.util.Arrays;

/** Fisheye lens parameters sent with the video; HW, SW and CM kinds. */
public class SDK_FishEyeFrame {
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Arrays.equals(G.ObjToBytes(this), G.ObjToBytes(o));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(G.ObjToBytes(this));
	}
}
