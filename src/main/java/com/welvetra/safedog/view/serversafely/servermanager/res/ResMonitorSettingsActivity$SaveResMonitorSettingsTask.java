package com.welvetra.safedog.view.serversafely.servermanager.res;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SystemResSettings;

/**
 * 保存系统资源监控设置
 *
 */
class SaveResMonitorSettingsTask extends SimpleAsyncTask {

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
		// Sends activity.settings as validateAndSave filled it.
		return SystemResSettings.saveSystemResSettings(activity.settings);
	}
	
	protected void showResult(Boolean result) {
		// Only success gives feedback and closes the screen. A false result leaves the screen open
		// with nothing shown.
		if (result) {
			ToastHelper.toast(R.string.mail_result_save_success);
			activity.finish();
		}
	}

}
