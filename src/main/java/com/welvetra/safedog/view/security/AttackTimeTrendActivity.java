/*
 * Shows attack counts over time as a line chart, either for one server or, when the "IsStatistic"
 * extra is true, for the overall statistic. The chart has three per-type series and a total
 * series. initViews binds the views, reads the "Server" and "IsStatistic" extras, then calls
 * loadTrend, which starts a LoadTimeTrendInfoTask with the server id or 0. showTrend turns an
 * AttackTimeTrend into the four series, scales the axes from peakPoint, and picks hour, day, date
 * or month labels from the time span of the total series. It also fills the title, date and
 * average text, so peakPoint and averageCount must already be set when it runs.
 */
package com.welvetra.safedog.view.security;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.helper.DisplayUtil;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.security.AttackTimeTrend;
import com.welvetra.safedog.domain.security.AttackTimeTrend.TrendPoint;
import com.welvetra.safedog.domain.server.Server;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 攻击态势
 * 
 */
public class AttackTimeTrendActivity extends BaseActivity {

	// 折线图布局
	LinearLayout chartLayout;
	// 均值
	TextView averageView;
	// 日期
	TextView dateView;
	// 标题
	TextView titleView;
	// 最大值
	TextView maxView;
	/**
	 * Set by LoadTimeTrendInfoTask before showTrend runs; showTrend reads it with no null check.
	 */
	TrendPoint peakPoint = null;
	/**
	 * Base figure for averageView: showTrend multiplies it by 24 by default, by 720 for spans of
	 * 90 days or more, and shows it unscaled for spans under a day.
	 */
	double averageCount;
	private Server server;

	private LoadTimeTrendInfoTask loadTask;
	/**
	 * When true, loadTrend sends 0 instead of a server id, and server is never dereferenced.
	 */
	boolean isStatistic = false;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attacktimetrend);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.top_bar_darkgray_bg));

	}

	@Override
	protected void initViews() {
		chartLayout = (LinearLayout) findViewById(R.id.attackTimeTrendLy);
		averageView = (TextView) findViewById(R.id.tv_attackTimeTrendAverage);
		titleView = (TextView) findViewById(R.id.tv_attackTimeTrendTitle);
		maxView = (TextView) findViewById(R.id.tv_attackTimeTrendMax);
		dateView = (TextView) findViewById(R.id.tv_attackTimeTrendData);
		server = (Server) this.getIntent().getSerializableExtra("Server");

		if (getIntent().hasExtra("IsStatistic")) {
			isStatistic = this.getIntent().getBooleanExtra("IsStatistic", false);
		}
		loadTrend();
	}

	@Override
	protected boolean isFlingRight4Back() {
		return false;
	}

	/**
	 * Cancels a previous load that has not finished before starting a new one. The task gets this
	 * activity and the loading include view.
	 */
	final void loadTrend() {
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new LoadTimeTrendInfoTask(this, AttackTimeTrendActivity.this,
				findViewById(R.id.attractimetrendLoadInclude));
		if (isStatistic) {
			loadTask.execute(new Integer[] { 0 });
		} else {
			loadTask.execute(new Integer[] { server.getServerId() });
		}
	}

	/**
	 * attackTotal must hold at least one point, because the span calculation reads its first and
	 * last entries; count 0 would call get(-1).
	 */
	final void showTrend(AttackTimeTrend attactTimeTrend) {
		String[] titles = new String[] {
				getString(R.string.security_attacktimetrend_csscount),
				getString(R.string.security_attacktimetrend_sqlinjectcount),
				getString(R.string.security_attacktimetrend_xsscount),
				getString(R.string.security_attacktimetrend_totalcount) };
		List<TrendPoint> attack10Node = attactTimeTrend.getAttack10();
		List<TrendPoint> attack11Node = attactTimeTrend.getAttack11();
		List<TrendPoint> attack12Node = attactTimeTrend.getAttack12();
		List<TrendPoint> attackTotal = attactTimeTrend.getAttackTotal();
		// Every series uses the same x positions 1..count, one per total point, so all four share
		// one xTitles array.
		int count = attackTotal.size();
		double[] xTitles = new double[count];
		for (int i = 0; i < count; i++) {
			xTitles[i] = i + 1;
		}

		List<double[]> xValues = new ArrayList<double[]>();

		for (int i = 0; i < titles.length; i++) {
			xValues.add(xTitles);
		}

		List<double[]> yValues = new ArrayList<double[]>();

		// For each attack type, index i holds the count of the type's point whose time equals the
		// i-th total point's time, or 0 when the type has no point at that time.
		double[] y1Values = new double[count];
		double[] y2Values = new double[count];
		double[] y3Values = new double[count];
		double[] y4Values = new double[count];
		/**
		 * css攻击
		 */
		for (int i = 0; i < count; i++) {
			if (!attack10Node.isEmpty()) {
				boolean isSet = true;
				for (int j = 0; j < attack10Node.size(); j++) {
					if (attackTotal.get(i).getTime() == attack10Node.get(j)
							.getTime()) {
						isSet = false;
						y1Values[i] = attack10Node.get(j).getCount();
						break;
					}
				}
				if (isSet) {
					y1Values[i] = 0;
				}
			} else {
				y1Values[i] = 0;
			}
		}

		/**
		 * sql攻击
		 */
		for (int i = 0; i < count; i++) {
			if (!attack11Node.isEmpty()) {
				boolean isSet = true;
				for (int j = 0; j < attack11Node.size(); j++) {
					if (attackTotal.get(i).getTime() == attack11Node.get(j)
							.getTime()) {
						isSet = false;
						y2Values[i] = attack11Node.get(j).getCount();
						break;
					}
				}
				if (isSet) {
					y2Values[i] = 0;
				}
			} else {
				y2Values[i] = 0;
			}
		}

		/**
		 * XSS攻击
		 */
		for (int i = 0; i < count; i++) {
			if (!attack12Node.isEmpty()) {
				boolean isSet = true;
				for (int j = 0; j < attack12Node.size(); j++) {
					if (attackTotal.get(i).getTime() == attack12Node.get(j)
							.getTime()) {
						isSet = false;
						y3Values[i] = attack12Node.get(j).getCount();
						break;
					}
				}
				if (isSet) {
					y3Values[i] = 0;
				}
			} else {
				y3Values[i] = 0;
			}
		}
		/**
		 * 攻击总数
		 */
		for (int i = 0; i < count; i++) {
			// The total series takes the counts directly, with no time matching.
			y4Values[i] = attackTotal.get(i).getCount();
		}

		// Series order must match titles and colors index by index: css, sql, xss, total.
		yValues.add(y1Values); // css
		yValues.add(y2Values); // sql
		yValues.add(y3Values); // xss
		yValues.add(y4Values); // 总数

		int[] colors = new int[] {
				getResources().getColor(R.color.attack_color_1),
				getResources().getColor(R.color.attack_color_2),
				getResources().getColor(R.color.attack_color_3),
				getResources().getColor(R.color.attack_color_4) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };
		// Hollow circle markers: point filling is turned off for every series renderer that
		// buildRenderer created.
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(false);
		}
		// The numeric arguments are 0, min(count, 6), -peak/10 and peak*11/10, using int division.
		// A peak count of 95 gives -9 and 104, and 10 points give an x end of 6.
		setChartSettings(
				renderer,
				"",
				"",
				"",
				0.0,
				Double.parseDouble(String.valueOf(count > 6 ? 6 : count)),
				Double.parseDouble(String.valueOf(-(int) peakPoint.getCount() / 10)),
				Double.parseDouble(String.valueOf((int) peakPoint.getCount()
						* 11 / 10)), getResources().getColor(R.color.attack_trend_axes_color), getResources().getColor(R.color.attack_trend_axes_color));

		renderer.setDisplayChartValues(false);
		renderer.setChartValuesTextSize(DisplayUtil.sp2px(8,
				getResources().getDisplayMetrics().scaledDensity));
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setLabelsTextSize(DisplayUtil.sp2px(8,
				getResources().getDisplayMetrics().scaledDensity));
		renderer.setZoomButtonsVisible(false);
		// Panning and zooming stay within x 0..count+5 and y -peak..peak+10.
		renderer.setPanLimits(new double[] { 0, count + 5, -peakPoint.getCount(),
				peakPoint.getCount() + 10 });
		renderer.setZoomLimits(new double[] { 0, count + 5, -peakPoint.getCount(),
				peakPoint.getCount() + 10 });

		// Zero numeric x labels, so only the text labels added by the switch below appear.
		renderer.setXLabels(0);

		// Span in milliseconds from the first to the last total point; 86400000 is one day. A
		// 3-day span selects tag 1. The 90-day bound needs the long literal, because 86400000*90
		// overflows int while 86400000*7 does not.
		long dateSpan = attackTotal.get(attackTotal.size() - 1).getTime()
				- attackTotal.get(0).getTime();
		int dateTag = 3;
		if (dateSpan < 86400000){
			//<1天
			dateTag = 0;
		}else if (dateSpan >= 86400000 && dateSpan  < 86400000 * 7){
			//1天<-<7天
			dateTag = 1;
		}else if (dateSpan >= 86400000 * 7 && dateSpan < 86400000L * 90){
			//7天<-<90天
			dateTag = 2;
		}else {
			//>90天
			dateTag = 3;
		}

		 // The peak time supplies showDate. The default substring(5, 10) is the MM-dd part of the
		 // pattern, and the hour and month cases replace it.
		 long peakTime = peakPoint.getTime();
		
		 SimpleDateFormat format = new
		 SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm"); 
		 String formatPeakTime =
		 format.format(peakTime);
		 
		 String showDate = formatPeakTime.substring(5, 10);
		titleView.setText(getResources()
				.getString(R.string.security_attacktimetrendforaday));
		// Defaults used when the switch does not override them: the per-day title and the average
		// times 24, with two decimals.
		DecimalFormat df = new DecimalFormat("#0.00");
		averageView.setText(df.format(averageCount * 24));
		switch (dateTag) {
		// Under one day: each point is labelled HH:mm (characters 11–16), the date shows the
		// peak's HH:mm, and the average is shown unscaled under the per-hour title.
		case 0: // <1天
		{
			// 按小时显示
			for (int i = 0; i < count; i++) {
				long time  = attackTotal.get(i).getTime();
				
				SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm");  
				   
				String timeStr = formats.format(time);
			
				renderer.addXTextLabel(i + 1, timeStr.substring(11, 16));
				showDate = formatPeakTime.substring(11, 16);
				titleView.setText(getResources().getString(
						R.string.security_attacktimetrendforanhour));
				averageView.setText(df.format(averageCount ));
			}
		}
			break;
		// One to seven days: label MM-dd HH:mm, but only for points whose total is positive.
		// Zero-count points get an empty label so the axis is not crowded.
		case 1: // >1天 <7天
		{
			// 按天显示
			for (int i = 0; i < count; i++) {
				long time  = attackTotal.get(i).getTime();
				
				SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm");  
				   
				String timeStr = formats.format(time);
			
				renderer.addXTextLabel(i + 1, attackTotal.get(i).getCount()>0 ?
				 timeStr.substring(5, 16) : ""); 
			}
		}
			break;
		// Seven to ninety days: the full yyyy-MM-dd date, again only on points with a positive
		// total.
		case 2: // >1周 <90天
		{
			// 按天显示
			for (int i = 0; i < count; i++) {
				long time  = attackTotal.get(i).getTime();
				
				SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm");  
				   
				String timeStr = formats.format(time);
			
				renderer.addXTextLabel(i + 1, attackTotal.get(i).getCount()>0 ?
						 timeStr.substring(0, 10) : "");  
			}
		}
			break;
		// Ninety days or more: yyyy-MM labels, a yyyy-MM peak date, the per-month title, and the
		// average times 720.
		case 3: // >90天
		{
			// 按月显示
			for (int i = 0; i < count; i++) {
				long time  = attackTotal.get(i).getTime();
				
				SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.mmm");  
				   
				String timeStr = formats.format(time);
				renderer.addXTextLabel(i + 1, attackTotal.get(i).getCount()>0 ?
				 timeStr.substring(0, 7) : "");  
				showDate = formatPeakTime.substring(0, 7);
				titleView
						.setText(getResources().getString(R.string.security_attacktimetrendformonth));
				
				averageView.setText(df.format(averageCount * 720));
			}
		}
			break;
		}
		dateView.setText(showDate);

		renderer.setYLabelsColor(0, getResources().getColor(R.color.text_gray));
		renderer.setXLabelsColor(getResources().getColor(R.color.text_gray));
		renderer.setLabelsColor(getResources().getColor(R.color.text_gray));

		// The dataset pairs each title with its x and y arrays in the same order as the renderer's
		// colors. The chart then fills chartLayout.
		GraphicalView lineChartView = ChartFactory
				.getLineChartView(this, buildDataset(titles, xValues, yValues),
						renderer);
		chartLayout.addView(lineChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
