package com.sydevia.entity;

/** A picture or video of a media grid: its file and whether it is selected. */
public class ItemData {
	public String mPath;
	public boolean mChecked;
}
