/*
 * Shows a menu of six availability-check types for one server and opens AvalibilityPageActivity
 * for the one tapped. initViews reads the Server from the "Server" intent extra, wires the six
 * entries to onClick and starts LoadMonitorInfoTask. That task fetches the server's monitor
 * configuration in the background by server id. It stores the result in monitorInfo only when the
 * result and its configs are non-null. onClick forwards the server, whatever monitorInfo holds at
 * that moment, and a title string resource id that the page activity uses to choose which config
 * list to show.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.MonitorInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * 服务器可用性监视主页面
 * 
 */
public class AvalibilityMonitorActivity extends BaseActivity implements OnClickListener{
	
	private Server server;
	private LoadMonitorInfoTask loadTask;
	/**
	 * Null until a load succeeds with non-null configs; the inner task writes it, and onClick
	 * passes it on even while still null.
	 */
	MonitorInfo monitorInfo;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.server_manager_monitor);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bar_bg));
	}
	
	@Override
	protected void initViews() {
		// The server must be present, because loadMonitorInfo calls server.getServerId() straight
		// after.
		server = (Server) getIntent().getSerializableExtra("Server");
		findViewById(R.id.server_manager_monitor_ping).setOnClickListener(this);
		findViewById(R.id.server_manager_monitor_udp).setOnClickListener(this);
		findViewById(R.id.server_manager_monitor_dns).setOnClickListener(this);
		findViewById(R.id.server_manager_monitor_smtp).setOnClickListener(this);
		findViewById(R.id.server_manager_monitor_tcp).setOnClickListener(this);
		findViewById(R.id.server_manager_monitor_ftp).setOnClickListener(this);
		loadMonitorInfo();
	}
	
	final void loadMonitorInfo() {
		// A task that is still pending or running is cancelled before a new one starts, so a retry
		// does not leave two loads going at once.
		if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new LoadMonitorInfoTask(this, AvalibilityMonitorActivity.this, findViewById(R.id.server_manager_monitor_layout));
		// A one-element array holding the server id; LoadMonitorInfoTask.loadMonitorInfo reads it
		// back as params[0].
		loadTask.postExecute(new Integer[]{server.getServerId()});
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, AvalibilityPageActivity.class);
		intent.putExtra("Server", server);
		intent.putExtra("MonitorInfo", monitorInfo);
		switch (view.getId()) {
			case R.id.server_manager_monitor_ping:
				// The title resource id also tells the page which config list to use;
				// getConfigsFor there switches on these same ids.
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_ping);
				break;
			case R.id.server_manager_monitor_udp:
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_udp);
				break;
			case R.id.server_manager_monitor_dns:
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_dns);
				break;
			case R.id.server_manager_monitor_smtp:
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_smtp);
				break;
			case R.id.server_manager_monitor_tcp:
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_tcp);
				break;
			case R.id.server_manager_monitor_ftp:
				intent.putExtra("MonitorPageTitle", R.string.server_manager_monitor_page_title_ftp);
				break;
			// An unknown view id adds no title extra, so the page keeps its ping default.
			default:
				break;
		}
		startActivity(intent);
	}
	
	/**
	 * 加载服务器可用性监视配置信息
	 * 
	 */
	class LoadMonitorInfoTask extends LoadAsyncTask {
		
		/**
		 * Held so that retryLoad can restart loading through the outer activity.
		 */
		final AvalibilityMonitorActivity activity;
		
		public LoadMonitorInfoTask(AvalibilityMonitorActivity activity, Context context,
				View targetView) {
			super(context, targetView);
			this.activity = activity;
		}

		@Override
		protected Object onLoad(Object... params) {
			// The cast relies on params being the Integer array that was handed to postExecute.
			return loadMonitorInfo((Integer[]) params);
		}

		protected MonitorInfo loadMonitorInfo(Integer... params) {
			return MonitorInfo.loadMonitorConfig(params[0]);
		}

		@Override
		protected void onUI(Object data) {
			showMonitorInfo((MonitorInfo) data);
		}

		protected void showMonitorInfo(MonitorInfo monitorInfo) {
			// With no result or no configs, the previous monitorInfo is kept, which is null on the
			// first load.
			if (monitorInfo == null || monitorInfo.getConfigs() == null) {
				showNoData();
			} else {
				AvalibilityMonitorActivity.this.monitorInfo = monitorInfo;
			}
		}

		@Override
		protected void onRetry(View clickedView, Object... params) {
			retryLoad(clickedView, (Integer[]) params);
		}

		protected void retryLoad(View clickedView, Integer... params) {
			// Ignores the passed params and rebuilds the request from the activity's current
			// server.
			activity.loadMonitorInfo();
		}
		
		@Override
		protected void onHandleError(String errorCode) {
			// Maps the raw error code to a readable message before the base task handles it.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}
}
