package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvetra.safedog.R;

/**
 * Caches a child row's views once per inflated row. getChildView stores it as the row's tag and
 * casts it back on reuse, so child rows must carry only this tag.
 */
class HealthyDetectionActivity$DetectionExpandableAdapter$ChildViewHolder {
	final HealthyDetectionActivity$DetectionExpandableAdapter adapter;
	TextView descText;
	TextView actionText;
	ProgressBar progressBar;
	FrameLayout actionContainer;

	public HealthyDetectionActivity$DetectionExpandableAdapter$ChildViewHolder(
            HealthyDetectionActivity$DetectionExpandableAdapter adapter, View view) {
		this.adapter = adapter;
		descText = (TextView) view
				.findViewById(R.id.id_item_detection_workup_desc);
		actionText = (TextView) view
				.findViewById(R.id.id_item_detection_workup_action);
		progressBar = (ProgressBar) view
				.findViewById(R.id.id_item_detection_workup_bar);
		actionContainer = (FrameLayout) view
				.findViewById(R.id.id_item_detection_workup_container);
	}
}
