// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

public class H264_DVR_TIME {
	public int st_0_dwYear;
	public int st_1_dwMonth;
	public int st_2_dwDay;
	public int st_3_dwHour;
	public int st_4_dwMinute;
	public int st_5_dwSecond;
}
