/*
 * Fragment base for charts that hands building renderers, axis settings and datasets to
 * BaseActivity's static methods, so fragments and activities build charts through the same code.
 */
package com.welvetra.safedog.common.view;

import android.support.v4.app.Fragment;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 图表Fragment基类：与BaseActivity相同的图表构建方法
 */
public abstract class AbstractDemoChartFragment extends Fragment {

	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		return BaseActivity.buildRenderer(colors, styles);
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		BaseActivity.setChartSettings(renderer, title, xTitle, yTitle, xMin, xMax, yMin, yMax, axesColor, labelsColor);
	}

	/**
	 * Arguments pass through unchanged; any check that titles and value lists match in size is
	 * BaseActivity.buildDataset's.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		return BaseActivity.buildDataset(titles, xValues, yValues);
	}
}
