package com.sydevia.data;

/** A manual feeding row: how many times. */
public class FeedingManualBean {
	public int manualFeedingNum;
}
