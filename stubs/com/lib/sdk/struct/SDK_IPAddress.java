// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

public class SDK_IPAddress {
	public byte[] st_0_ip = new byte[4];

	public String getIp() {
		return (st_0_ip[0] & 0xFF) + "." + (st_0_ip[1] & 0xFF) + "." + (st_0_ip[2] & 0xFF) + "." + (st_0_ip[3] & 0xFF);
	}
}
