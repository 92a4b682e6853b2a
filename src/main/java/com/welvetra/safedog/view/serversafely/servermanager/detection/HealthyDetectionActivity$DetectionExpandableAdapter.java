package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.welvetra.safedog.domain.server.DetectionDetail;

/**
 * There are at most two groups. Group 0 holds risk items, or optimizable items when there are no
 * risks. Group 1 holds optimizable items and exists only when both kinds are present.
 */
class HealthyDetectionActivity$DetectionExpandableAdapter extends
		BaseExpandableListAdapter {
	private Context context;
	public DetectionDetail detectionInfo;
	final HealthyDetectionActivity activity;

	public HealthyDetectionActivity$DetectionExpandableAdapter(
            HealthyDetectionActivity activity,
            Context context, DetectionDetail detectionInfo) {
		super();
		this.activity = activity;
		this.context = context;
		this.detectionInfo = detectionInfo;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		DetectionDetail.GroupDetectionInfo groupDetectionInfo = detectionInfo
				.getGroupDetectionInfo();
		// Follows the same group rule as getChildrenCount. Any other group gives null.
		return groupPosition == 0 ? (groupDetectionInfo.getRiskItemList()
				.size() > 0 ? groupDetectionInfo.getRiskItemList().get(
				childPosition) : groupDetectionInfo.getOptimizableItemList()
				.get(childPosition))
				: (1 == groupPosition ? groupDetectionInfo
						.getOptimizableItemList().get(childPosition) : null);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HealthyDetectionActivity$DetectionExpandableAdapter$ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130903172, null);
			holder = new HealthyDetectionActivity$DetectionExpandableAdapter$ChildViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HealthyDetectionActivity$DetectionExpandableAdapter$ChildViewHolder) convertView.getTag();
		}
		DetectionDetail.WorkUpItems workUpItem = (DetectionDetail.WorkUpItems) getChild(
				groupPosition, childPosition);
		holder.descText.setText(workUpItem.getDesc());
		// Only items with hasOpen get an action; for the others the whole action container is
		// hidden.
		if (workUpItem.isHasOpen()) {
			holder.actionContainer.setVisibility(View.VISIBLE);
			holder.actionText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			// These tag keys must match the ones the click listener reads.
			holder.actionText.setTag(2131623948,
					workUpItem.getType());
			holder.actionText.setTag(2131623949,
					holder.progressBar);
			// A fresh listener is made on each bind. It holds no item data and takes everything
			// from the tags.
			holder.actionText.setOnClickListener(new HealthyDetectionActivity$DetectionExpandableAdapter$1(this));
		} else {
			holder.actionContainer.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts come from the stored totals, not the list sizes. They must equal the list sizes
		// or getChild reads past the end of a list. The optimize task decrements each count along
		// with its removal.
		return groupPosition == 0 ? (detectionInfo.getRiskItemCount() > 0 ? detectionInfo
				.getRiskItemCount() : detectionInfo.getOptimizeItemCount())
				: (1 == groupPosition ? detectionInfo.getOptimizeItemCount()
						: 0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? (detectionInfo.groupDetectionInfo
				.getRiskItemList().size() > 0 ? detectionInfo.groupDetectionInfo
				.getRiskItemList() : detectionInfo.groupDetectionInfo
				.getOptimizableItemList())
				: (1 == groupPosition ? detectionInfo.groupDetectionInfo
						.getOptimizableItemList() : null);
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		// Example: 3 risks and 0 optimizable gives 1 group, 2 and 4 gives 2, and none gives 0.
		if (detectionInfo.getRiskItemCount() > 0)
			count++;
		if (detectionInfo.getOptimizeItemCount() > 0)
			count++;
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, and positions shift when items are removed.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HealthyDetectionActivity$DetectionExpandableAdapter$GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130903173, null);
			holder = new HealthyDetectionActivity$DetectionExpandableAdapter$GroupViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HealthyDetectionActivity$DetectionExpandableAdapter$GroupViewHolder) convertView.getTag();
		}

		if (groupPosition == 0 && detectionInfo.getRiskItemCount() > 0) {
			holder.titleText.setText(activity.getResources().getString(
					2131231616));
			holder.countText.setText(String.valueOf(detectionInfo
					.getRiskItemCount()));
		} else {
			holder.titleText.setText(activity.getResources().getString(
					2131231615));
			holder.countText.setText(String.valueOf(detectionInfo
					.getOptimizeItemCount()));
		}
		return convertView;
	}
}
