// Stand-in for the device/cloud SDK: the "OPSCalendar" request (days of a month with SD-card records) and its reply.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply: {"Name":"OPSCalendar","Ret":100,"OPSCalendar":{"Mask":m}}, bit d-1 of m set when day d has files.
 * The record map is keyed "yyyy-MM-dd" (the calendar's day key) with value true.
 */
public class OPSCalendarMonth {
	private String event;
	private String fileType;
	private String rev;
	private int month;
	private int year;
	private final HashMap<Object, Boolean> recordMap = new HashMap<>();

	public void setEvent(String v) { event = v; }
	public void setFileType(String v) { fileType = v; }
	public void setRev(String v) { rev = v; }
	public void setMonth(int v) { month = v; }
	public void setYear(int v) { year = v; }

	public String getSendMsg() {
		JSONObject o = new JSONObject(true);
		o.put("Event", event);
		o.put("FileType", fileType);
		o.put("Month", month);
		o.put("Rev", rev);
		o.put("Year", year);
		return HandleConfigData.getSendData("OPSCalendar", "0x00000001", o);
	}

	/** Marks the set month's days from the reply's mask; false when the reply has no mask. */
	public boolean onParse(String json) {
		try {
			JSONObject o = JSON.parseObject(json).getJSONObject("OPSCalendar");
			if (o == null || !o.containsKey("Mask")) return false;
			long mask = o.getLongValue("Mask");
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, 1);
			for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				String key = String.format("%04d-%02d-%02d", year, month, d);
				if ((mask & (1L << (d - 1))) != 0) recordMap.put(key, true);
				else recordMap.remove(key);
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The live map every calendar page shows. */
	public HashMap<Object, Boolean> getRecordMap() {
		return recordMap;
	}

	/** Adds the given days to the live map, so pages holding it see them. */
	public void setRecordMap(Map<Object, Boolean> map) {
		if (map != null) recordMap.putAll(map);
	}
}
