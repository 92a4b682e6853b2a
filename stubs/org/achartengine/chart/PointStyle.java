// Stand-in for the chart library's point styles (org.achartengine.chart.PointStyle): the mark drawn at each point.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * The library also has X, TRIANGLE and POINT.
	 */
	CIRCLE, DIAMOND, SQUARE
}
