package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Reads the item type and progress bar from the clicked view's tags. A reused row therefore acts
 * on the item it was last bound to.
 */
class HealthyDetectionActivity$DetectionExpandableAdapter$1 implements View.OnClickListener {
	final HealthyDetectionActivity$DetectionExpandableAdapter adapter;

	HealthyDetectionActivity$DetectionExpandableAdapter$1(HealthyDetectionActivity$DetectionExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// String.valueOf then parse accepts an Integer or a String tag. A missing tag becomes
		// "null" and throws NumberFormatException.
		final int itemType = Integer.parseInt(String.valueOf(view
				.getTag(2131623948)));
		final ProgressBar progressBar = (ProgressBar) view
				.getTag(2131623949);
		new AlertDialog.Builder(
				adapter.activity)
				.setTitle(2131231251)
				.setMessage(2131231617)
				.setPositiveButton(
						2131231252,
						new HealthyDetectionActivity$DetectionExpandableAdapter$1$1(this, view, progressBar, itemType))
				.setNegativeButton(
						2131231253,
						new HealthyDetectionActivity$DetectionExpandableAdapter$1$2(this)).show();
	}
}
