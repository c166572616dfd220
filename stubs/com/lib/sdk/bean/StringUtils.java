// Stand-in for the device/cloud SDK's string helpers.
package com.lib.sdk.bean;

public class StringUtils {
	public static boolean contrast(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isStringNULL(String s) {
		return s == null || s.isEmpty();
	}
}
