package com.sydevia.data;

import java.io.Serializable;

/** One feeding plan of a protocol-2 feeder: adds the original time and the repeat-day mask. */
public class FeedingAutoNewBean implements Serializable {
	/** "HH:mm:ss" */
	public String autoFeedingTime;
	public int autoFeedingNum;
	/** 1 on, 0 off */
	public int autoFeedingOpen;
	public String RecDate;
	public String RecTime;
	/** the plan's time before an edit ("OriTime"), naming the entry to modify or delete */
	public String OldTime;
	/** bit i set = repeat on weekday i, Sunday = bit 0 ("Repeat") */
	public int RepeatCount;
}
