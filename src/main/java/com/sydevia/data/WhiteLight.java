/*
 * Holds the light settings that fastjson reads and writes. The JSONField names tie the device's
 * capitalized keys to private fields reached through getters and setters. The timed span and the
 * motion trigger are nested objects, and either one stays null when its key is missing from the
 * parsed JSON.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * "Camera.WhiteLight": the white light's work mode ("Auto", "KeepOpen", "Close", "Timing",
 * "Intelligent", "Atmosphere", "Glint"), its timed span and the motion-triggered light (may be absent).
 */
public class WhiteLight {
	/**
	 * WorkMode is a plain string, and nothing here checks it against the listed modes.
	 */
	@JSONField(name = "WorkMode")
	private String workMode;
	@JSONField(name = "WorkPeriod")
	private WorkPeriod workPeriod;
	@JSONField(name = "MoveTrigLight")
	private MoveTrigLight moveTrigLight;

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public WorkPeriod getWorkPeriod() {
		return workPeriod;
	}

	public void setWorkPeriod(WorkPeriod workPeriod) {
		this.workPeriod = workPeriod;
	}

	public MoveTrigLight getMoveTrigLight() {
		return moveTrigLight;
	}

	public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
		this.moveTrigLight = moveTrigLight;
	}

	/**
	 * Start time is SHour:SMinute and end time is EHour:EMinute. Enable is kept as an int, so it
	 * is written as a number rather than true/false.
	 */
	public static class WorkPeriod {
		@JSONField(name = "Enable")
		private int enable;
		@JSONField(name = "SHour")
		private int sHour;
		@JSONField(name = "SMinute")
		private int sMinute;
		@JSONField(name = "EHour")
		private int eHour;
		@JSONField(name = "EMinute")
		private int eMinute;

		public int getEnable() { return enable; }
		public void setEnable(int v) { enable = v; }
		public int getSHour() { return sHour; }
		public void setSHour(int v) { sHour = v; }
		public int getSMinute() { return sMinute; }
		public void setSMinute(int v) { sMinute = v; }
		public int getEHour() { return eHour; }
		public void setEHour(int v) { eHour = v; }
		public int getEMinute() { return eMinute; }
		public void setEMinute(int v) { eMinute = v; }
	}

	/** Light on motion: sensitivity level and minutes lit. */
	public static class MoveTrigLight {
		@JSONField(name = "Level")
		private int level;
		@JSONField(name = "Duration")
		private int duration;

		public int getLevel() { return level; }
		public void setLevel(int v) { level = v; }
		public int getDuration() { return duration; }
		public void setDuration(int v) { duration = v; }
	}
}
