/*
 * Builds the org.json object for the feed-history command. setObject wraps at most one entry from
 * setSigleData in an array and passes it to setArrayObject, which adds the action, the fixed name
 * and the session ID. A caller with several entries can build its own array and call
 * setArrayObject directly. On a JSON error, the stack trace is printed and the partly filled
 * object is still returned.
 */
package com.sydevia.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the feeding history command (2308):
 * {"Name":"OPFeedHistory","SessionID":..,"OPFeedHistory":{"Action":"Delete"|"Clear",
 * "FeedHistory":[{"Date","Time","Servings","Type"}]}}.
 */
public class OPFeedHistoryBean {

	/** One history entry. */
	public static JSONObject setSigleData(String date, String time, int servings, int type) {
		JSONObject item = new JSONObject();
		try {
			item.put("Date", date);
			item.put("Time", time);
			item.put("Servings", servings);
			item.put("Type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/** The command for one entry; a null date sends no entry (a plain "Clear"). */
	public static JSONObject setObject(String action, String date, String time, int servings, int type) {
		JSONArray items = new JSONArray();
		// With a null date the array stays empty, so the command is sent as "FeedHistory":[].
		if (date != null) {
			items.put(setSigleData(date, time, servings, type));
		}
		return setArrayObject(action, items);
	}

	public static JSONObject setArrayObject(String action, JSONArray items) {
		JSONObject root = new JSONObject();
		try {
			JSONObject history = new JSONObject();
			history.put("Action", action);
			history.put("FeedHistory", items);
			root.put("Name", "OPFeedHistory");
			// The session ID is a constant string, not a parameter, as in the other command
			// builders here.
			root.put("SessionID", "0x0000000002");
			root.put("OPFeedHistory", history);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
