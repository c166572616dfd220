package com.sydevia.sensor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import java.util.Map;

/**
 * Reads a sensor's state from the OPConsumerProCmd "InquiryStatus" reply
 * ({"InquiryStatus":{"DevID":..,"DevType":..,<state>:<value>,..}}).
 */
public class SensorCommon {

	/**
	 * The sensor's states as one line, "name:value" for every state field (battery in percent),
	 * or "" when the reply holds none.
	 */
	public String getTips(String json) {
		StringBuilder tips = new StringBuilder();
		try {
			JSONObject obj = JSON.parseObject(json);
			JSONObject status = obj == null ? null : obj.getJSONObject("InquiryStatus");
			if (status == null) {
				return "";
			}
			for (Map.Entry<String, Object> e : status.entrySet()) {
				String key = e.getKey();
				if ("DevID".equals(key) || "DevType".equals(key) || e.getValue() == null) {
					continue;
				}
				if (tips.length() > 0) {
					tips.append(' ');
				}
				tips.append(FunSDK.TS(key)).append(':').append(e.getValue());
				if ("Battery".equals(key)) {
					tips.append('%');
				}
			}
		} catch (RuntimeException e) {
			return "";
		}
		return tips.toString();
	}
}
