package com.sydevia.data;

import java.io.Serializable;

/** One feeding plan of a protocol-1 feeder (OPFeedBook entry). */
public class FeedingAutoBean implements Serializable {
	/** "HH:mm:ss" */
	public String autoFeedingTime;
	/** servings */
	public int autoFeedingNum;
	/** 1 on, 0 off */
	public int autoFeedingOpen;
	/** date and time of the voice recording played with it */
	public String RecDate;
	public String RecTime;
}
