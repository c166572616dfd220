package com.sydevia.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the OPFeedBook command (2300) of a protocol-2 feeder: as OPFeedBookAutoBean, each entry
 * also carrying "OriTime" (the time naming the entry before the change) and "Repeat" (weekday mask).
 */
public class OPFeedBookAutoNewBean {

	public static JSONObject setObject(String action, String time, String recDate, String recTime, int servings, int enable,
			String oriTime, int repeat) {
		JSONObject root = new JSONObject();
		try {
			JSONObject item = new JSONObject();
			item.put("Time", time);
			item.put("Servings", servings);
			item.put("Enable", enable);
			item.put("RecDate", recDate);
			item.put("RecTime", recTime);
			item.put("OriTime", oriTime);
			item.put("Repeat", repeat);
			JSONObject book = new JSONObject();
			book.put("Action", action);
			book.put("FeedBook", new JSONArray().put(item));
			root.put("Name", "OPFeedBook");
			root.put("SessionID", "0x0000000002");
			root.put("OPFeedBook", book);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
