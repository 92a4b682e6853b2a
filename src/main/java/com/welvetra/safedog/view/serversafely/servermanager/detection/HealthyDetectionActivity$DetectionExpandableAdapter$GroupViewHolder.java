package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.view.View;
import android.widget.TextView;

import com.welvetra.safedog.R;

/**
 * Caches a group row's title and count views. It is kept as the row's tag and cast back when the
 * row is reused.
 */
class HealthyDetectionActivity$DetectionExpandableAdapter$GroupViewHolder {
	final HealthyDetectionActivity$DetectionExpandableAdapter adapter;
	TextView titleText;
	TextView countText;

	public HealthyDetectionActivity$DetectionExpandableAdapter$GroupViewHolder(
            HealthyDetectionActivity$DetectionExpandableAdapter adapter, View view) {
		this.adapter = adapter;
		titleText = (TextView) view
				.findViewById(R.id.id_item_detection_workup_group_title);
		countText = (TextView) view
				.findViewById(R.id.id_item_detection_workup_group_count);
	}
}
