package com.sydevia.utils;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * The fish-eye frame each device last sent in its stream, by serial number.
 */
public class FishEyeParamsCache {
	private static final FishEyeParamsCache sInstance = new FishEyeParamsCache();
	private final Map<String, SDK_FishEyeFrame> mFrames = new HashMap<>();

	public static FishEyeParamsCache getInstance() {
		return sInstance;
	}

	public synchronized SDK_FishEyeFrame getFishFrame(String devId) {
		return mFrames.get(devId);
	}

	public synchronized void setFishFrame(String devId, SDK_FishEyeFrame frame) {
		mFrames.put(devId, frame);
	}
}
