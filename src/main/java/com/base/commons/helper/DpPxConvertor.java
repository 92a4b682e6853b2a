/*
 * Scales dp to pixels by densityDpi over 160 without rounding: 10 dp at 240 dpi gives 15.0 px.
 */
package com.base.commons.helper;

import android.content.Context;

public class DpPxConvertor {

	/**
	 * dp转px
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
	}
}
