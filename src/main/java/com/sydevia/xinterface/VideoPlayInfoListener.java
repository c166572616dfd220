package com.sydevia.xinterface;

import android.os.Message;

import com.lib.MsgContent;

/** Play-info messages (bit rate and time) of a live player. */
public interface VideoPlayInfoListener {
	void OnPlayInfo(Message msg, MsgContent msgContent);
}
