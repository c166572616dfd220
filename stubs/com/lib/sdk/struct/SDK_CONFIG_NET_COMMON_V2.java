// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

import com.basic.G;

import java.util.Arrays;

/** A device as found by LAN search or network configuration (size 136 bytes). */
public class SDK_CONFIG_NET_COMMON_V2 {
	public byte[] st_00_HostName = new byte[64];
	public SDK_IPAddress st_01_HostIP = new SDK_IPAddress();
	public byte[] st_14_sSn = new byte[64];
	public int st_15_DeviceType;

	@Override
	public boolean equals(Object o) {
		return o instanceof SDK_CONFIG_NET_COMMON_V2 && Arrays.equals(G.ObjToBytes(this), G.ObjToBytes(o));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(G.ObjToBytes(this));
	}
}
