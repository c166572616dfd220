package com.sydevia.data;

/**
 * EventBus event about a device: what happened (2 and 11: device info changed, 3: add a shared
 * device through the account, 5: device added, 10: shared device added), the device id and its
 * type where known.
 */
public class MessageEvent {
	public final int what;
	public final int devType;
	private final String devId;

	public MessageEvent(int what) {
		this(what, null, 0);
	}

	public MessageEvent(int what, String devId) {
		this(what, devId, 0);
	}

	public MessageEvent(int what, String devId, int devType) {
		this.what = what;
		this.devId = devId;
		this.devType = devType;
	}

	public String getDevId() {
		return devId;
	}
}
