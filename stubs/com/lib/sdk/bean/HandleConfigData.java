// Stand-in for the device/cloud SDK: builds and reads the device config envelope {"Name":N,"SessionID":..,N:payload}.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HandleConfigData<T> {
	private T mObj;

	/** Reads the payload under the reply's "Name": an array gives a List of cls, an object or value one cls. */
	@SuppressWarnings("unchecked")
	public boolean getDataObj(String json, Class<?> cls) {
		try {
			JSONObject obj = JSON.parseObject(json);
			Object payload = obj == null ? null : obj.get(obj.getString("Name"));
			if (payload == null) return false;
			if (payload instanceof JSONArray) mObj = (T) JSON.parseArray(((JSONArray) payload).toJSONString(), cls);
			else if (cls.isInstance(payload)) mObj = (T) payload;
			else if (payload instanceof JSONObject) mObj = (T) ((JSONObject) payload).toJavaObject(cls);
			else mObj = (T) com.alibaba.fastjson.util.TypeUtils.castToJavaBean(payload, cls);
			return mObj != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public T getObj() {
		return mObj;
	}

	public static String getSendData(String name, String sessionId, Object payload) {
		JSONObject obj = new JSONObject(true);
		obj.put("Name", name);
		obj.put("SessionID", sessionId);
		if (payload != null) obj.put(name, payload);
		return JSON.toJSONString(obj);
	}

	public static String getSendData(String name, Object payload) {
		return getSendData(name, "0x0000001", payload);
	}

	public static String getFullName(String name, int channel) {
		return channel >= 0 ? name + ".[" + channel + "]" : name;
	}
}
