/*
 * Builds the org.json request for one voice recording under a fixed name and session ID. On a JSON
 * error, the stack trace is printed and the partly built object is returned.
 */
package com.sydevia.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request for one voice recording's file (2312):
 * {"Name":"OPFeedVoiceList","SessionID":..,"OPFeedVoiceList":{"FeedVoiceList":[{"Date","Time","RecName","Size"}]}}.
 */
public class OPFeedVoiceBean {

	public static JSONObject setObject(String date, String time, String recName, int size) {
		JSONObject root = new JSONObject();
		try {
			JSONObject item = new JSONObject();
			item.put("Date", date);
			item.put("Time", time);
			item.put("RecName", recName);
			item.put("Size", size);
			root.put("Name", "OPFeedVoiceList");
			root.put("SessionID", "0x0000000002");
			// The entry goes in a one-item array inside a nested object, so each call asks for
			// exactly one recording.
			root.put("OPFeedVoiceList", new JSONObject().put("FeedVoiceList", new JSONArray().put(item)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
