// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** OSD title bitmap: one bit a dot, rows of width dots. */
public class SDK_TitleDot {
	public short st_0_width;
	public short st_1_height;
	public byte[] st_3_pDotBuf;

	public SDK_TitleDot(int w, int h) {
		st_0_width = (short) w;
		st_1_height = (short) h;
		st_3_pDotBuf = new byte[(w * h + 7) / 8];
	}
}
