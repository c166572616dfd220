// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

import com.basic.G;

import java.io.Serializable;

/** One device of the account list (size 312 bytes). */
public class SDBDeviceInfo implements Serializable, Cloneable {
	public byte[] st_0_Devmac = new byte[64];
	public byte[] st_1_Devname = new byte[128];
	public byte[] st_4_loginName = new byte[32];
	public byte[] st_5_loginPsw = new byte[80];
	public int st_6_nDMZTcpPort;
	public int st_7_nType;
	// app side, not part of the struct
	public boolean isOnline;
	public int mProtocolVer;
	public int index;
	private String[] mChannel; // channel names, app side

	public void setChannel(String[] channel) {
		mChannel = channel;
	}

	public String getSN() {
		return G.ToString(st_0_Devmac);
	}

	@Override
	public Object clone() {
		try {
			SDBDeviceInfo d = (SDBDeviceInfo) super.clone();
			d.st_0_Devmac = st_0_Devmac.clone();
			d.st_1_Devname = st_1_Devname.clone();
			d.st_4_loginName = st_4_loginName.clone();
			d.st_5_loginPsw = st_5_loginPsw.clone();
			return d;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
