package com.welvetra.safedog.view.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * Alert center: one entry per alert category, each with a count badge. Tapping an entry opens
 * AlertListActivity.
 */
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// started the activity. Counts are fetched again because the existing instance is reused.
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
		// Counts are loaded only after the badge views are looked up, because the task writes into
		// those fields.
		loadAlertCount();

	}

	@Override
	public void onClick(View v) {
		// Stays empty if a view not listed below triggers this click.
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
		// The clicked view's id is passed as the alert type. The receiving screen must therefore
		// compare it against these same layout ids.
		intent.putExtra("AlertType", v.getId());
		startActivity(intent);
	}

	private void loadAlertCount() {
		new AlertCenterActivity$LoadAlertCountTask(this, this, true)
				.executeParallelly(new Void[0]);
	}

}
