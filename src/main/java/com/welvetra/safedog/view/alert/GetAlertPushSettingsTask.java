/*
 * Reads the alert push settings for the user name kept in the activity's preferences, away from
 * the UI thread, then applies them to AlertPushSettingsActivity. onUI stores the result in the
 * activity and redraws the three level buttons and the interval text.
 */
package com.welvetra.safedog.view.alert;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.alert.AlertSettings;

class GetAlertPushSettingsTask extends SimpleAsyncTask{
	
	final AlertPushSettingsActivity activity;
	
	@Override
	protected Object onLoad(Object... params) {
		return loadSettings((Void[])params);
	}

	@Override
	protected void onUI(Object result) {
		applySettings((AlertSettings)result);
	}
	
	GetAlertPushSettingsTask(AlertPushSettingsActivity activity,ILoading loading,boolean showProgress){
		super(loading,showProgress);
		this.activity = activity;
	}
	
	protected AlertSettings loadSettings(Void... params){
		return AlertSettings.getAlertSettings(activity.prefHelper.getString("UserName"));
	}
	
	protected void applySettings(AlertSettings result){
		activity.settings = result;
		activity.setLevelStyle(activity.seriousView, result.getLevelSerious());
		activity.setLevelStyle(activity.commonView, result.getLevelCommon());
		activity.setLevelStyle(activity.urgentView, result.getLevelUrgent());
		// Interval code 0 shows one hour; any other value shows five minutes.
		activity.pushInterval = result.getPushInterval();
		activity.intervalView.setText(activity.pushInterval==0?
				("1 "+activity.getResources().getString(R.string.hour)):
					("5 "+activity.getResources().getString(R.string.minutes)));
	}

}
