/*
 * Converts density-independent pixels to pixels using the screen density.
 */
package com.welvetra.safedog.ui.widget;

import android.content.Context;

public class DpPxHelper {

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values: 3dp at density 1.5 gives 4.5, plus
		// 0.5 is 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
