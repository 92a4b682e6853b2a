/*
 * Draws a server's outgoing and incoming network flow as two line charts over a shared x axis, or
 * a no-data area when either list is missing. onActivityCreated picks the data from the setter or
 * the "SystemResInfo" argument and shows the exception text. drawChartView then reverses both
 * lists into arrays, finds the largest value, and rescales all values to bytes, KB or M before it
 * builds the renderer through the base class helpers. Time labels come from
 * CPURateFragment.getTime.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class NetworkFlowFragment extends AbstractDemoChartFragment {
	
	/**
	 * Container that the chart view is added to in drawChartView.
	 */
	private LinearLayout mAreaChart;
	private View mAreaNoData;
	private SystemResInfo mSystemResInfo;
	private TextView mTvFlowException;
	
	/**
	 * Takes effect only if called before onActivityCreated, which reads this field once.
	 */
	public void setSystemResInfo(SystemResInfo mSystemResInfo) {
		this.mSystemResInfo = mSystemResInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.network_flow_fragment, container, false);
		mAreaChart = (LinearLayout) view.findViewById(R.id.area_chart);
		mAreaNoData = view.findViewById(R.id.area_no_data);
		mTvFlowException = (TextView) view.findViewById(R.id.tv_flow_exception);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A value from the setter wins; the arguments bundle is read only when none was set.
		if (mSystemResInfo == null) {
			mSystemResInfo = (SystemResInfo) getArguments().getSerializable("SystemResInfo");
		}
		
		// Both lists must be non-null. The shorter one sets the point count, and flowOut gives
		// the time labels.
		if ((mSystemResInfo != null) 
				&& (mSystemResInfo.getNetwork() != null) 
				&& (mSystemResInfo.getNetwork().flowIn != null)
				&& (mSystemResInfo.getNetwork().flowOut != null)) {
			if (mSystemResInfo.hasNetworkStateExpt()) {
				mTvFlowException.setVisibility(View.VISIBLE);
				mTvFlowException.setText(mSystemResInfo.getNetworkExpt());
			} else {
				mTvFlowException.setVisibility(View.GONE);
			}
			drawChartView(mSystemResInfo);
		} else {
			// Reached when the data, the network object or either list is null; empty lists still
			// go to drawChartView.
			mAreaNoData.setVisibility(View.VISIBLE);
		}
	}
	
	private void drawChartView(SystemResInfo systemResInfo) {
		String[] titles = getResources().getStringArray(R.array.network_flow);// 每条线上显示的文字
		List<SystemResInfo.Network.Flow> flowOut = systemResInfo.getNetwork().flowOut;
		List<SystemResInfo.Network.Flow> flowIn = systemResInfo.getNetwork().flowIn;
		// Both lists are read from their ends, so unequal sizes drop the first extra entries: with
		// 10 outgoing and 8 incoming entries, indexes 7 down to 0 of each are used and outgoing
		// entries 8 and 9 are not drawn.
		int xSize = Math.min(flowOut.size(), flowIn.size());
		double[] xArray = new double[xSize];
		for (int i = 0; i < xSize; i++) {// 根据数据个数生成横坐标轴的数字数组，横坐标从1开始。
			xArray[i] = i + 1;
		}
		List<double[]> x = new ArrayList<double[]>();// x坐标轴数组
		// x gets one copy of the same array per title, while y below always gets two series.
		for (int i = 0; i < titles.length; i++) {// 为每个线对应的数据X坐标轴都是同一个数据
			x.add(xArray);
		}
		double[] yArray1 = new double[xSize];
		double[] yArray2 = new double[xSize];
		// Starting at 50 keeps the y scale at least 50 bytes tall when all traffic is smaller or
		// zero.
		double yMaxValue = 50.0;
		for (int i = 0; i < xSize; i++) {
			// A reading of -100 is drawn as 0 and so never raises the maximum.
			yArray1[i] = flowOut.get(xSize - i - 1).value != -100 ? flowOut.get(xSize - i - 1).value : 0;
			yArray2[i] = flowIn.get(xSize - i - 1).value != -100 ? flowIn.get(xSize - i - 1).value : 0;
			// The larger of the two series at each point updates the running maximum used for the
			// unit and the axis.
			double value = yArray1[i] > yArray2[i] ? yArray1[i] : yArray2[i];
			if (value > yMaxValue) {
				yMaxValue = value;
			}
		}
		
		// Values are divided by the largest unit the maximum exceeds and rounded to one decimal. A
		// maximum of 3,145,728 becomes 3.0 M; 1536 becomes 1.5 KB. Values under 0.05 format as
		// ".0" and parse back to 0.0. The point is kept whatever the device's locale, so that
		// parseDouble reads the text back.
		String unit = null;
		DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		if (yMaxValue > 1024 * 1024) {
			unit = getString(R.string.flow_unit_m);
			yMaxValue = Double.parseDouble(df.format(yMaxValue / 1024 / 1024));
			for (int i = 0; i < xSize; i++) {
				yArray1[i] = Double.parseDouble(df.format(yArray1[i] / 1024 / 1024));
				yArray2[i] = Double.parseDouble(df.format(yArray2[i] / 1024 / 1024));
			}
		} else if (yMaxValue > 1024) {
			unit = getString(R.string.flow_unit_kb);
			yMaxValue = Double.parseDouble(df.format(yMaxValue / 1024));
			for (int i = 0; i < xSize; i++) {
				yArray1[i] = Double.parseDouble(df.format(yArray1[i] / 1024));
				yArray2[i] = Double.parseDouble(df.format(yArray2[i] / 1024));
			}
		} else {
			unit = getString(R.string.flow_unit_b);
		}
		
		List<double[]> y = new ArrayList<double[]>();// y坐标轴数组
		// Series order, outgoing then incoming, matches the order of colors and point styles
		// below.
		y.add(yArray1);
		y.add(yArray2);
		
		int[] colors = new int[] {getResources().getColor(R.color.holo_blue_dark), 
				getResources().getColor(R.color.holo_orange_dark)};// 每条线的颜色
		PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE, PointStyle.DIAMOND};
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		
		// The y axis runs from 0 to the scaled maximum and its title is the chosen unit; the x
		// count passed is capped at 50.
		setChartSettings(renderer, "", "", unit, 0.5, xSize > 50 ? 50 : xSize, 0, yMaxValue,
				Color.DKGRAY, Color.DKGRAY);
		
		renderer.setDisplayChartValues(true);// 设置是否显示点的数值
		renderer.setChartValuesTextSize(DisplayUtil.sp2px(12, getResources().getDisplayMetrics().scaledDensity));
		renderer.setYLabels(10);// y轴设置10个标签
		renderer.setShowGrid(true);// 显示网格线。
		renderer.setXLabelsAlign(Paint.Align.RIGHT);//设置X轴对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);//设置Y轴对齐方式
		renderer.setZoomButtonsVisible(true);// 设置是否显示放大缩小按钮。
		// Panning and zooming may go 5 points past the last x value and half again above the
		// maximum; a scaled maximum of 3.0 gives a top of 4.5.
		renderer.setPanLimits(new double[] {0, xSize + 5, 0, 1.5 * yMaxValue});// 表示移动时的边界值。方法参数表示的是：left,right,bottom,top
		renderer.setZoomLimits(new double[] {0, xSize + 5, 0, 1.5 * yMaxValue});// 同setPanLimits();
		renderer.setXLabels(0);// 设置不让X轴自动生成文本，而选择自己来显示相应的文本数据，只需要这样设置就可以了。当然了，如果要显示多个，则需要多写几行即可，既addXTextLabel(i+
								// 1, "" + i);调用多次！
		for (int i = 0; i < xSize; i++) {// 自定义显示横坐标轴的文本数据。
			// Every twelfth point gets the outgoing entry's time and the rest get an empty label;
			// with 30 points, x = 1, 13 and 25 are labelled.
			if (i % 12 == 0) {
				renderer.addXTextLabel(i + 1, CPURateFragment.getTime(flowOut.get(xSize - i - 1).time));// 设置横坐标轴某个坐标位置对应的文本。//这里需要用上renderer.setXLabels(0);//需要隐藏X轴的自带文本显示，否则自定义的是没有用的。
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
