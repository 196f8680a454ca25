/*
 * Converts density-independent sizes to pixels.
 */
package com.android.base.utils;

/**
 * Unit conversion.
 */
public class DisplayUtil {

	public static int dip2px(float dp, float density) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}
}
