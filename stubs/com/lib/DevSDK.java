// Stand-in for the device/cloud SDK: encoder arithmetic (frame rates and bit rates that fit the device's encode power).
package com.lib;

/**
 * Encode power is counted in pixels per second (EncodeCapability.MaxEncodePowerPerChannel). Resolution
 * index = bit of the resolution masks: 0 D1, 1 HD1, 2 BCIF, 3 CIF, 4 QCIF, 5 VGA, 6 QVGA, 7 SVCD, 8 QQVGA,
 * 9 ND1, 10 960H, 11 720P, 12 960P, 13 UXGA, 14 1080P, 15 WUXGA, 16 2.5M, 17 5M wide, 18 3M, 19 5M.
 */
public class DevSDK {
	private static final int[][] SIZE = {{704, 576}, {352, 576}, {704, 288}, {352, 288}, {176, 144}, {640, 480}, {320, 240},
			{480, 480}, {160, 128}, {240, 192}, {928, 576}, {1280, 720}, {1280, 960}, {1600, 1200}, {1920, 1080}, {1920, 1200},
			{1872, 1408}, {3744, 1408}, {2048, 1536}, {2592, 1944}};
	private static final int MAX_FPS = 25;

	private static int pixels(int res) {
		return res >= 0 && res < SIZE.length ? SIZE[res][0] * SIZE[res][1] : SIZE[0][0] * SIZE[0][1];
	}

	/** The smallest resolution of a mask, or -1. */
	private static int smallest(int mask) {
		int best = -1;
		for (int r = 0; r < SIZE.length; r++)
			if ((mask & (1 << r)) != 0 && (best < 0 || pixels(r) < pixels(best))) best = r;
		return best;
	}

	/** Highest main-stream frame rate at resolution res, keeping room for the smallest sub stream of subMask at 1 fps. */
	public static int GetMainMaxRate(int mainPower, int subMask, int res, int unused) {
		int sub = smallest(subMask);
		long left = (long) mainPower - (sub < 0 ? 0 : pixels(sub));
		return (int) Math.max(1, Math.min(MAX_FPS, left / pixels(res)));
	}

	/** Default bit rate (kbit/s) for compression 7 H.264 / 8 H.265, resolution, quality 1-6, GOP (seconds) and frame rate. */
	public static int GetDefaultBitRate(int comp, int res, int quality, int gop, int fps, int unused, int devType) {
		double kbps = pixels(res) * 2.0 / 1000 * Math.max(1, fps) / MAX_FPS;
		kbps *= 0.5 + 0.17 * Math.max(1, Math.min(6, quality));
		if (comp == 8) kbps *= 0.6;
		if (gop > 2) kbps *= 0.9;
		return (int) Math.max(32, Math.round(kbps / 32) * 32);
	}

	/**
	 * r = {mainPower, subMask, mainRes, mainFps, subRes, subFps}. When main and sub together need more than the
	 * power, lowers the sub stream (to a smaller resolution of the mask, then its frame rate), writes r[4] and
	 * r[5] and returns 1; returns 0 when they fit.
	 */
	public static int CheckSubResRate(int[] r) {
		long left = (long) r[0] - (long) pixels(r[2]) * r[3];
		if ((long) pixels(r[4]) * r[5] <= left) return 0;
		int res = -1;
		for (int s = 0; s < SIZE.length; s++)
			if ((r[1] & (1 << s)) != 0 && pixels(s) <= pixels(r[4]) && (long) pixels(s) * r[5] <= left && (res < 0 || pixels(s) > pixels(res))) res = s;
		if (res < 0) {
			res = Math.max(0, smallest(r[1]));
			r[5] = (int) Math.max(1, Math.min(r[5], left / pixels(res)));
		}
		r[4] = res;
		return 1;
	}
}
