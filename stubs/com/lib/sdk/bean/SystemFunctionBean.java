// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "SystemFunction": ability switches by group. */
public class SystemFunctionBean {
	public OtherFunction OtherFunction = new OtherFunction();
	public AlarmFunction AlarmFunction = new AlarmFunction();

	public static class OtherFunction {
		public boolean SupportLowLuxMode;
		public boolean SupportAppBindFlag;
		public boolean NotSupportMonitor;
		public boolean SupportPTZTour;
	}

	public static class AlarmFunction {
		public boolean ConsumerRemote;
		public boolean SensorAlarmCenter;
	}
}
