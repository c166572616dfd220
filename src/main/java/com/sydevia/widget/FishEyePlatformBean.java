package com.sydevia.widget;

import java.util.ArrayList;

/**
 * Reply of the FishEyePlatform command (1360): whether the fisheye light can be controlled, and a
 * mask of the scene modes the device supports (bit n = mode n, hex "0x.." or decimal).
 */
public class FishEyePlatformBean {
	public int LedAbility;
	public String SeceneMask;

	/**
	 * The supported modes, lowest first: mask 0x1401 gives [0, 10, 12].
	 */
	public ArrayList<Integer> getParseMask() {
		ArrayList<Integer> modes = new ArrayList<Integer>();
		if (SeceneMask == null || SeceneMask.trim().length() == 0) {
			return modes;
		}
		String s = SeceneMask.trim().toLowerCase();
		long mask;
		try {
			mask = s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return modes;
		}
		for (int i = 0; i < 64; i++) {
			if ((mask & (1L << i)) != 0) {
				modes.add(i);
			}
		}
		return modes;
	}
}
