// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

import com.basic.G;

import java.io.Serializable;

/** One recorded file or picture on the device (size 184 bytes). */
public class H264_DVR_FILE_DATA implements Serializable {
	public int st_1_size; // KB
	public byte[] st_2_fileName = new byte[124];
	public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
	public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
	// app side, not part of the struct
	public int downloadType;

	public String getFileName() {
		return G.ToString(st_2_fileName);
	}

	/** "HH:mm:ss" of the start. */
	public String getStartTimeOfDay() {
		return String.format("%02d:%02d:%02d", st_3_beginTime.st_4_hour, st_3_beginTime.st_5_minute, st_3_beginTime.st_6_second);
	}

	/** Start as seconds of the day. */
	public long getLongStartTime() {
		return st_3_beginTime.st_4_hour * 3600L + st_3_beginTime.st_5_minute * 60L + st_3_beginTime.st_6_second;
	}

	/** End as seconds of the day. */
	public long getLongEndTime() {
		return st_4_endTime.st_4_hour * 3600L + st_4_endTime.st_5_minute * 60L + st_4_endTime.st_6_second;
	}
}
