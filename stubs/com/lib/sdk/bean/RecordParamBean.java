// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** One channel of "Record": mode, per-weekday hex masks and time sections, clip and pre-record lengths. */
public class RecordParamBean {
	public String RecordMode; // "ConfigRecord", "ManualRecord", "ClosedRecord"
	public String[][] Mask;
	public String[][] TimeSection;
	public int PacketLength;
	public int PreRecord;
}
