/*
 * Feeds the alert list: each group is one alert category from the AlertMsgGroup, and each child is
 * one AlertMsg. Rows are paged ten at a time: while a group's showFirstPage flag is set, only its
 * first ten messages show. A "more" footer on the last child advances the page and starts a
 * LoadAlertMsgChildTask that appends the next page. The last child also carries a collapse footer
 * that goes back through AlertListActivity.onGroupClick, which resets the paging. Group headers
 * show a spinner while their group loads, plus a capped message count.
 */
package com.welvetra.safedog.view.alert;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.alert.AlertMsgGroup;
import com.welvetra.safedog.domain.alert.AlertMsgGroup.AlertGroup;
import com.welvetra.safedog.domain.alert.AlertMsgs;

class AlertExpandableAdapter extends BaseExpandableListAdapter {
	
	final AlertListActivity activity;
	private Context context;
	/**
	 * Shared with AlertListActivity and LoadAlertMsgChildTask, which change its groups' paging
	 * flags and messages through this field.
	 */
	public AlertMsgGroup alertMsgGroup;
	
	public AlertExpandableAdapter(AlertListActivity activity,Context context,AlertMsgGroup group){
		super();
		this.activity = activity;
		this.context= context;
		this.alertMsgGroup = group;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		AlertMsgs alertMsgs = alertMsgGroup.getList().get(groupPosition).alertMsgs;
		if(alertMsgs==null || alertMsgs.getList()==null)return 0;
		return alertMsgs.getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A row is inflated and given a holder only when no recycled view comes in; a recycled row
		// brings its holder back through its tag.
		AlertChildViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.expand_alert_child_item, null);
			holder = new AlertChildViewHolder(this,convertView);
			convertView.setTag(holder);
		}else holder = (AlertChildViewHolder)convertView.getTag();
		AlertMsgs.AlertMsg alertMsg = (AlertMsgs.AlertMsg)getChild(groupPosition, childPosition);
		StringBuilder ipName = new StringBuilder().append(alertMsg.getIpaddr()).append("(").append(alertMsg.getLocalIpaddr()).append(")");
		holder.ipView.setText(ipName);
		holder.descView.setText(Html.fromHtml(alertMsg.getDesc()));
		// Shows the time string without its last three characters.
		holder.timeView.setText(alertMsg.getTime().substring(0,alertMsg.getTime().length()-3));
		AlertGroup group = (AlertGroup)getGroup(groupPosition);
		// The "more" footer appears only on the last shown child, and only while the group holds
		// more messages than the pages shown so far. With count 25, page 1 shows ten and 25 > 10,
		// so it shows; page 2 shows twenty and 25 > 20, so it shows again; page 3 gives 30, so it
		// hides.
		if(group.count > group.getCurrentPage()*10 && childPosition==getChildrenCount(groupPosition)-1){
			holder.moreLayout.setVisibility(View.VISIBLE);
			// The group position travels in the tag because a recycled row may later belong to
			// another group.
			holder.moreLayout.setTag(groupPosition);
			holder.moreLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int groupPosition = Integer.valueOf(v.getTag().toString());
					AlertGroup alertGroup = (AlertGroup)getGroup(groupPosition);
					alertGroup.setCurrentPage(alertGroup.getCurrentPage()+1);
					alertMsgGroup.getList().get(groupPosition).setCurrentPage(alertGroup.getCurrentPage());
					// Clearing showFirstPage lets getChildrenCount return the whole appended list
					// instead of only the first ten.
					activity.adapter.alertMsgGroup.getList().get(groupPosition).setShowFirstPage(false);
					new LoadAlertMsgChildTask(activity,activity,null,alertGroup,groupPosition).execute(new Integer[0]);
				}
			});
		}else holder.moreLayout.setVisibility(View.GONE);
		// Collapsing goes through the activity's click handler so the group's paging is reset to
		// page 1 with showFirstPage set.
		if(childPosition==getChildrenCount(groupPosition)-1){
			holder.collapseLayout.setVisibility(View.VISIBLE);
			holder.collapseLayout.setTag(groupPosition);
			holder.collapseLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int groupPosition = Integer.valueOf(v.getTag().toString());
					activity.onGroupClick(activity.listView, null, groupPosition, 0l);
				}
			});
		}else holder.collapseLayout.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		AlertMsgs alertMsgs = alertMsgGroup.getList().get(groupPosition).alertMsgs;
		if(alertMsgs==null)return 0;
		if(alertMsgs.getList()==null)return 0;
		// With showFirstPage cleared, every loaded message shows; otherwise at most ten do, so 14
		// loaded gives 10 and 6 gives 6.
		if(!alertMsgGroup.getList().get(groupPosition).isShowFirstPage())return alertMsgs.getList().size();
		if(alertMsgs.getList().size() < 10) return alertMsgs.getList().size();
		return 10;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alertMsgGroup.getList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if(alertMsgGroup==null || alertMsgGroup.getList() == null)return 0;
		return alertMsgGroup.getList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		AlertGroupViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.expand_alert_group_item, null);
			holder = new AlertGroupViewHolder(this,convertView);
			convertView.setTag(holder);
		}else holder = (AlertGroupViewHolder)convertView.getTag();
		// The spinner follows the group's loading flag, which LoadAlertMsgChildTask sets before
		// its load and clears on a result or an error; a recycled header also has its animation
		// cleared.
		if(alertMsgGroup.getList().get(groupPosition).isLoading()){
			holder.loadingIcon.setVisibility(View.VISIBLE);
			holder.loadingIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotating));
		}else {
			holder.loadingIcon.setVisibility(View.INVISIBLE);
			holder.loadingIcon.clearAnimation();
		}
		holder.nameView.setText(alertMsgGroup.getList().get(groupPosition).name);
		int count = Integer.valueOf(alertMsgGroup.getList().get(groupPosition).count);
		// Counts above 99 show as "99+" in a smaller font; others in the layout's 12sp, also on a
		// recycled header.
		if(count > 99){
			holder.countView.setTextSize(10);
			holder.countView.setText("99+");
		}else {
			holder.countView.setTextSize(12);
			holder.countView.setText(String.valueOf(count));
		}
		return convertView;
	}

	/**
	 * Ids are plain positions, so they do not stay stable when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
