package com.sydevia.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the request for the feeder's protocol version (2326): {"Name":"OPFeedMcuVer","SessionID":..}. */
public class OPFeedMcuVerBean {

	public static JSONObject setObject() {
		JSONObject root = new JSONObject();
		try {
			root.put("Name", "OPFeedMcuVer");
			root.put("SessionID", "0x0000000002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
