/*
 * Loads one page of messages for a single alert group and merges it into the adapter. Before the
 * load, the group's loading flag is set and the list is redrawn so its header spins. The result is
 * appended to the messages already held, or becomes them, and then the group is expanded. An error
 * clears the loading flag again.
 */
package com.welvetra.safedog.view.alert;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.domain.alert.AlertMsgGroup.AlertGroup;
import com.welvetra.safedog.domain.alert.AlertMsgs;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

class LoadAlertMsgChildTask extends LoadAsyncTask{

	final AlertListActivity activity;
	
	private int groupPosition;
	public AlertGroup group;
	
	public LoadAlertMsgChildTask(AlertListActivity activity,
			Context context, View loadingView,AlertGroup group,int groupPosition) {
		super(context, loadingView);
		this.activity = activity;
		this.groupPosition = groupPosition;
		this.group = group;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		group.setLoading(true);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected Object onLoad(Object... params) {
		return loadAlertMsgs((Integer[])params);
	}

	@Override
	protected void onUI(Object result) {
		showAlertMsgs((AlertMsgs)result);
	}

	protected AlertMsgs loadAlertMsgs(Integer... params){
		// Fetches the page that the group's currentPage points at; the adapter's "more" footer
		// advances that page before starting this task.
		return AlertMsgs.LoadAlertChild(group.alarmType, group.getCurrentPage());
	}
	
	protected void showAlertMsgs(AlertMsgs alertMsgs){
		group.setLoading(false);
		// An empty or missing result leaves the held messages unchanged, but the group is still
		// redrawn and expanded.
		if(alertMsgs!=null && alertMsgs.getList()!=null && alertMsgs.getList().size() > 0){
			if(group.alertMsgs!=null && group.alertMsgs.getList()!=null)group.alertMsgs.getList().addAll(alertMsgs.getList());
			else group.alertMsgs = alertMsgs;
			// Writes the merged list back into the adapter's group at this position as well.
			activity.adapter.alertMsgGroup.getList().get(groupPosition).alertMsgs = group.alertMsgs;
		}
		activity.adapter.notifyDataSetChanged();
		ViewUtil.expandListGroup(activity.listView, groupPosition);
	}
	
	@Override
	protected void onRetry(View loadingView, Object... params) {
		onRetryLoad(loadingView,(Integer[])params);
	}
	
	protected void onRetryLoad(View loadingView,Integer... params){
		
	}
	
	protected int getNoDataLayout(){
		return R.layout.view_no_alert_msg;
	}
	
	@Override
	protected void onHandleError(String errMsg) {
		super.onHandleError(errMsg);
		if(group!=null){
			group.setLoading(false);
			activity.adapter.notifyDataSetChanged();
		}
	}

}
