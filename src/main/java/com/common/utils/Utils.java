package com.common.utils;

import java.util.regex.Pattern;

/**
 * Text checks and class lookup.
 */
public class Utils {

	/** Whether the whole text matches the regex. */
	public static boolean RegexName(String text, String regex) {
		return Pattern.matches(regex, text);
	}

	/** The class of that name, or null when there is none. */
	public static Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
