// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** A sensor of the consumer alarm centre (OPConsumerProCmd GetAllDevList / GetModeConfig); DevType 0x690000 is the gateway. */
public class GetAllDevListBean {
	public String DevID;
	public String DevName;
	public int DevType;
	public boolean Status;
	// app side: list row state
	public transient boolean isLinked;
	public transient int msgCount;
	public transient String tips;
	public transient int type = 1; // DevDyncAlarmAdapter.TYPE_SENSOR
}
