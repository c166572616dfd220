package com.sydevia.xinterface;

import org.json.JSONObject;

/** Sends a feeder command: the JSON goes to the device as command msgId under the name func. */
public interface OPFeedBookListener {
	void sendData(JSONObject json, int msgId, String func);
}
