package com.sydevia.utils;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Reads the query parameters of a URL.
 */
public class ParseUrlUtils {

	/** The URL's "name=value" parameters (values %-decoded; '+' kept); empty for a URL without any. */
	public static HashMap<String, String> parser(String url) {
		HashMap<String, String> map = new HashMap<>();
		if (url == null) {
			return map;
		}
		int q = url.indexOf('?');
		String query = q < 0 ? url : url.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
			} catch (Exception ignored) {
				// not %-encoded: kept as it is
			}
			map.put(pair.substring(0, eq), value);
		}
		return map;
	}
}
