package com.sydevia.data;

import java.io.Serializable;

/** One voice recording on the feeder (OPFeedVoiceList entry). */
public class FeedingRecordManagerData implements Serializable {
	public String RecordDate;
	public String RecordTime;
	public String RecordName;
	/** length in 8000-a-second units */
	public int RecordSize;
}
