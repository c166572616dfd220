package com.sydevia.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the command that makes the feeder play one of its voice recordings (2320):
 * {"Name":"OPFeedPlay","SessionID":..,"OPFeedPlay":{"Date","Time","RecName","Size"}}.
 */
public class OPFeedDeviceBean {

	public static JSONObject setObject(String date, String time, String recName, int size) {
		JSONObject root = new JSONObject();
		try {
			JSONObject item = new JSONObject();
			item.put("Date", date);
			item.put("Time", time);
			item.put("RecName", recName);
			item.put("Size", size);
			root.put("Name", "OPFeedPlay");
			root.put("SessionID", "0x0000000002");
			root.put("OPFeedPlay", item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
