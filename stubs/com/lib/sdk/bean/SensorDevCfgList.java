// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** A sensor with its alarm linkage; PtzLink rows are ["Preset", presetId]. */
public class SensorDevCfgList {
	public String DevID;
	public String DevName;
	public ConsSensorAlarm ConsSensorAlarm = new ConsSensorAlarm();

	public static class ConsSensorAlarm {
		public EventHandler EventHandler = new EventHandler();
	}

	public static class EventHandler {
		public Object[][] PtzLink;
	}
}
