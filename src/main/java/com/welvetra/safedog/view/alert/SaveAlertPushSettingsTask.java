/*
 * Sends the activity's edited AlertSettings through AlertSettings.saveAlertSettings away from the
 * UI thread. AlertPushSettingsActivity starts it from onDestroy without a progress display.
 */
package com.welvetra.safedog.view.alert;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.alert.AlertSettings;

class SaveAlertPushSettingsTask extends SimpleAsyncTask {

	final AlertPushSettingsActivity activity;
	
	@Override
	protected Object onLoad(Object... params) {
		return saveSettings((Void[])params);
	}

	@Override
	protected void onUI(Object result) {
		showResult((Boolean)result);
	}

	SaveAlertPushSettingsTask(AlertPushSettingsActivity activity,ILoading loading,boolean showProgress){
		super(loading,showProgress);
		this.activity = activity;
	}
	
	/**
	 * Reads activity.settings when the task runs, not when it was created.
	 */
	protected Boolean saveSettings(Void... params){
		return AlertSettings.saveAlertSettings(activity.settings);
	}
	
	protected void showResult(Boolean reuslt){
	}
	
}
