// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

/** Record/picture search request (size 60 bytes). */
public class H264_DVR_FINDINFO {
	public int st_0_nChannelN0;
	public int st_1_nFileType;
	public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
	public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
	public int st_6_StreamType;
}
