// Stand-in for the chart library's chart base (org.achartengine.chart): what GraphicalView draws and hands
// touches to.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
	/**
	 * The library's draw also takes the x and y where the chart's area starts.
	 */
	public abstract void draw(Canvas canvas, int width, int height, Paint paint);

	/** Moves what is shown by a drag of dx, dy pixels; false when the chart does not pan. */
	public boolean pan(float dx, float dy) {
		return false;
	}

	/** A tap at x, y; true when it changed what is shown. */
	public boolean click(float x, float y) {
		return false;
	}
}
