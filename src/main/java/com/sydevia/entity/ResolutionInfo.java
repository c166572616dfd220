package com.sydevia.entity;

/**
 * Video resolution names as the device's encode configs write them (Simplify.Encode
 * "Resolution"), by index: the index is the bit of the resolution in EncodeCapability's masks
 * (the order DevSDK's encoder arithmetic uses) and the position in DevEncodeSetModel's tables.
 */
public class ResolutionInfo {
	private static final String[] NAMES = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
			"960H", "720P", "960P", "UXGA", "1080P", "WUXGA", "2.5M", "5M_W", "3M", "5M"};

	/** The index of a resolution name, -1 when unknown. */
	public static int GetIndex(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The name of a resolution index, "" when out of range. */
	public static String GetString(int index) {
		return index < 0 || index >= NAMES.length ? "" : NAMES[index];
	}
}
