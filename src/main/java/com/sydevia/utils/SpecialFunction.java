package com.sydevia.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Devices whose picture the app must not de-warp although they send fish-eye data: models (by hardware
 * name) whose firmware, up to a build time, sends a wrong correction frame.
 */
public class SpecialFunction {
	/** {hardware name, last build time ("yyyy-MM-dd HH:mm:ss") with the fault}; none known yet. */
	private static final String[][] DONT_DEWARP_MODELS = {};
	private static final SpecialFunction sInstance = new SpecialFunction();
	private final Set<String> mDontDewarp = new HashSet<>();

	public static SpecialFunction getInstance() {
		return sInstance;
	}

	/** Remembers the device when its hardware and build time are listed. */
	public synchronized void checkDontDewarpDevice(String hardware, String buildTime, String sn) {
		if (hardware == null || sn == null) {
			return;
		}
		for (String[] model : DONT_DEWARP_MODELS) {
			if (model[0].equals(hardware) && buildTime != null && buildTime.compareTo(model[1]) <= 0) {
				mDontDewarp.add(sn);
				return;
			}
		}
		mDontDewarp.remove(sn);
	}

	public synchronized boolean isDontDewarp(String sn) {
		return mDontDewarp.contains(sn);
	}
}
