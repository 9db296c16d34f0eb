/*
 * Shared static helpers: error codes mapped to messages, number parsing with a fallback,
 * blank-string checks and a date formatter.
 */
package com.mivevex.video.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utility {
	public static final Map<String, String> ERROR_MSGS = new HashMap<String, String>();

	static {
		ERROR_MSGS.put("8003", "operate database failed");
		ERROR_MSGS.put("8005", "parameter missing or invalid");
		ERROR_MSGS.put("8006", "upload file failed");
		ERROR_MSGS.put("8008", "unknown error");
	}

	public static int parseInt(String value, int defaultValue) {
		// Any failure returns defaultValue, including a null value (trim throws) or a number out
		// of range; " 42 " gives 42.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean isEmptyValue(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static String isNull(String value, String otherwise) {
		return isEmptyValue(value) ? otherwise : value;
	}

	/**
	 * A new formatter per call keeps concurrent callers from sharing one, as SimpleDateFormat is
	 * not thread-safe. A null date gives an empty string.
	 */
	public static String parseDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
