// Stand-in for the device/cloud SDK: a row of the scene-mode menu.
package com.lib.sdk.bean;

public class AlarmModeMenuBean {
	public int icon;
	public String title;
	public String content;

	public AlarmModeMenuBean(int icon, String title, String content) {
		this.icon = icon;
		this.title = title;
		this.content = content;
	}
}
