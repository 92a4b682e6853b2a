/*
 * Shows and edits one server's resource-alarm settings: the server ID comes from the launching
 * intent, a load task fetches a SystemResSettings for it, and showSettings copies the values into
 * two interval spinners and seven text fields. Spinner changes write the chosen interval back into
 * settings and reset the dependent fields through applyIntervalSelection. The save menu item runs
 * validateAndSave, which checks every field against the common interval and fixed ranges, copies
 * the values into settings and starts the save task. A successful save closes the screen. Saving
 * depends on settings, which stays null until a load succeeds.
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.SystemResSettings;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * 
 * @Description: 系统资源监控设置
 */
public class ResMonitorSettingsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Collapsible detail sections; onClick toggles each one, and validation forces a section open
	 * when one of its fields fails.
	 */
	private LinearLayout cpuLayout;
	private LinearLayout networkLayout;
	private LinearLayout memLayout;
	private LinearLayout diskLayout;

	/**
	 * Text fields for the three alarm intervals and the four alarm thresholds; an empty field is
	 * read as -1 (not set) when saving.
	 */
	EditText cpuIntervalEdit;
	EditText networkIntervalEdit;
	EditText memIntervalEdit;
	EditText cpuValueEdit;
	EditText networkValueEdit;
	EditText memValueEdit;
	EditText diskValueEdit;

	/**
	 * The common spinner covers CPU, network and memory; the disk spinner covers disk only, and
	 * both map list positions to minutes through indexToInterval.
	 */
	Spinner cmnIntervalSpinner;
	Spinner diskIntervalSpinner;

	/**
	 * Replaced in showSettings when the loaded limit is 10, so it is not final.
	 */
	SpinnerAdapter cmnAdapter;
	private SpinnerAdapter diskAdapter;

	/**
	 * Copy of the common interval, set on load and on each spinner change; validateAndSave uses it
	 * as the lower bound and step for the three interval fields.
	 */
	int cmnIntervalTime;
	/**
	 * Null until a load returns a non-null result; the save menu item does nothing while it is
	 * null.
	 */
	SystemResSettings settings;

	private int serverId;
	
	/**
	 * Held so a new load or save can cancel an unfinished one before replacing it.
	 */
	private LoadResMonitorSettingsTask loadTask;
	private SaveResMonitorSettingsTask saveTask;

	/**
	 * True until the first selection callback of each spinner; that first callback is swallowed so
	 * it cannot overwrite the loaded field values with defaults.
	 */
	boolean cmnSelectionIgnored;
	boolean diskSelectionIgnored;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_res_monitor_settings);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.header_middle_bg));
		// getExtras() must be non-null; if the key is missing, Bundle.getInt returns 0.
		serverId = getIntent().getExtras().getInt("ServerID");

		// Armed here, before any listener exists, so the callback fired after showSettings
		// attaches the listeners is ignored.
		cmnSelectionIgnored = true;
		diskSelectionIgnored = true;
	}

	@Override
	protected void initViews() {
		cpuLayout = (LinearLayout) findViewById(R.id.cpu_settings_layout);
		networkLayout = (LinearLayout) findViewById(R.id.network_settings_layout);
		memLayout = (LinearLayout) findViewById(R.id.mem_settings_layout);
		diskLayout = (LinearLayout) findViewById(R.id.disk_settings_layout);

		cpuIntervalEdit = (EditText) findViewById(R.id.monitor_cpu_interval_edit);
		networkIntervalEdit = (EditText) findViewById(R.id.monitor_network_interval_edit);
		memIntervalEdit = (EditText) findViewById(R.id.monitor_mem_interval_edit);
		cpuValueEdit = (EditText) findViewById(R.id.monitor_cpu_value_edit);
		networkValueEdit = (EditText) findViewById(R.id.monitor_network_value_edit);
		memValueEdit = (EditText) findViewById(R.id.monitor_mem_value_edit);
		diskValueEdit = (EditText) findViewById(R.id.monitor_disk_value_edit);

		cmnIntervalSpinner = (Spinner) findViewById(R.id.monitor_cmn_interval_spinner);
		diskIntervalSpinner = (Spinner) findViewById(R.id.monitor_disk_interval_spinner);

		// Default lists; showSettings may swap the common list once the server's limit is known.
		cmnAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				getResources().getStringArray(R.array.monitor_settings_detail));
		diskAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				getResources()
						.getStringArray(R.array.monitor_disk_settings_detail));

		cmnIntervalSpinner.setAdapter(cmnAdapter);
		diskIntervalSpinner.setAdapter(diskAdapter);

		findViewById(R.id.cpu_settings).setOnClickListener(this);
		findViewById(R.id.network_settings).setOnClickListener(this);
		findViewById(R.id.mem_settings).setOnClickListener(this);
		findViewById(R.id.disk_settings).setOnClickListener(this);

		// Called last because showSettings writes into the views found above.
		reloadSettings();
	}

	@Override
	public void onClick(View v) {
		// Each header flips its section between GONE and VISIBLE; a section in any other state,
		// such as INVISIBLE, is set to GONE.
		switch (v.getId()) {
		case R.id.cpu_settings:
			if (View.GONE == cpuLayout.getVisibility()) {
				cpuLayout.setVisibility(View.VISIBLE);
			} else {
				cpuLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.network_settings:
			if (View.GONE == networkLayout.getVisibility()) {
				networkLayout.setVisibility(View.VISIBLE);
			} else {
				networkLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.mem_settings:
			if (View.GONE == memLayout.getVisibility()) {
				memLayout.setVisibility(View.VISIBLE);
			} else {
				memLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.disk_settings:
			if (View.GONE == diskLayout.getVisibility()) {
				diskLayout.setVisibility(View.VISIBLE);
			} else {
				diskLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a fresh load for serverId, cancelling any load still running. It is also the retry
	 * path of the load task.
	 */
	final void reloadSettings() {
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		// The empty view is handed to the load task, which takes care of the loading and retry
		// display.
		View emptyView = findViewById(R.id.empty_layout);
		loadTask = new LoadResMonitorSettingsTask(this, this, emptyView);
		loadTask.postExecute(new Integer[] { serverId });
	}

	/**
	 * 保存系统资源监控设置
	 */
	private void saveSettings() {
		if (saveTask != null
				&& saveTask.getStatus() != AsyncTask.Status.FINISHED) {
			saveTask.cancel(true);
		}

		// The activity itself is passed as the ILoading indicator; the task is cancelable.
		saveTask = new SaveResMonitorSettingsTask(this, this, true);
		saveTask.executeParallelly(new Void[0]);
	}

	/**
	 * 通过选择的间隔时间来设置相应的一些输入框状态
	 * 
	 * @param group
	 *            ：0 为 系统资源监控设置的Spinner 1 为 磁盘设置的Spinner
	 * @param interval
	 *            ： 间隔时间
	 */
	final void applyIntervalSelection(int group, int interval) {
		// Any call clears the matching ignore flag, so later spinner callbacks for that group are
		// applied.
		if (group == 0) {
			cmnSelectionIgnored = false;
			switch (interval) {
			// Interval 0 turns monitoring off for the group: the fields are cleared and disabled,
			// and validateAndSave then reads them as -1.
			case 0:
				cpuIntervalEdit.setText("");
				networkIntervalEdit.setText("");
				memIntervalEdit.setText("");
				cpuValueEdit.setText("");
				networkValueEdit.setText("");
				memValueEdit.setText("");
				cpuIntervalEdit.setEnabled(false);
				networkIntervalEdit.setEnabled(false);
				memIntervalEdit.setEnabled(false);
				cpuValueEdit.setEnabled(false);
				networkValueEdit.setEnabled(false);
				memValueEdit.setEnabled(false);
				break;
			// A real interval fills all three interval fields with it and sets the thresholds to
			// 90, 10 and 90; for example, choosing 5 puts "5" in each interval field. Any other
			// value leaves the fields untouched.
			case 1:
			case 5:
			case 10:
			case 15:
				cpuIntervalEdit.setText(String.valueOf(interval));
				networkIntervalEdit.setText(String.valueOf(interval));
				memIntervalEdit.setText(String.valueOf(interval));
				cpuValueEdit.setText("90");
				networkValueEdit.setText("10");
				memValueEdit.setText("90");
				cpuIntervalEdit.setEnabled(true);
				networkIntervalEdit.setEnabled(true);
				memIntervalEdit.setEnabled(true);
				cpuValueEdit.setEnabled(true);
				networkValueEdit.setEnabled(true);
				memValueEdit.setEnabled(true);
				break;
			default:
				break;
			}
		} else {
			diskSelectionIgnored = false;
			switch (interval) {
			case 0:
				diskValueEdit.setText("");
				diskValueEdit.setEnabled(false);
				break;
			// Each disk interval resets the disk threshold to 15.
			case 30:
			case 40:
			case 50:
				diskValueEdit.setText("15");
				diskValueEdit.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 把输入框间隔时间所对应的下拉框的条目选择
	 * 
	 * @param interval
	 *            ：填写的间隔时间
	 * @return 下拉框Item的编号
	 */
	final int intervalToIndex(int interval) {
		// Unknown intervals map to position 0, the first list entry.
		int index = 0;

		// With limit 1 the common list is 0, 1, 5, 10, 15 (positions 0 to 4); otherwise it is 0,
		// 10, 15. The disk values 30, 40 and 50 map to positions 1 to 3 in both branches, and they
		// never collide with common values, so one method serves both spinners.
		if (1 == settings.getResMonitorLimit()) {
			switch (interval) {
			case 1:
				index = 1;
				break;
			case 5:
				index = 2;
				break;
			case 10:
				index = 3;
				break;
			case 15:
				index = 4;
				break;
			case 30:
				index = 1;
				break;
			case 40:
				index = 2;
				break;
			case 50:
				index = 3;
				break;
			default:
				break;
			}
		} else {
			switch (interval) {
			case 10:
				index = 1;
				break;
			case 15:
				index = 2;
				break;
			case 30:
				index = 1;
				break;
			case 40:
				index = 2;
				break;
			case 50:
				index = 3;
				break;
			default:
				break;
			}
		}

		return index;
	}

	/**
	 * 把下拉框条目的编号转换为对应的间隔时间
	 * 
	 * @param index
	 *            ：下拉框中的条目Item的编号
	 * @param group
	 *            ：0 为 系统资源监控设置的Spinner 1 为 磁盘设置的Spinner
	 * @return 对应的间隔时间
	 */
	final int indexToInterval(int index, int group) {
		// The inverse of intervalToIndex; position 0 or any unlisted position gives interval 0,
		// which applyIntervalSelection treats as off.
		int interval = 0;

		// Group 0 depends on the loaded limit and so needs settings to be non-null; the disk list
		// is the same for every limit.
		if (group == 0) {
			if (1 == settings.getResMonitorLimit()) {
				switch (index) {
				case 1:
					interval = 1;
					break;
				case 2:
					interval = 5;
					break;
				case 3:
					interval = 10;
					break;
				case 4:
					interval = 15;
					break;
				default:
					break;
				}
			} else {
				switch (index) {
				case 1:
					interval = 10;
					break;
				case 2:
					interval = 15;
					break;
				default:
					break;
				}
			}
		} else {
			switch (index) {
			case 1:
				interval = 30;
				break;
			case 2:
				interval = 40;
				break;
			case 3:
				interval = 50;
				break;
			default:
				break;
			}
		}

		return interval;
	}

	/**
	 * True when num is a positive multiple: multiple 5 and num 15 gives 3 and remainder 0, so
	 * true, while num 12 leaves remainder 2 and num 0 gives quotient 0. The multiple must be
	 * nonzero, or the division throws ArithmeticException.
	 */
	private boolean isMultipleOf(int multiple, int num) {
		return (num / multiple) >= 1 && (num % multiple) == 0;
	}

	/**
	 * 输入验证与保存
	 */
	private void validateAndSave() {
		// A blank field becomes -1, which skips all checks for it and is stored as -1; non-numeric
		// text makes parseInt throw NumberFormatException.
		int cpuInterval = Integer
				.parseInt("".equals(cpuIntervalEdit.getText().toString().trim()) ? "-1"
						: cpuIntervalEdit.getText().toString().trim());
		int networkInterval = Integer
				.parseInt("".equals(networkIntervalEdit.getText().toString()
						.trim()) ? "-1" : networkIntervalEdit.getText()
						.toString().trim());
		int memInterval = Integer
				.parseInt("".equals(memIntervalEdit.getText().toString().trim()) ? "-1"
						: memIntervalEdit.getText().toString().trim());
		int cpuValue = Integer.parseInt("".equals(cpuValueEdit.getText()
				.toString().trim()) ? "-1" : cpuValueEdit.getText().toString()
				.trim());
		int networkValue = Integer.parseInt("".equals(networkValueEdit.getText()
				.toString().trim()) ? "-1" : networkValueEdit.getText()
				.toString().trim());
		int memValue = Integer.parseInt("".equals(memValueEdit.getText()
				.toString().trim()) ? "-1" : memValueEdit.getText().toString()
				.trim());
		int diskValue = Integer.parseInt("".equals(diskValueEdit.getText()
				.toString().trim()) ? "-1" : diskValueEdit.getText().toString()
				.trim());

		// Only the first failing check is reported: its section is opened, the error is set on the
		// field, and focus moves there. Interval fields must lie between cmnIntervalTime and 60
		// and be a multiple of it; for example, with a common interval of 5, a value of 12 passes
		// the range check but fails the multiple check.
		if (-1 != cpuInterval && (cpuInterval < cmnIntervalTime || cpuInterval > 60)) {
			cpuLayout.setVisibility(View.VISIBLE);
			cpuIntervalEdit
					.setError(String.format(
							getString(R.string.interval_time_error),
							cmnIntervalTime));
			cpuIntervalEdit.requestFocus();
		} else if (-1 != cpuInterval && !isMultipleOf(cmnIntervalTime, cpuInterval)) {
			cpuLayout.setVisibility(View.VISIBLE);
			cpuIntervalEdit
					.setError(getString(R.string.interval_time_invalid_error));
			cpuIntervalEdit.requestFocus();
		} else if (-1 != cpuValue && (cpuValue < 50 || cpuValue > 99)) {
			cpuLayout.setVisibility(View.VISIBLE);
			cpuValueEdit.setError(getString(R.string.cpu_value_error));
			cpuValueEdit.requestFocus();
		} else if (-1 != networkInterval
				&& (networkInterval < cmnIntervalTime || networkInterval > 60)) {
			networkLayout.setVisibility(View.VISIBLE);
			networkIntervalEdit
					.setError(String.format(
							getString(R.string.interval_time_error),
							cmnIntervalTime));
			networkIntervalEdit.requestFocus();
		} else if (-1 != networkInterval && !isMultipleOf(cmnIntervalTime, networkInterval)) {
			networkLayout.setVisibility(View.VISIBLE);
			networkIntervalEdit
					.setError(getString(R.string.interval_time_invalid_error));
			networkIntervalEdit.requestFocus();
		} else if (-1 != networkValue && (networkValue < 1 || networkValue > 1024)) {
			networkLayout.setVisibility(View.VISIBLE);
			networkValueEdit
					.setError(getString(R.string.network_value_error));
			networkValueEdit.requestFocus();
		} else if (-1 != memInterval && (memInterval < cmnIntervalTime || memInterval > 60)) {
			memLayout.setVisibility(View.VISIBLE);
			memIntervalEdit
					.setError(String.format(
							getString(R.string.interval_time_error),
							cmnIntervalTime));
			memIntervalEdit.requestFocus();
		} else if (-1 != memInterval && !isMultipleOf(cmnIntervalTime, memInterval)) {
			memLayout.setVisibility(View.VISIBLE);
			memIntervalEdit
					.setError(getString(R.string.interval_time_invalid_error));
			memIntervalEdit.requestFocus();
		} else if (-1 != memValue && (memValue < 50 || memValue > 99)) {
			memLayout.setVisibility(View.VISIBLE);
			memValueEdit
					.setError(getString(R.string.mem_value_error));
			memValueEdit.requestFocus();
		} else if (-1 != diskValue && (diskValue < 1 || diskValue > 50)) {
			diskLayout.setVisibility(View.VISIBLE);
			diskValueEdit
					.setError(getString(R.string.disk_value_error));
			diskValueEdit.requestFocus();
		} else {
			// The spinner listeners have already written the common and disk intervals into
			// settings, so only the field values are copied here.
			settings.setCpuAlarmStatsIntervalTime(cpuInterval);
			settings.setNetworkAlarmStatsIntervalTime(networkInterval);
			settings.setMemAlarmStatsIntervalTime(memInterval);

			settings.setCpuAlarmStatsValue(cpuValue);
			settings.setNetworkAlarmStatsValue(networkValue);
			settings.setMemAlarmStatsValue(memValue);
			settings.setDiskAlarmStatsValue(diskValue);

			// Sets the server ID from the intent so the save goes to the server that was loaded.
			settings.setServerId(serverId);

			saveSettings();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.sc_risk_settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_save:
			// Nothing to save until the settings have loaded: validateAndSave fills them and
			// divides by their shared interval.
			if (null != settings) {
				validateAndSave();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 加载系统资源监控设置
	 */
	static class LoadResMonitorSettingsTask extends LoadAsyncTask {

		/**
		 * The activity whose fields showSettings fills and whose reloadSettings performs a retry.
		 */
		final ResMonitorSettingsActivity activity;

		public LoadResMonitorSettingsTask(ResMonitorSettingsActivity activity,
				Context context, View emptyView) {
			super(context, emptyView);
			this.activity = activity;
		}

		@Override
		protected Object onLoad(Object... param) {
			// Passes the single-element array built by reloadSettings; loadSettings reads only its
			// first element, the server ID.
			return loadSettings((Integer[]) param);
		}

		@Override
		protected void onUI(Object result) {
			showSettings((SystemResSettings) result);
		}

		@Override
		protected void onRetry(View emptyView, Object... param) {
			// A retry does not reuse this task; it goes through reloadSettings, which creates a
			// new one.
			retryLoad(emptyView, (Integer[]) param);
		}

		protected SystemResSettings loadSettings(Integer... param) {
			return SystemResSettings.loadSystemResSettings(param[0]);
		}

		protected void showSettings(SystemResSettings result) {
			// A null result leaves settings null, so saving stays disabled.
			if (null != result) {
				activity.settings = result;
				activity.cmnIntervalTime = activity.settings.getCmnIntervalTime();

				// Limit 10 swaps the common list for a different one, and intervalToIndex then
				// uses its second branch, where 10 and 15 are positions 1 and 2.
				if (10 == result.getResMonitorLimit()) {
					activity.cmnAdapter = new ArrayAdapter<String>(activity,
							R.layout.spinner_item, activity.getResources()
									.getStringArray(R.array.monitor_context));
					activity.cmnIntervalSpinner.setAdapter(activity.cmnAdapter);
				}

				// Selections are set before the listeners are attached. The callback the spinner
				// fires afterwards is swallowed by the ignore flags, unless applyIntervalSelection
				// below has already cleared them.
				activity.cmnIntervalSpinner.setSelection(activity
						.intervalToIndex(result.getCmnIntervalTime()));
				activity.diskIntervalSpinner.setSelection(activity
						.intervalToIndex(result.getDiskIntervalTime()));

				activity.cmnIntervalSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								if (activity.cmnSelectionIgnored) {
									activity.cmnSelectionIgnored = false;
								} else {
									// A user choice updates both the cached common interval and
									// settings, then resets the dependent fields to their
									// defaults.
									activity.cmnIntervalTime = activity
											.indexToInterval(position, 0);
									activity.settings.setCmnIntervalTime(activity.cmnIntervalTime);
									activity.applyIntervalSelection(0,
											activity.cmnIntervalTime);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});

				activity.diskIntervalSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								if (activity.diskSelectionIgnored) {
									activity.diskSelectionIgnored = false;
								} else {
									// The disk interval is stored only in settings; there is no
									// separate field for it.
									int diskIntervalTime = activity.indexToInterval(
											position, 1);
									activity.settings.setDiskIntervalTime(diskIntervalTime);
									activity.applyIntervalSelection(1,
											diskIntervalTime);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});

				// A zero common interval disables and clears the fields, which also clears
				// cmnSelectionIgnored. The later spinner callback at position 0 then applies
				// interval 0 again, which leaves the cleared fields unchanged.
				if (0 == result.getCmnIntervalTime()) {
					activity.applyIntervalSelection(0, 0);
				} else {
					// Otherwise the stored values are shown as loaded; the defaults from
					// applyIntervalSelection are used only when the user changes the spinner.
					activity.cpuIntervalEdit.setText(String.valueOf(result
							.getCpuAlarmStatsIntervalTime()));
					activity.networkIntervalEdit.setText(String.valueOf(result
							.getNetworkAlarmStatsIntervalTime()));
					activity.memIntervalEdit.setText(String.valueOf(result
							.getMemAlarmStatsIntervalTime()));

					activity.cpuValueEdit
							.setText(String.valueOf(result.getCpuAlarmStatsValue()));
					activity.networkValueEdit.setText(String.valueOf(result
							.getNetworkAlarmStatsValue()));
					activity.memValueEdit
							.setText(String.valueOf(result.getMemAlarmStatsValue()));
				}

				if (0 == result.getDiskIntervalTime()) {
					activity.applyIntervalSelection(1, 0);
				} else {
					activity.diskValueEdit.setText(String.valueOf(result
							.getDiskAlarmStatsValue()));
				}
			}
		}

		protected void retryLoad(View emptyView, Integer... param) {
			activity.reloadSettings();
		}

	}

	/**
	 * 保存系统资源监控设置
	 */
	static class SaveResMonitorSettingsTask extends SimpleAsyncTask {

		/**
		 * The activity whose settings are sent and which is closed after a successful save.
		 */
		final ResMonitorSettingsActivity activity;

		public SaveResMonitorSettingsTask(ResMonitorSettingsActivity activity, ILoading loading,
				boolean cancelable) {
			super(loading, cancelable);
			this.activity = activity;
		}

		@Override
		protected Object onLoad(Object... param) {
			return saveSettings((Void[]) param);
		}

		@Override
		protected void onUI(Object result) {
			showResult((Boolean) result);
		}

		protected Boolean saveSettings(Void... param) {
			// Sends the settings object that validateAndSave has just filled.
			return SystemResSettings.saveSystemResSettings(activity.settings);
		}

		protected void showResult(Boolean result) {
			// On success, shows a toast and closes the screen. On false the screen stays open with
			// the entered values, and no message is shown.
			if (result) {
				ToastHelper.toast(R.string.mail_result_save_success);
				activity.finish();
			}
		}

	}
}
