// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.Mps;

/** Alarm picture request: device, alarm id, st_3_Res[0] 0 = big picture, 1 = small. */
public class XPMS_SEARCH_ALARMPIC_REQ {
	public byte[] st_0_Uuid = new byte[64];
	public long st_2_ID;
	public byte[] st_3_Res = new byte[32];
}
