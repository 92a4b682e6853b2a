/*
 * Converts sp to pixels, rounding to nearest: 15 sp at scaledDensity 1.5 is 22.5, plus 0.5
 * truncates to 23.
 */
package com.base.commons.helper;

public class DisplayUtil {

	/**
	 * sp转px
	 */
	public static int sp2px(float spValue, float scaledDensity) {
		return (int) (spValue * scaledDensity + 0.5f);
	}
}
