package com.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Dates as the plan editor writes them.
 */
public class DateUtils {

	/** Milliseconds of a "yyyy-M-d" date, or 0 when it does not parse. */
	public static long formatDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
