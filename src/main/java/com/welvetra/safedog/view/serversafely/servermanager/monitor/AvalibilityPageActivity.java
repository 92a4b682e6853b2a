/*
 * Shows availability results for one check type of a server. onBaseCreate reads the MonitorInfo,
 * the Server and a title string resource id from the intent; initViews binds the views.
 * onAfterCreate then picks the config list that matches the title, builds one tab per config when
 * there are several, and loads the config at selectedIndex. LoadMonitorDataTask fetches the data
 * for that server and config, fills the summary texts and draws a line chart of each node's
 * usability. It then starts a thread that steps currentRatio toward the error ratio and signals
 * handler, which redraws the dial chart on the main thread. Tapping a tab updates selectedIndex
 * and reloads.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.helper.DisplayUtil;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.CircleProgressBar;
import com.welvetra.safedog.domain.server.MonitorData;
import com.welvetra.safedog.domain.server.MonitorData.NodeData;
import com.welvetra.safedog.domain.server.MonitorInfo;
import com.welvetra.safedog.domain.server.MonitorInfo.ServerConfigs;
import com.welvetra.safedog.domain.server.MonitorInfo.ServerConfigs.Config;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.serversafely.servermanager.res.CPURateFragment;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.DialRenderer.Type;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 可用性监视不同类型监测展示页面
 * 
 */
public class AvalibilityPageActivity extends BaseActivity implements OnClickListener {
	
	private Server server;
	private MonitorInfo monitorInfo;
	private LinearLayout chartContainer;
	private LinearLayout dialContainer;
	private HorizontalScrollView tabScroll;
	private TabWidget tabWidget;
	private View emptyView;
	private TextView titleView;
	private CircleProgressBar firstProgressBar;
	private CircleProgressBar secondProgressBar;
	
	/**
	 * Index into configs of the shown config; tab clicks set it from the tab's tag.
	 */
	private int selectedIndex = 0;
	private List<ServerConfigs.Config> configs;
	/**
	 * Used when the intent carries no "MonitorPageTitle" extra, which also makes getConfigsFor
	 * pick the ping list.
	 */
	private int pageTitleRes = R.string.server_manager_monitor_page_title_ping;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.server_manager_monitor_page);
		monitorInfo = (MonitorInfo) getIntent().getSerializableExtra("MonitorInfo");
		server = (Server) getIntent().getSerializableExtra("Server");
		// Assumes the intent has extras; the menu activity always adds the "Server" extra.
		if (getIntent().getExtras().containsKey("MonitorPageTitle")) {
			pageTitleRes = getIntent().getExtras().getInt("MonitorPageTitle");
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bar_bg));
		actionBar.setTitle(getResources().getString(pageTitleRes));
	}
	
	@Override
	protected void initViews() {
		chartContainer = (LinearLayout) findViewById(R.id.server_manager_monitor_page_chart_container);
		dialContainer = (LinearLayout) findViewById(R.id.server_manager_monitor_page_chart_container3);
		tabScroll = (HorizontalScrollView) findViewById(R.id.server_manager_monitor_page_tab_scroller);
		tabWidget = (TabWidget) findViewById(R.id.server_manager_monitor_page_tab);
		emptyView = findViewById(R.id.server_manager_monitor_page_empty);
		titleView = (TextView) findViewById(R.id.text_title);
		firstProgressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		secondProgressBar = (CircleProgressBar) findViewById(R.id.progress_bar2);
		// Fixed starting percentages for the two circle bars; the loaded data does not change
		// them.
		firstProgressBar.setPercent(100F);
		secondProgressBar.setPercent(75F);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		// With no MonitorInfo, nothing is loaded and the empty view is not shown either.
		if (monitorInfo != null) {
			configs = getConfigsFor(monitorInfo, pageTitleRes);
			if (configs != null && configs.size() > 0) {
				Config config = configs.get(selectedIndex);
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
				@SuppressWarnings("deprecation")
				int width = display.getWidth(); // deprecated
				// With more than four configs, each tab is a quarter of the screen wide so the row
				// scrolls. For example, six configs on a 1080 px screen give 270 px tabs plus 10
				// px of margins each, 1680 px in total.
				if (configs.size() > 4) {
					for (int i = 0; i < configs.size(); i++) {
						Config subConfig = configs.get(i);
						TextView tv = new TextView(tabScroll.getContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						tv.setPadding(0, 2, 0, 2);
						tv.setGravity(Gravity.CENTER);
						params.setMargins(5, 5, 5, 5);
						params.width = width / 4;
						tv.setLayoutParams(params);
						tv.setSingleLine(true);
						// The first tab starts highlighted to match selectedIndex 0.
						if (i == 0) {
							tv.setBackgroundResource(R.drawable.tab_selected);
						} else {
							tv.setBackgroundResource(R.drawable.tab_white);
						}
						tv.setText(subConfig.configName);
						// The tag stores the tab's index, which onClick reads back as an Integer.
						tv.setTag(i);
						tv.setOnClickListener(this);
						tv.setTextColor(0xFFFFFFFF);
						tv.setSingleLine(true);
						tv.setFocusable(true);
						tv.setEllipsize(TruncateAt.MARQUEE);
						tabWidget.addView(tv, i);
					}
					tabScroll.setVisibility(View.VISIBLE);
				} else if (configs.size() > 1) {
					for (int i = 0; i < configs.size(); i++) {
						Config subConfig = configs.get(i);
						TextView tv = new TextView(tabScroll.getContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						tv.setPadding(0, 2, 0, 2);
						tv.setGravity(Gravity.CENTER);
						params.setMargins(5, 5, 5, 5);
						params.width = width / configs.size();
						tv.setLayoutParams(params);
						tv.setSingleLine(true);
						if (i == 0) {
							tv.setBackgroundResource(R.drawable.tab_selected);
						} else {
							tv.setBackgroundResource(R.drawable.tab_white);
						}
						tv.setText(subConfig.configName);
						tv.setTag(i);
						tv.setOnClickListener(this);
						tv.setTextColor(0xFFFFFFFF);
						tv.setSingleLine(true);
						tv.setFocusable(true);
						tv.setEllipsize(TruncateAt.MARQUEE);
						tabWidget.addView(tv, i);
					}
					tabScroll.setVisibility(View.VISIBLE);
				} else {
					// A single config needs no tabs.
					tabScroll.setVisibility(View.GONE);
				}
				loadData(server.getServerId(), config);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				tabScroll.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the config list that matches the page title and sets the header text as a side
	 * effect. It returns null, leaving the header unchanged, when MonitorInfo has no configs.
	 */
	private List<Config> getConfigsFor(MonitorInfo monitorInfo, int pageTitleRes) {
		List<ServerConfigs.Config> configs = null;
		ServerConfigs serConfigs = monitorInfo.getConfigs();
		if (serConfigs != null) {
			String title = getResources().getString(R.string.server_manager_monitor_title);
			switch (pageTitleRes) {
				case R.string.server_manager_monitor_page_title_ping:
					configs = serConfigs.ping;
					title = getResources().getString(R.string.server_manager_monitor_title);
					break;
				case R.string.server_manager_monitor_page_title_udp:
					configs = serConfigs.udp;
					title = getResources().getString(R.string.server_manager_monitor_udp_title);
					break;
				case R.string.server_manager_monitor_page_title_dns:
					configs = serConfigs.dns;
					title = getResources().getString(R.string.server_manager_monitor_dns_title);
					break;
				case R.string.server_manager_monitor_page_title_smtp:
					configs = serConfigs.smtp;
					title = getResources().getString(R.string.server_manager_monitor_smtp_title);
					break;
				case R.string.server_manager_monitor_page_title_tcp:
					configs = serConfigs.tcp;
					title = getResources().getString(R.string.server_manager_monitor_tcp_title);
					break;
				case R.string.server_manager_monitor_page_title_ftp:
					configs = serConfigs.ftp;
					title = getResources().getString(R.string.server_manager_monitor_ftp_title);
					break;
				default:
					// An unknown id falls back to the ping list but keeps the general monitor
					// title set above.
					configs = serConfigs.ping;
					break;
			}
			titleView.setText(title);
		}
		return configs;
	}
	
	private void loadData(int serverId, Config config) {
		// A null config shows the empty view; any other config hides it before loading.
		emptyView.setVisibility(config != null ? View.GONE : View.VISIBLE);
		if (config != null) {
			LoadMonitorDataTask loadTask = new LoadMonitorDataTask(this, AvalibilityPageActivity.this, findViewById(R.id.server_manager_monitor_page_layout));
			// A two-element array; LoadMonitorDataTask.loadMonitorData reads the server id as
			// params[0] and the config id as params[1].
			loadTask.postExecute(new Integer[]{serverId, config.configId});
		}
	}
	
	private void drawUsageChart(MonitorData monitorData) {
		// Builds one series per node, titled with the node name; the caller has already checked
		// that data is non-empty.
		List<MonitorData.NodeData> data = monitorData.getData();
		String[] titles = new String[data.size()];
		List<double[]> values = new ArrayList<double[]>();
		for (int i = 0; i < data.size(); i++) {
			titles[i] = data.get(i).nodeName;
			List<NodeData.NodeUsabilityData> usabilities = data.get(i).usabilityData;
			double[] vs = new double[usabilities.size()];
			for (int j = 0; j < usabilities.size(); j++) {
				// Fills the array in reverse, so the list's last element is plotted at x = 1; for
				// [a, b, c] the series is [c, b, a].
				vs[j] = usabilities.get(usabilities.size() - j - 1).usability;
			}
			values.add(vs);
		}
		// 计算X轴标签
		int pointSize = data.get(0).usabilityData.size();
		double[] xValues = new double[pointSize];
		for (int i = 0; i < pointSize; i++) {
			xValues[i] = i + 1;
		}
		List<double[]> xValueList = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			xValueList.add(xValues);
		}
		int[] colors = null;
		PointStyle[] pointStyles = null;
		// Colour and point-style palettes are defined only for one, two or three nodes.
		if (data.size() == 1) {
			colors = new int[] {getResources().getColor(R.color.High), };
			pointStyles = new PointStyle[] { PointStyle.CIRCLE};
		} else if(data.size() == 2){
			colors = new int[] {getResources().getColor(R.color.High), getResources().getColor(R.color.Low)};
			pointStyles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND};
		} else if(data.size() == 3){
			colors = new int[] {getResources().getColor(R.color.High), getResources().getColor(R.color.Low),
					getResources().getColor(R.color.Normal)};
			pointStyles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND,
				PointStyle.SQUARE};
		}
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, pointStyles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		// The initial view spans x from 0.5 to at most 5 and y from 0 to 105; with 12 points, only
		// the first five are visible until the user pans.
		setChartSettings(renderer, "", "", getString(R.string.server_manager_monitor_page_left_axes),
				0.5, pointSize > 5 ? 5 : pointSize, 0, 105, Color.DKGRAY, Color.DKGRAY);
		renderer.setDisplayChartValues(true);//设置表格上是否显示数字
		renderer.setChartValuesTextSize(DisplayUtil.sp2px(12, getResources().getDisplayMetrics().scaledDensity));
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Align.RIGHT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setZoomButtonsVisible(false);
		renderer.setAxesColor(getResources().getColor(R.color.border));
		// Panning and zooming are bounded to x 0..pointSize+1 and y 0..110.
		renderer.setPanLimits(new double[] { 0, pointSize + 1, 0, 110 });
		renderer.setZoomLimits(new double[] { 0, pointSize + 1, 0, 110 });
		// Numeric x labels are turned off so that only the time labels added below appear.
		renderer.setXLabels(0);
		for (int i = 0; i < pointSize; i++) {
			// Uses the same reverse indexing as the values, so each time label sits under its own
			// point.
			renderer.addXTextLabel(i+1, CPURateFragment.getTime(data.get(0).usabilityData.get(pointSize - i - 1).time));
		}
		renderer.setYLabelsColor(0, getResources().getColor(R.color.border));
		renderer.setXLabelsColor(getResources().getColor(R.color.border));
        renderer.setLabelsColor(getResources().getColor(R.color.border));
		View view = ChartFactory.getLineChartView(AvalibilityPageActivity.this,
				buildDataset(titles, xValueList, values), renderer);
		// Clears the old chart so that a reload replaces it instead of stacking a second one.
		chartContainer.removeAllViews();
		chartContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	
	private void drawDialChart(double currentRatio) {
		// Called for every animation frame, so the previous dial view is removed before a new one
		// is added.
		dialContainer.removeAllViews();
		CategorySeries category = new CategorySeries("Weight indic");
		// The plotted value is 100 − currentRatio; for example, a ratio of 2.5 gives (10000 − 250)
		// / 100 = 97.5 on the 0–100 dial.
		category.add("", (10000 - currentRatio * 100F) / 100F);
		DialRenderer renderer = new DialRenderer();
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setShowLegend(false);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(getResources().getColor(R.color.Low));
		renderer.addSeriesRenderer(r);
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(getResources().getColor(R.color.border));
		renderer.setShowLabels(true);
		renderer.setVisualTypes(new Type[] {Type.NEEDLE });
		renderer.setMinValue(0);
		renderer.setMaxValue(100);
		View view = ChartFactory.getDialChartView(this, category, renderer);
		dialContainer.addView(view);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		selectedIndex = (Integer) view.getTag();
		for(int i=0;i<tabWidget.getChildCount();i++){
			if(i == selectedIndex){
				// Only the selected tab triggers a reload; the loop restyles all the others as
				// unselected.
				loadData(server.getServerId(), configs.get(selectedIndex));
				tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_selected);
			}else{
				tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_white);
			}
		}
	}
	
	class LoadMonitorDataTask extends LoadAsyncTask {
		
		final AvalibilityPageActivity activity;
		
		public LoadMonitorDataTask(AvalibilityPageActivity activity, Context context,
				View targetView) {
			super(context, targetView);
			this.activity = activity;
		}

		@Override
		protected Object onLoad(Object... params) {
			return loadMonitorData((Integer[]) params);
		}

		protected MonitorData loadMonitorData(Integer... params) {
			return MonitorData.loadMonitorData(params[0], params[1]);
		}

		@Override
		protected void onUI(Object data) {
			showMonitorData((MonitorData) data);
		}

		protected void showMonitorData(MonitorData monitorData) {
			if (monitorData == null || monitorData.getData() == null || monitorData.getData().size() <=0) {
				showNoData();
			} else {
				// These lookups go through the outer activity's findViewById.
				TextView activitiTV = (TextView) findViewById(R.id.server_manager_monitor_page_activity);
				TextView errorTV = (TextView) findViewById(R.id.server_manager_monitor_page_error);
				TextView errorCountTV = (TextView) findViewById(R.id.server_manager_monitor_page_error_count);
				TextView errorTimeTV = (TextView) findViewById(R.id.server_manager_monitor_page_error_time);
				// Availability is shown as 100 minus the error ratio; for example, 1.25 displays
				// as 98.75%.
				activitiTV.setText((10000.0 - monitorData.getErrorRatio() * 100.0)/100.0 + "%");
				errorTV.setText(monitorData.getErrorRatio() + "%");
				errorCountTV.setText(String.valueOf(monitorData.getErrorCount()));
				int seconds = monitorData.getErrorTime();
				errorTimeTV.setText(formatDuration(seconds));
				drawUsageChart(monitorData);
				// The animation starts from wherever currentRatio was left, which is 100 on the
				// first load.
				targetRatio = monitorData.getErrorRatio();
				animating = true;
				new Thread(animationRunner).start();
			}
		}

		/**
		 * Builds the text from the largest units. 45 gives 45 seconds. 3725 gives 62 minutes and 5
		 * seconds, then 1 hour 2 minutes, and the seconds are dropped. Because the test is strict,
		 * 60 stays 60 seconds.
		 */
		private String formatDuration(int seconds) {
			String hour = activity.getString(R.string.time_hour);
			String minute = activity.getString(R.string.time_minute);
			String second = activity.getString(R.string.time_second);
			int minutes = 0;
			int hours = 0;
			if (seconds > 60) {
				minutes = seconds / 60;
				seconds = seconds % 60;
			}
			if (minutes > 60) {
				hours =  minutes / 60;
				minutes = minutes % 60;
			}
			return hours > 0 ? (hours + hour + minutes + minute) : (minutes > 0 ? (minutes + minute + seconds + second) : (seconds + second));
		}

		@Override
		protected void onRetry(View clickedView, Object... params) {
			retryLoad(clickedView, (Integer[]) params);
		}

		protected void retryLoad(View clickedView, Integer... params) {
		}
		
		@Override
		protected void onHandleError(String errorCode) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}
	
	/**
	 * Written by the animation thread and read by the handler's redraw on the main thread.
	 */
	double currentRatio = 100F;
	double targetRatio;
	boolean animating = true;
	/**
	 * Created on the activity's thread during construction, so handleMessage runs there and can
	 * touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message messages) {
			// Only messages with what 1, the ones the animation loop sends, trigger a redraw.
			if (1 == messages.what) {
				drawDialChart(currentRatio);
			}
		}
	};

	Runnable animationRunner = new Runnable() {

		@Override
		public void run() {
			// Moves currentRatio down 1 per 20 ms and snaps to the target once another step would
			// pass it. From 100 toward 2.5 that is 97 steps to 3, then a snap to 2.5, about 2 s in
			// all. If the target is above the current value, for example 2.5 toward 10, the first
			// pass snaps straight to 10.
			while (animating) {
				Message message = new Message();
				message.what = 1;
				if((currentRatio - 1) >= targetRatio){
					currentRatio -= 1;
				}else{
					currentRatio = targetRatio;
				}
				handler.sendMessage(message);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The snap above makes this exact equality reachable, which ends the loop.
				if(currentRatio == targetRatio) animating = false;
			}
		}
	};
}
