package com.sydevia.xinterface;

/** DeviceManager asks the device list screen to re-sort, redraw alarm states and apply doorbell states. */
public interface DeviceRefreshListener {
	void sortDeviceList();

	void UpdateDeviceAlarmState();

	void idrStateChange(String deviceSN, int state);
}
