// Stand-in for the chart library's ChartFactory (org.achartengine): makes the view for a line chart or a dial.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.DialChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}

	public static GraphicalView getDialChartView(Context context, CategorySeries dataset, DialRenderer renderer) {
		return new GraphicalView(context, new DialChart(dataset, renderer));
	}
}
