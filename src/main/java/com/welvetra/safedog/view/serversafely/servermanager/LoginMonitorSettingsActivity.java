/*
 * Loads the login-monitor settings of the server passed in the "Server" extra, shows them as three
 * check boxes plus a list of usual login places, and saves the edited object from the menu.
 * initViews starts LoadSettingsTask, and its onUI hands the result to showSettings. showSettings
 * keeps the result in the settings field and only then attaches the check-box listener.
 * onCheckedChanged writes 1 or 0 into that same object, and SaveSettingsTask submits it whole. On
 * a successful save the screen updates ServerMainPageActivity.mIsLoginMonitor and finishes.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.LoginMonitorSettings;
import com.welvetra.safedog.domain.server.LoginMonitorSettings.LoginAddr;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * 异地登录监控设置：是否开启监控、短信和邮件通知，以及常用登录地
 */
public class LoginMonitorSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	Server server;
	/**
	 * The one object shared by the check boxes and the save task. It is null until a load
	 * succeeds, which is why the save item and the listener both need it set first.
	 */
	LoginMonitorSettings settings;
	private CheckBox enableCheck;
	private CheckBox phoneCheck;
	private CheckBox emailCheck;
	private LinearLayout localsLayout;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_monitor_settings);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
	}

	@Override
	protected void initViews() {
		enableCheck = (CheckBox) findViewById(R.id.login_monitor_settings_enable);
		phoneCheck = (CheckBox) findViewById(R.id.login_monitor_settings_phone);
		emailCheck = (CheckBox) findViewById(R.id.login_monitor_settings_email);
		localsLayout = (LinearLayout) findViewById(R.id.login_monitor_settings_locals);
		server = (Server) getIntent().getSerializableExtra("Server");
		// The server id is the only load argument. The content view goes to LoadAsyncTask as the
		// view it loads into and comes back to onRetry.
		new LoadSettingsTask(this, findViewById(R.id.login_monitor_settings_content)).postExecute(server.getServerId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_save, Menu.NONE, R.string.safedog_setting_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 设置未加载完成时不提交
		if (R.id.menu_save == item.getItemId() && settings != null) {
			// Runs in parallel with no arguments because the task reads the settings field
			// directly, so whatever was edited before the tap is what gets sent.
			new SaveSettingsTask(this).executeParallelly();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.login_monitor_settings_enable:
			// Each flag is stored as an int: checked becomes 1 and unchecked becomes 0. settings
			// cannot be null here because the listener is attached only after showSettings assigns
			// it.
			settings.setIsEnable(isChecked ? 1 : 0);
			break;
		case R.id.login_monitor_settings_phone:
			settings.setIsPhone(isChecked ? 1 : 0);
			break;
		case R.id.login_monitor_settings_email:
			settings.setIsEmail(isChecked ? 1 : 0);
			break;
		}
	}

	private void showSettings(LoginMonitorSettings result) {
		settings = result;
		// 先设状态再挂监听，加载的值不回写
		enableCheck.setChecked(1 == result.getIsEnable());
		phoneCheck.setChecked(1 == result.getIsPhone());
		emailCheck.setChecked(1 == result.getIsEmail());
		enableCheck.setOnCheckedChangeListener(this);
		phoneCheck.setOnCheckedChangeListener(this);
		emailCheck.setOnCheckedChangeListener(this);
		// Clearing first keeps a repeated showSettings from appending a second copy of the rows.
		localsLayout.removeAllViews();
		if (null != result.getNormalLocals()) {
			for (LoginAddr addr : result.getNormalLocals()) {
				// Positions are zero-based and shown one-based, so position 0 reads as place 1. A
				// set place shows province and city joined with no separator.
				TextView local = new TextView(this);
				// 城市为 "-1" 的是空位
				local.setText(getString(R.string.login_monitor_normal_local, addr.getPosition() + 1,
						"-1".equals(addr.getCity()) ? getString(R.string.login_monitor_local_unset) : addr.getProvince() + addr.getCity()));
				localsLayout.addView(local);
			}
		}
	}

	private class LoadSettingsTask extends LoadAsyncTask<Integer, Void, LoginMonitorSettings> {
		public LoadSettingsTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected LoginMonitorSettings onLoad(Integer... params) {
			return LoginMonitorSettings.queryLoginMonitorSettings(params[0]);
		}

		@Override
		protected void onUI(LoginMonitorSettings result) {
			// A null result leaves settings null, so the save item falls through to the default
			// handling.
			if (null == result) {
				showNoData();
			} else {
				showSettings(result);
			}
		}

		@Override
		protected void onRetry(View realView, Integer... params) {
			// An AsyncTask instance runs only once, so a retry builds a new task with the same
			// server id.
			new LoadSettingsTask(mContext, realView).postExecute(params);
		}
	}

	private class SaveSettingsTask extends SimpleAsyncTask<Void, Void, Boolean> {
		public SaveSettingsTask(ILoading loading) {
			super(loading, true);
		}

		@Override
		protected Boolean onLoad(Void... params) {
			// Sends the whole object as edited on screen, not only the flags that changed.
			return LoginMonitorSettings.modifyMonitorSettings(settings);
		}

		@Override
		protected void onUI(Boolean result) {
			// Boolean.TRUE.equals also covers a null result. On false or null the screen stays
			// open and no toast is shown.
			if (Boolean.TRUE.equals(result)) {
				// 概览页点登录监控时据此打开监控列表或本设置页
				ServerMainPageActivity.mIsLoginMonitor = 1 == settings.getIsEnable();
				ToastHelper.toast(LoginMonitorSettingsActivity.this, R.string.login_monitor_settings_saved);
				finish();
			}
		}
	}
}
