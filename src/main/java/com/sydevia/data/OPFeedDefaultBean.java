package com.sydevia.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the command that resets the feeder's own settings (2324): {"Name":"OPFeedDefault","SessionID":..}. */
public class OPFeedDefaultBean {

	public static JSONObject setObject() {
		JSONObject root = new JSONObject();
		try {
			root.put("Name", "OPFeedDefault");
			root.put("SessionID", "0x0000000002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
