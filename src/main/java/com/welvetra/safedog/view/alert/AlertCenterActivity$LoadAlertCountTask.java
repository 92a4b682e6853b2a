package com.welvetra.safedog.view.alert;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.alert.AlertCount;

/**
 * Fetches per-category alert counts and writes them into the alert center's badges.
 */
class AlertCenterActivity$LoadAlertCountTask extends SimpleAsyncTask
{

	final AlertCenterActivity activity;

	protected Object onLoad(Object... params)
	{
		return loadAlertCount((Void[]) params);
	}

	protected void onUI(Object result)
	{
		showAlertCounts((AlertCount) result);
	}

	public AlertCenterActivity$LoadAlertCountTask(AlertCenterActivity activity, ILoading loading, boolean isDialog)
	{
		super(loading, isDialog);
		this.activity = activity;
	}

	protected AlertCount loadAlertCount(Void... params)
	{
		return AlertCount.loadAlertCount();
	}

	protected void showAlertCounts(AlertCount alertCount)
	{
		// A null result leaves every badge as it is.
		if (alertCount != null)
		{
			// A badge is made visible (0 is View.VISIBLE) only for a positive count. A zero or
			// negative count does not touch the badge.
			if (alertCount.getResAlarmCount() > 0)
			{
				activity.resAlarmBadge.setVisibility(0);
				// Counts of 100 or more are capped in the text: 99 shows "99", while 100 or 250
				// shows "99+".
				activity.resAlarmBadge.setText(alertCount.getResAlarmCount() >= 100 ? "99+" : (new StringBuilder()).append(alertCount.getResAlarmCount()).toString());
			}
			if (alertCount.getSafeAlarmCountr() > 0)
			{
				activity.safeAlarmBadge.setVisibility(0);
				activity.safeAlarmBadge.setText(alertCount.getSafeAlarmCountr() >= 100 ? "99+" : (new StringBuilder()).append(alertCount.getSafeAlarmCountr()).toString());
			}
			if (alertCount.getManagerAlarmCount() > 0)
			{
				activity.managerAlarmBadge.setVisibility(0);
				activity.managerAlarmBadge.setText(alertCount.getManagerAlarmCount() >= 100 ? "99+" : (new StringBuilder()).append(alertCount.getManagerAlarmCount()).toString());
			}
			if (alertCount.getMonitorAlarmCount() > 0)
			{
				activity.monitorAlarmBadge.setVisibility(0);
				activity.monitorAlarmBadge.setText(alertCount.getMonitorAlarmCount() >= 100 ? "99+" : (new StringBuilder()).append(alertCount.getMonitorAlarmCount()).toString());
			}
			if (alertCount.getAllAlarmCount() > 0)
			{
				activity.allAlarmBadge.setVisibility(0);
				activity.allAlarmBadge.setText(alertCount.getAllAlarmCount() >= 100 ? "99+" : (new StringBuilder()).append(alertCount.getAllAlarmCount()).toString());
			}
		}
	}

}
