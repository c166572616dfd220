package com.sydevia.xinterface;

import com.lib.MsgContent;

/** Told when a player has buffered enough to show its first frames. */
public interface VideoBufferEndListener {
	void videoBufferEnd(MsgContent msgContent);
}
