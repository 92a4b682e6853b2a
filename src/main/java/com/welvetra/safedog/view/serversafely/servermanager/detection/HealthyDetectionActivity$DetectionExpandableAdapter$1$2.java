package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.DialogInterface;

class HealthyDetectionActivity$DetectionExpandableAdapter$1$2 implements DialogInterface.OnClickListener {
	final HealthyDetectionActivity$DetectionExpandableAdapter$1 outer;

	HealthyDetectionActivity$DetectionExpandableAdapter$1$2(
            HealthyDetectionActivity$DetectionExpandableAdapter$1 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog. No optimize starts and the row stays as it was.
		dialog.cancel();
	}

}
