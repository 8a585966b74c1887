package com.neusoft.droidhbjy2.util;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {

	/**
	 * True for null, "" or only white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * A map of that one entry.
	 */
	public static Map<String, String> stringToMap(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}
}
