// Stand-in for the device/cloud SDK: days of a month that have cloud recordings.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/** Reads {"Dates":["yyyy-MM-dd",...]} (the 6202 reply) into a day map keyed "yyyy-MM-dd". */
public class CloudMediaDatesBean {
	public HashMap<Object, Boolean> parseJson(String json) {
		HashMap<Object, Boolean> map = new HashMap<>();
		try {
			JSONObject o = JSON.parseObject(json);
			JSONArray dates = o == null ? null : o.getJSONArray("Dates");
			if (dates != null) for (int i = 0; i < dates.size(); i++) map.put(dates.getString(i), true);
		} catch (RuntimeException ignored) {
		}
		return map;
	}
}
