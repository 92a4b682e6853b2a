/*
 * Loads the list of alert groups for the activity's alert type and installs them. A non-empty
 * result gets a fresh AlertExpandableAdapter on the activity's list, and an empty or missing one
 * shows the no-alert view. Retrying starts the whole load again through
 * AlertListActivity.loadAlertMsgs.
 */
package com.welvetra.safedog.view.alert;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.alert.AlertMsgGroup;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

class LoadAlertMsgTask extends LoadAsyncTask{

	final AlertListActivity activity;
	
	public LoadAlertMsgTask(AlertListActivity activity,
			Context context, View loadingView) {
		super(context, loadingView);
		this.activity = activity;
	}

	@Override
	protected Object onLoad(Object... params) {
		return loadAlertGroup((Boolean[])params);
	}

	@Override
	protected void onUI(Object result) {
		showGroup((AlertMsgGroup)result);
	}

	@Override
	protected void onRetry(View loadingView, Object... params) {
		retryLoad(loadingView,(Boolean[])params);
	}

	protected AlertMsgGroup loadAlertGroup(Boolean... params){
		int alertType = -1;
		// Maps the alert center button id passed as "AlertType" to the type code used by the
		// request. An unmatched id (all alerts) sends -1.
		switch (activity.alertType) {
		case R.id.alert_center_resource_alert_btn:alertType = 1;break;
		case R.id.alert_center_monitor_alert_btn:alertType = 3;break;
		case R.id.alert_center_system_alert_btn:alertType =21;break;
		case R.id.alert_center_safe_alert_btn:alertType =20;break;
		}
		return AlertMsgGroup.LoadAlertGroup(alertType);
	}
	
	protected void showGroup(AlertMsgGroup alertGroup){
		
		if(alertGroup!=null && alertGroup.getList()!=null && alertGroup.getList().size() > 0){
			// Each load builds a new adapter, dropping any paging state and messages held by the
			// earlier one.
			activity.adapter = new AlertExpandableAdapter(activity,activity, alertGroup);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			// When there is just one group, it is opened at once through the same path as a header
			// click.
			if(1 == alertGroup.getList().size()){
				activity.onGroupClick(activity.listView, null, 0, 0l);
			}
		}else{
			showNoData();
		}
	}

	protected void retryLoad(View loadingView,Boolean... params){
		activity.loadAlertMsgs(1);
	}
	
	protected int getNoDataLayout(){
		return R.layout.view_no_alert_msg;
	}

}
