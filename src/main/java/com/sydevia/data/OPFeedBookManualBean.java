/*
 * Returns a new object on each call; the servings count is sent as given, with no range check.
 */
package com.sydevia.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the manual feeding command (2304): {"Name":"OPFeedManual","SessionID":..,"OPFeedManual":{"Servings":n}}. */
public class OPFeedBookManualBean {

	public static JSONObject setObject(int servings) {
		JSONObject root = new JSONObject();
		try {
			root.put("Name", "OPFeedManual");
			root.put("SessionID", "0x0000000002");
			// Built inline, since put returns the object it was called on.
			root.put("OPFeedManual", new JSONObject().put("Servings", servings));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
}
