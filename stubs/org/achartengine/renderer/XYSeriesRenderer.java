// Stand-in for the chart library's XYSeriesRenderer (org.achartengine.renderer): how one line is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * The library's default is POINT. Here circles are drawn unless another style is set.
	 */
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	private boolean mFillPoints;
	private boolean mFillBelowLine;
	private int mFillBelowLineColor;

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillBelowLine(boolean fill) {
		mFillBelowLine = fill;
	}

	public boolean isFillBelowLine() {
		return mFillBelowLine;
	}

	public void setFillBelowLineColor(int color) {
		mFillBelowLineColor = color;
	}

	public int getFillBelowLineColor() {
		return mFillBelowLineColor;
	}
}
