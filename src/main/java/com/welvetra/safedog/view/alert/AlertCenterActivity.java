/*
 * An alert overview screen that shows a count badge for each of five alert categories and opens a
 * list screen for the category the user taps. The counts are fetched by a background task, first
 * when the views are bound and again each time the activity receives a new intent. A tap sends the
 * category title and the tapped button's id to AlertListActivity, and the options menu opens the
 * push settings screen.
 */
package com.welvetra.safedog.view.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.alert.AlertCount;

public class AlertCenterActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sd_alert_center);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_logo_login));
	}

	/**
	 * When a running instance receives a new intent, setIntent makes getIntent return the latest
	 * one, and then the badges are loaded again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadAlertCount();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.alert_center, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_alert_settings:
			Intent intent = new Intent(this, AlertPushSettingsActivity.class);
			startActivity(intent);
			break;
		}
		// Every item, including the settings entry, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	TextView resAlarmBadge;
	TextView safeAlarmBadge;
	TextView managerAlarmBadge;
	TextView monitorAlarmBadge;
	TextView allAlarmBadge;

	@Override
	protected void initViews() {
		resAlarmBadge = (TextView) findViewById(R.id.alert_center_resource_badge_view);
		safeAlarmBadge = (TextView) findViewById(R.id.alert_center_safe_badge_view);
		managerAlarmBadge = (TextView) findViewById(R.id.alert_center_system_badge_view);
		monitorAlarmBadge = (TextView) findViewById(R.id.alert_center_monitor_badge_view);
		allAlarmBadge = (TextView) findViewById(R.id.alert_center_all_badge_view);
		findViewById(R.id.alert_center_resource_alert_btn)
				.setOnClickListener(this);
		findViewById(R.id.alert_center_safe_alert_btn).setOnClickListener(this);
		findViewById(R.id.alert_center_system_alert_btn).setOnClickListener(
				this);
		findViewById(R.id.alert_center_monitor_alert_btn).setOnClickListener(
				this);
		findViewById(R.id.alert_center_all_alert_btn)
				.setOnClickListener(this);
		// Counts are requested only after all five badge views are bound, because the task writes
		// straight into them.
		loadAlertCount();

	}

	@Override
	public void onClick(View v) {
		// Stays empty if the id matches no case, but only the five buttons above register this
		// listener.
		String alertTitle = "";
		switch (v.getId()) {
		case R.id.alert_center_resource_alert_btn:
			alertTitle = getResources().getString(
					R.string.btn_text_alert_res_alert);
			break;

		case R.id.alert_center_safe_alert_btn:
			alertTitle = getResources().getString(
					R.string.text_alert_safe_alert);
			break;

		case R.id.alert_center_system_alert_btn:
			alertTitle = getResources().getString(
					R.string.text_alert_system_message);
			break;

		case R.id.alert_center_monitor_alert_btn:
			alertTitle = getResources().getString(
					R.string.text_alert_monitor_alert);
			break;

		case R.id.alert_center_all_alert_btn:
			alertTitle = getResources().getString(
					R.string.text_alert_all_alerts);
			break;

		}
		Intent intent = new Intent(this, AlertListActivity.class);
		intent.putExtra("Title", alertTitle);
		// "AlertType" carries the tapped button's resource id, not a separate type code.
		intent.putExtra("AlertType", v.getId());
		startActivity(intent);
	}

	private void loadAlertCount() {
		new LoadAlertCountTask(this, this, true)
				.executeParallelly(new Void[0]);
	}

	/**
	 * Fetches all alert counts in one call; onLoad delegates to loadAlertCount, and onUI casts the
	 * result to AlertCount for showAlertCounts.
	 */
	static class LoadAlertCountTask extends SimpleAsyncTask {

		final AlertCenterActivity activity;

		protected Object onLoad(Object... params) {
			return loadAlertCount((Void[]) params);
		}

		protected void onUI(Object result) {
			showAlertCounts((AlertCount) result);
		}

		public LoadAlertCountTask(AlertCenterActivity activity, ILoading loading, boolean isDialog) {
			super(loading, isDialog);
			this.activity = activity;
		}

		protected AlertCount loadAlertCount(Void... params) {
			return AlertCount.loadAlertCount();
		}

		protected void showAlertCounts(AlertCount alertCount) {
			// A null result leaves every badge in its current state.
			if (alertCount != null) {
				// A badge is made visible only for a positive count. A zero or negative count does
				// not touch the badge.
				if (alertCount.getResAlarmCount() > 0) {
					activity.resAlarmBadge.setVisibility(View.VISIBLE);
					// Counts of 100 or more are capped at "99+", so 99 shows "99" and 100 shows
					// "99+"; the same rule applies to the four badges below.
					activity.resAlarmBadge.setText(alertCount.getResAlarmCount() >= 100 ? "99+" : String.valueOf(alertCount.getResAlarmCount()));
				}
				if (alertCount.getSafeAlarmCountr() > 0) {
					activity.safeAlarmBadge.setVisibility(View.VISIBLE);
					activity.safeAlarmBadge.setText(alertCount.getSafeAlarmCountr() >= 100 ? "99+" : String.valueOf(alertCount.getSafeAlarmCountr()));
				}
				if (alertCount.getManagerAlarmCount() > 0) {
					activity.managerAlarmBadge.setVisibility(View.VISIBLE);
					activity.managerAlarmBadge.setText(alertCount.getManagerAlarmCount() >= 100 ? "99+" : String.valueOf(alertCount.getManagerAlarmCount()));
				}
				if (alertCount.getMonitorAlarmCount() > 0) {
					activity.monitorAlarmBadge.setVisibility(View.VISIBLE);
					activity.monitorAlarmBadge.setText(alertCount.getMonitorAlarmCount() >= 100 ? "99+" : String.valueOf(alertCount.getMonitorAlarmCount()));
				}
				if (alertCount.getAllAlarmCount() > 0) {
					activity.allAlarmBadge.setVisibility(View.VISIBLE);
					activity.allAlarmBadge.setText(alertCount.getAllAlarmCount() >= 100 ? "99+" : String.valueOf(alertCount.getAllAlarmCount()));
				}
			}
		}
	}

}
