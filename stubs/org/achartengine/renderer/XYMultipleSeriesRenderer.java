// Stand-in for the chart library's XYMultipleSeriesRenderer (org.achartengine.renderer): axes, ranges, labels
// and limits of a line chart, and one XYSeriesRenderer per line. Panning and zooming change the ranges kept here.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private String mXTitle = "";
	private String mYTitle = "";
	private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
	private Integer mXLabelsColor, mYLabelsColor;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 16;
	private float mPointSize = 3;
	private double[] mPanLimits, mZoomLimits;

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setXAxisMin(double min) {
		mXMin = min;
	}

	public double getXAxisMin() {
		return mXMin;
	}

	public void setXAxisMax(double max) {
		mXMax = max;
	}

	public double getXAxisMax() {
		return mXMax;
	}

	public void setYAxisMin(double min) {
		mYMin = min;
	}

	public double getYAxisMin() {
		return mYMin;
	}

	public void setYAxisMax(double max) {
		mYMax = max;
	}

	public double getYAxisMax() {
		return mYMax;
	}

	/** How many numeric x labels to draw; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor != null ? mXLabelsColor : getLabelsColor();
	}

	/** @param scale the y axis (this chart has the one, 0) */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor != null ? mYLabelsColor : getLabelsColor();
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	/** The size of the point marks; 0 draws none. */
	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	/** {xMin, xMax, yMin, yMax} that panning stays within. */
	public void setPanLimits(double[] limits) {
		mPanLimits = limits;
	}

	public double[] getPanLimits() {
		return mPanLimits;
	}

	/** {xMin, xMax, yMin, yMax} that zooming out stays within. */
	public void setZoomLimits(double[] limits) {
		mZoomLimits = limits;
	}

	public double[] getZoomLimits() {
		return mZoomLimits;
	}
}
