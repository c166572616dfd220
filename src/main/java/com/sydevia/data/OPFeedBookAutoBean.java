/*
 * Puts the single entry given into a one-element FeedBook array, so each call adds, modifies or
 * deletes one plan.
 */
package com.sydevia.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the OPFeedBook command (2300) of a protocol-1 feeder:
 * {"Name":"OPFeedBook","SessionID":"0x0000000002","OPFeedBook":{"Action":"Add"|"Modify"|"Delete",
 * "FeedBook":[{"Time","Servings","Enable","RecDate","RecTime"}]}}.
 */
public class OPFeedBookAutoBean {

	public static JSONObject setObject(String action, String time, String recDate, String recTime, int servings, int enable) {
		JSONObject root = new JSONObject();
		try {
			JSONObject item = new JSONObject();
			item.put("Time", time);
			item.put("Servings", servings);
			item.put("Enable", enable);
			// A null recDate or recTime leaves that key out, since JSONObject.put removes a key
			// given null.
			item.put("RecDate", recDate);
			item.put("RecTime", recTime);
			JSONObject book = new JSONObject();
			book.put("Action", action);
			book.put("FeedBook", new JSONArray().put(item));
			root.put("Name", "OPFeedBook");
			root.put("SessionID", "0x0000000002");
			root.put("OPFeedBook", book);
		} catch (JSONException e) {
			// The exception is only printed; the root as filled so far is still returned.
			e.printStackTrace();
		}
		return root;
	}
}
