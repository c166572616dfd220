package com.sydevia.data;

import java.io.Serializable;

/** One feeding history entry (OPFeedHistory) of a device; stored serialized in the message database. */
public class FeedingRecordData implements Serializable {
	public String FeedingDate;
	public String FeedingTime;
	/** servings */
	public int FeedingNum;
	/** 1 automatic, other manual */
	public int FeedingType;
	/** device name */
	public String FeedingDev;
	public String FeedingSoftWare;
	/** shows the date header (first entry of its day) */
	public boolean FeedingVisible = true;
}
