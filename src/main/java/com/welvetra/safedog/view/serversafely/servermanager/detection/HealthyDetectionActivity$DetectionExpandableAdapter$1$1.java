package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Confirm action of the optimize dialog.
 */
class HealthyDetectionActivity$DetectionExpandableAdapter$1$1 implements DialogInterface.OnClickListener {
	final HealthyDetectionActivity$DetectionExpandableAdapter$1 outer;
	private final View view;
	private final ProgressBar progressBar;
	private final int type;

	HealthyDetectionActivity$DetectionExpandableAdapter$1$1(HealthyDetectionActivity$DetectionExpandableAdapter$1 outer,
															View view, ProgressBar progressBar, int type) {
		this.outer = outer;
		this.view = view;
		this.progressBar = progressBar;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hides the clicked action and shows its row's progress bar. The row is reset only when it
		// is rebound after notifyDataSetChanged.
		view.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		outer.adapter.activity.optimizeItem(type);
	}
}
