// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "Detect.MotionDetect": on/off and what an alarm does; TimeSection is [7 weekdays][sections] "1 00:00:00-24:00:00". */
public class AlarmInfoBean {
	public boolean Enable;
	public EventHandler EventHandler = new EventHandler();

	public static class EventHandler {
		public boolean SnapEnable;
		public boolean RecordEnable;
		public boolean MessageEnable;
		public String[][] TimeSection;
	}
}
