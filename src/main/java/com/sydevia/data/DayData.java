package com.sydevia.data;

/** A weekday row of the repeat picker: its name and whether it is chosen. */
public class DayData {
	private String name;
	private boolean check;

	public DayData(String name, boolean check) {
		this.name = name;
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
