package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SystemResSettings;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * 加载系统资源监控设置
 *
 */
class LoadResMonitorSettingsTask extends LoadAsyncTask {

	final ResMonitorSettingsActivity activity;

	public LoadResMonitorSettingsTask(ResMonitorSettingsActivity activity,
			Context context, View emptyView) {
		super(context, emptyView);
		this.activity = activity;
	}

	@Override
	protected Object onLoad(Object... param) {
		return loadSettings((Integer[]) param);
	}

	@Override
	protected void onUI(Object result) {
		showSettings((SystemResSettings) result);
	}

	@Override
	protected void onRetry(View emptyView, Object... param) {
		retryLoad(emptyView, (Integer[]) param);
	}

	protected SystemResSettings loadSettings(Integer... param) {
		return SystemResSettings.loadSystemResSettings(param[0]);
	}

	/**
	 * A null result leaves the screen as it is. settings is assigned first because intervalToIndex
	 * reads it.
	 */
	protected void showSettings(SystemResSettings result) {
		if (null != result) {
			activity.settings = result;
			activity.cmnIntervalTime = activity.settings.getCmnIntervalTime();

			// A limit of 10 swaps in a different entry list, so the adapter is replaced before any
			// selection is set.
			if (10 == result.getResMonitorLimit()) {
				activity.cmnAdapter = new ArrayAdapter<String>(activity,
						R.layout.spinner_item, activity.getResources()
								.getStringArray(R.array.monitor_context));
				activity.cmnIntervalSpinner.setAdapter(activity.cmnAdapter);
			}

			activity.cmnIntervalSpinner.setSelection(activity
					.intervalToIndex(result.getCmnIntervalTime()));
			activity.diskIntervalSpinner.setSelection(activity
					.intervalToIndex(result.getDiskIntervalTime()));

			activity.cmnIntervalSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Skips the first callback fired after the selection above so the
							// loaded per-field values survive.
							if (activity.cmnSelectionIgnored) {
								activity.cmnSelectionIgnored = false;
							} else {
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

			// With interval 0 this call disables the fields and clears the skip flag; the next
			// callback maps back to 0 and only repeats the same clearing. Otherwise the flag stays
			// set and the stored values are shown.
			if (0 == result.getCmnIntervalTime()) {
				activity.applyIntervalSelection(0, 0);
			} else {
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
		// The params are not used; a retry reloads with the activity's serverId and cancels any
		// load still running.
		activity.reloadSettings();
	}

}
