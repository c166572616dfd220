package com.sydevia.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import java.io.Serializable;

/**
 * One alarm message of a device, as the alarm server sends it (search results and pushes):
 * {"ID":"<decimal id>","Event":"VideoMotion","StartTime":"yyyy-MM-dd HH:mm:ss","Channel":0,
 * "SerialNumber":..,"Status":"Start","PicSize":<bytes, 0 = no picture>,"Pic":"<picture>",
 * "ExtInfo":<"" or {"UserData":..}>}, plus "LinkCenterExt":{"SubSn":"<sensor>"} when a linked
 * sensor raised it and "VideoInfo":{..} when it has a cloud recording. Kept serialized in the
 * message database and in intents.
 */
public class AlarmInfo implements Serializable {
	private String originJson;
	private String id;
	private String event;
	private String startTime;
	private String pic;
	private int picSize;
	private String extInfo;
	private String extUserData;
	private LinkCenterExt linkCenterExt;
	private boolean videoInfo;
	/** name of the device it came from */
	private String alarmDev;
	/** shows the date header (first alarm of its day) */
	private boolean alarmVisible = true;

	/** Reads an alarm JSON text; false when it is not one. */
	public boolean onParse(String json) {
		try {
			JSONObject obj = JSON.parseObject(json);
			if (obj == null || obj.getString("Event") == null) {
				return false;
			}
			originJson = json;
			id = obj.getString("ID");
			event = obj.getString("Event");
			startTime = obj.getString("StartTime");
			pic = obj.getString("Pic");
			picSize = obj.getIntValue("PicSize");
			extInfo = obj.getString("ExtInfo");
			extUserData = extInfo != null && extInfo.startsWith("{") ? JSON.parseObject(extInfo).getString("UserData") : null;
			JSONObject link = obj.getJSONObject("LinkCenterExt");
			linkCenterExt = link == null ? null : new LinkCenterExt(link.getString("SubSn"));
			videoInfo = obj.get("VideoInfo") != null;
			return true;
		} catch (JSONException | ClassCastException e) {
			return false;
		}
	}

	/** The JSON text it was read from, which the alarm server takes back to find its picture. */
	public String getOriginJson() {
		return originJson;
	}

	public String getId() {
		return id;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getPic() {
		return pic;
	}

	public int getPicSize() {
		return picSize;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public String getExtUserData() {
		return extUserData;
	}

	public LinkCenterExt getLinkCenterExt() {
		return linkCenterExt;
	}

	/** Whether the alarm has a cloud recording. */
	public boolean isVideoInfo() {
		return videoInfo;
	}

	/** The notification text for the alarm's event. */
	public String getPushMsg() {
		return FunSDK.TS("TR_" + event);
	}

	public String getAlarmDev() {
		return alarmDev;
	}

	public void setAlarmDev(String alarmDev) {
		this.alarmDev = alarmDev;
	}

	public boolean getAlarmVisible() {
		return alarmVisible;
	}

	public void setAlarmVisible(boolean alarmVisible) {
		this.alarmVisible = alarmVisible;
	}

	/** The linked sub-device (sensor) that raised the alarm. */
	public static class LinkCenterExt implements Serializable {
		private final String subSn;

		public LinkCenterExt(String subSn) {
			this.subSn = subSn;
		}

		public String getSubSn() {
			return subSn;
		}
	}
}
