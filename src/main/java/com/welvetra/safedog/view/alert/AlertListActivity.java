/*
 * Shows the alert categories in an expandable list and loads their messages on demand. initViews
 * starts a LoadAlertMsgTask, which installs the adapter once the groups arrive. Every group click
 * passes through onGroupClick, including the synthetic clicks from the adapter's collapse footer
 * and from a load that returns a single group.
 */
package com.welvetra.safedog.view.alert;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.alert.AlertMsgGroup.AlertGroup;

public class AlertListActivity extends BaseActivity implements OnGroupClickListener{
	
	ExpandableListView listView;
	AlertExpandableAdapter adapter;
	private LoadAlertMsgTask loadTask;
	int alertType = 0;
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle arg0) {
		setContentView(R.layout.activity_alert_msg_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_base_bg));
		Bundle bundle = getIntent().getExtras();
		// "AlertType" holds the alert center button id, which LoadAlertMsgTask maps to the type code sent with
		// the request. Without the extra, the field stays 0.
		if(bundle.containsKey("AlertType"))alertType = bundle.getInt("AlertType");
		if(bundle.containsKey("Title"))actionBar.setTitle(bundle.getString("Title"));
	}
	@Override
	protected void initViews() {
		listView = (ExpandableListView)findViewById(R.id.listView);
		listView.setOnGroupClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(0);
		loadAlertMsgs(1);
	}
	
	final void loadAlertMsgs(int current){
		// An earlier load that is still running is cancelled before a new one starts, as happens
		// on retry.
		if(loadTask!=null && loadTask.getStatus()!= AsyncTask.Status.FINISHED)loadTask.cancel(true);
		loadTask = new LoadAlertMsgTask(this,this,listView);
		loadTask.postExecute(new Boolean[0]);
	}
	/**
	 * Returning true tells the list the click is handled, so expanding and collapsing happen only
	 * here.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		AlertGroup group = (AlertGroup)adapter.getGroup(groupPosition);
		if(parent.isGroupExpanded(groupPosition)){
			// Collapsing resets the paging, so a later expand shows only the first ten messages
			// again.
			adapter.alertMsgGroup.getList().get(groupPosition).setShowFirstPage(true);;
			adapter.alertMsgGroup.getList().get(groupPosition).setCurrentPage(1);;
			parent.collapseGroup(groupPosition);
		}else {
			// A group with no loaded messages is expanded by LoadAlertMsgChildTask once its first
			// page arrives; a group that already has messages expands at once.
			if(group.alertMsgs==null || group.alertMsgs.getList()==null ||group.alertMsgs.getList().size()<=0){
				adapter.alertMsgGroup.getList().get(groupPosition).setShowFirstPage(true);;
				new LoadAlertMsgChildTask(this,this,null,group,groupPosition).execute(new Integer[0]);
			}else{
				adapter.notifyDataSetChanged();
				ViewUtil.expandListGroup(listView, groupPosition);
			}
		}
		return true;
	}
	
}
