package com.sydevia.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the fields a device writes into its file names ("10.00.00-10.00.05[M][@1][0].jpg").
 */
public class FileDataUtils {

	/**
	 * The number in the index-th bracketed field of the file name (index 1 of the example gives 1); without
	 * such a field, the name's last number; 0 when it has none.
	 */
	public static int getOrderNum(String fileName, int index) {
		if (fileName == null) {
			return 0;
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		List<String> fields = new ArrayList<>();
		Matcher m = Pattern.compile("\\[([^\\]]*)\\]").matcher(name);
		while (m.find()) {
			fields.add(m.group(1));
		}
		String digits;
		if (index >= 0 && index < fields.size()) {
			digits = fields.get(index).replaceAll("\\D", "");
		} else {
			String[] numbers = name.split("\\D+");
			digits = numbers.length == 0 ? "" : numbers[numbers.length - 1];
		}
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
