// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.Mps;

/** Alarm push client login (size 384 bytes). */
public class SMCInitInfo {
	public byte[] st_0_user = new byte[64];
	public byte[] st_1_password = new byte[64];
	public byte[] st_2_token = new byte[256];
}
