package com.mobile.utils;

import java.util.Locale;

/**
 * Times of day as seconds and as "HH:mm:ss" text.
 */
public class TimeUtils {

	/** Seconds as "HH:mm:ss". */
	public static String formatTimes(int seconds) {
		return formatTimes(seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String formatTimes(int hour, int minute, int second) {
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
	}

	public static String formatTimes(String hour, String minute, String second) {
		return formatTimes(Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()), Integer.parseInt(second.trim()));
	}

	/** A time of day as seconds since midnight, as H264_DVR_FILE_DATA.getLongStartTime gives it. */
	public static long getLongTimes(int hour, int minute, int second) {
		return hour * 3600L + minute * 60L + second;
	}

	public static long getLongTimes(String hour, String minute, String second) {
		return getLongTimes(Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()), Integer.parseInt(second.trim()));
	}

	/** The time part of a play-info string ("yyyy-MM-dd HH:mm:ss;rate=N"): the text before the first ';'. */
	public static String getTimeFromPlayInfo(String playInfo) {
		if (playInfo == null) {
			return "";
		}
		int end = playInfo.indexOf(';');
		return (end < 0 ? playInfo : playInfo.substring(0, end)).trim();
	}
}
