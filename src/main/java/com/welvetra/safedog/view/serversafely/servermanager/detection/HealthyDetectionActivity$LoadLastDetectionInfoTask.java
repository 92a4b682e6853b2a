package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.DetectionDetail;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * Loads the server's last health check and fills the activity's header and list.
 */
class HealthyDetectionActivity$LoadLastDetectionInfoTask extends LoadAsyncTask {
	final HealthyDetectionActivity activity;

	public HealthyDetectionActivity$LoadLastDetectionInfoTask(
            HealthyDetectionActivity activity, Context context,
			View stateView) {
		super(context, stateView);
		this.activity = activity;
	}

	@Override
	protected Object onLoad(Object... params) {
		return loadDetectionInfo((Integer[]) params);
	}

	protected DetectionDetail loadDetectionInfo(Integer... params) {
		return DetectionDetail.loadLastDetectionDetail(params[0]);
	}

	@Override
	protected void onUI(Object result) {
		showInfo((DetectionDetail) result);
	}

	protected void showInfo(DetectionDetail detectionDetail) {
		// The info layout is shown even when nothing came back, so the no-data state appears
		// inside it.
		activity.findViewById(R.id.id_healthy_layout_info).setVisibility(View.VISIBLE);
		if (detectionDetail != null) {
			updateHealthViews(detectionDetail);
			// Each load builds a fresh adapter, so removals made by earlier optimizes are replaced
			// with server data.
			activity.adapter = new HealthyDetectionActivity$DetectionExpandableAdapter(activity, activity,
					detectionDetail);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			// Expands the first group only when one exists; with no items getGroupCount is 0.
			if (activity.adapter.detectionInfo.getRiskItemCount()
					+ activity.adapter.detectionInfo.getOptimizeItemCount() > 0)
				activity.onGroupClick(activity.listView, null, 0, 0);
		} else {
			showNoData();
		}
	}

	/**
	 * Health -2 hides the result layout and shows no data, but the score fields are still filled.
	 * Values outside -2..1 keep the default colour and leave the label and result layout
	 * untouched.
	 */
	private void updateHealthViews(DetectionDetail detectionDetail) {
		int colorId = 2131296311;
		switch (detectionDetail.getHealthy()) {
		case -2:
			activity.healthText
					.setText(activity.getResources().getString(
							2131231610));
			activity.resultLayout.setVisibility(View.GONE);
			showNoData();
			break;
		case -1:
			activity.healthText
					.setText(activity.getResources().getString(
							2131231611));
			activity.resultLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			colorId = 2131296316;
			activity.healthText
					.setText(activity.getResources().getString(
							2131231612));
			activity.resultLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			colorId = 2131296310;
			activity.healthText
					.setText(activity.getResources().getString(
							2131231613));
			activity.resultLayout.setVisibility(View.VISIBLE);
			break;
		}

		activity.scoreText.setTextColor(activity.getResources().getColor(colorId));
		activity.scoreText.setText(detectionDetail.getScore()
				+ activity.getResources().getString(2131231256));
		activity.scoreCircle.setPercent(detectionDetail.getScore());
		activity.scoreCircle.setBigColor(activity.getResources().getColor(colorId));
		activity.scoreCircle.setStartAngleSmall(detectionDetail.getScore() * 18 / 10 - 315);
		// Redraw starts only after the circle's values are set.
		activity.scoreCircle.startInvalidate();

		activity.riskCountText.setText(activity.getResources().getString(
				2131231614)
				+ detectionDetail.getRiskItemCount()
				+ activity.getResources().getString(2131231257));
		activity.optimizeCountText.setText(activity.getResources().getString(
				2131231615)
				+ detectionDetail.getOptimizeItemCount()
				+ activity.getResources().getString(2131231257));
		activity.cardDrawable.setStroke(2, activity.getResources().getColor(colorId));
		if (Build.VERSION.SDK_INT < 16) {
			activity.riskCountText.setBackgroundDrawable(activity.cardDrawable);
			activity.optimizeCountText.setBackgroundDrawable(activity.cardDrawable);
		} else {
			activity.riskCountText.setBackground(activity.cardDrawable);
			activity.optimizeCountText.setBackground(activity.cardDrawable);
		}
		activity.riskCountText.setTextColor(activity.getResources().getColor(colorId));
		activity.optimizeCountText.setTextColor(activity.getResources().getColor(colorId));

		// Only the load path sets the check time; updateViews leaves it alone.
		activity.timeText.setText(detectionDetail.getTime());
	}

	@Override
	protected void onRetry(View stateView, Object... params) {
		reload(stateView, (Integer[]) params);
	}

	/**
	 * Ignores its arguments and reloads through the activity, which cancels any running load and
	 * reads the server id again.
	 */
	protected void reload(View stateView, Integer... params) {
		activity.loadLastDetectionInfo();
	}

	@Override
	protected void onHandleError(String errorCode) {
		// Turns the code into a message before the base class handles it.
		super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
	}
}
