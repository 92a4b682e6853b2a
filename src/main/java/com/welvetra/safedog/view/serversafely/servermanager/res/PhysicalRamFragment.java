/*
 * Shows memory use from a SystemResInfo as one filled line chart on a fixed 0 to 100 scale, or a
 * no-data area when there is nothing to plot. The data comes from setSystemResInfo or the
 * "SystemResInfo" argument, and onActivityCreated shows the exception text before it calls
 * drawChartView. That method turns each entry's value and total into a share out of 100, reverses
 * the list order, and labels the axis with CPURateFragment.getTime.
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commons.helper.DisplayUtil;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.AbstractDemoChartFragment;
import com.welvetra.safedog.domain.server.SystemResInfo;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PhysicalRamFragment extends AbstractDemoChartFragment {
	
	/**
	 * Container that the chart view is added to in drawChartView.
	 */
	private LinearLayout mAreaChart;
	private View mAreaNoData;
	/**
	 * Data to chart; stays null until the setter or onActivityCreated fills it.
	 */
	private SystemResInfo mSystemResInfo;
	private TextView mTvRamException;
	
	/**
	 * Takes effect only if called before onActivityCreated, which reads this field once.
	 */
	public void setSystemResInfo(SystemResInfo mSystemResInfo) {
		this.mSystemResInfo = mSystemResInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.physical_ram_fragment, container, false);
		mAreaChart = (LinearLayout) view.findViewById(R.id.area_chart);
		mAreaNoData = view.findViewById(R.id.area_no_data);
		mTvRamException = (TextView) view.findViewById(R.id.tv_ram_exception);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A value from the setter wins; the arguments bundle is read only when none was set.
		if (mSystemResInfo == null) {
			mSystemResInfo = (SystemResInfo) getArguments().getSerializable("SystemResInfo");
		}
		
		// The chart needs at least one memory entry; a null or empty list shows the no-data area
		// instead.
		if ((mSystemResInfo != null) 
				&& (mSystemResInfo.getMemory() != null)
				&& (mSystemResInfo.getMemory().size() > 0)) {
			if (mSystemResInfo.hasMemoryStateExpt()) {
				mTvRamException.setVisibility(View.VISIBLE);
				mTvRamException.setText(mSystemResInfo.getMemoryExpt());
			} else {
				mTvRamException.setVisibility(View.GONE);
			}
			drawChartView(mSystemResInfo);
		} else {
			// The placeholder is only ever made visible here, so its hidden state in the data case
			// comes from the layout.
			mAreaNoData.setVisibility(View.VISIBLE);
		}
	}
	
	private void drawChartView(SystemResInfo systemResInfo) {
		String[] titles = new String[] {getString(R.string.system_res_ram)};// 折线上显示的文字
		List<SystemResInfo.Memory> memoryList = systemResInfo.getMemory();
		int xSize = memoryList.size();
		double[] xArray = new double[xSize];
		for (int i = 0; i < xSize; i++) {// 根据数据个数生成横坐标轴的数字数组，横坐标从1开始。
			xArray[i] = i + 1;
		}
		List<double[]> x = new ArrayList<double[]>();// x坐标轴数组
		for (int i = 0; i < titles.length; i++) {// 为每个线对应的数据X坐标轴都是同一个数据
			x.add(xArray);
		}
		double[] yArray = new double[xSize];
		for (int i = 0; i < xSize; i++) {
			// The list is read from its end, so its last entry is plotted at x = 1. A reading of
			// -100 is drawn as 0.
			if (memoryList.get(xSize - i - 1).value == -100) {
				yArray[i] = 0.0;
			} else {
				// Each point is value times 100 divided by that entry's own total; 2048 of 8192
				// gives 25, which fits the 0 to 100 axis.
				yArray[i] = memoryList.get(xSize - i - 1).value * 100L / memoryList.get(xSize - i - 1).total;
			}
		}
		List<double[]> y = new ArrayList<double[]>();// y坐标轴数组
		y.add(yArray);
		
		int[] colors = new int[] {getResources().getColor(R.color.holo_blue_dark)};// 每条线的颜色
		PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE};
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillBelowLineColor(Color.parseColor("#99CCCCCC"));
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillBelowLine(true);
		}
		
		// The y bounds are fixed at 0 and 100, and the x count passed is capped at 50, so long
		// series start on their first 50 points.
		setChartSettings(renderer, "", "", "", 0.5, xSize > 50 ? 50 : xSize, 0, 100,
				Color.DKGRAY, Color.DKGRAY);
		
		renderer.setDisplayChartValues(true);// 设置是否显示点的数值
		renderer.setChartValuesTextSize(DisplayUtil.sp2px(12, getResources().getDisplayMetrics().scaledDensity));
		renderer.setYLabels(10);// y轴设置10个标签
		renderer.setShowGrid(true);// 显示网格线。
		renderer.setXLabelsAlign(Paint.Align.RIGHT);//设置X轴对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);//设置Y轴对齐方式
		renderer.setPointSize(0);// 点的大小。
		renderer.setZoomButtonsVisible(true);// 设置是否显示放大缩小按钮。
		// Panning and zooming may go 5 points past the last x value and up to 110, just above the
		// 0 to 100 scale.
		renderer.setPanLimits(new double[] {0, xSize + 5, 0, 110});// 表示移动时的边界值。方法参数表示的是：left,right,bottom,top
		renderer.setZoomLimits(new double[] {0, xSize + 5, 0, 110});// 同setPanLimits();
		renderer.setXLabels(0);// 设置不让X轴自动生成文本，而选择自己来显示相应的文本数据，只需要这样设置就可以了。当然了，如果要显示多个，则需要多写几行即可，既addXTextLabel(i+
								// 1, "" + i);调用多次！
		for (int i = 0; i < xSize; i++) {// 自定义显示横坐标轴的文本数据。
			// Every twelfth point gets its entry's time and the rest get an empty label; with 25
			// points, x = 1, 13 and 25 are labelled.
			if (i % 12 == 0) {
				renderer.addXTextLabel(i + 1, CPURateFragment.getTime(memoryList.get(xSize - i - 1).time));// 设置横坐标轴某个坐标位置对应的文本。//这里需要用上renderer.setXLabels(0);//需要隐藏X轴的自带文本显示，否则自定义的是没有用的。
			} else {
				renderer.addXTextLabel(i + 1, ""); 
			}
		}
		
		XYMultipleSeriesDataset dataSet = buildDataset(titles, x, y);// 这里生成XYSeries对象，以及构造对应的XYMultipleSeriesDataset对象
		GraphicalView graphView = ChartFactory.getLineChartView(getActivity(),dataSet, renderer);
		// Each call adds one more chart view to the container.
		mAreaChart.addView(graphView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}
