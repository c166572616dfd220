// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

public class SDK_TimeZone {
	public int st_0_minuteswest;
}
