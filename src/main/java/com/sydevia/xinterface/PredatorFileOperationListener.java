package com.sydevia.xinterface;

import com.sydevia.data.SPredatorAudioFileInfo;

/** Asks the host to delete a feeder voice file on the device. */
public interface PredatorFileOperationListener {
	void deletRecord(SPredatorAudioFileInfo info);
}
