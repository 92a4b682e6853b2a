package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.widget.Toast;

import com.base.commons.App;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.DetectionDetail;
import com.welvetra.safedog.domain.server.DetectionOptimizeInfo;
import com.welvetra.safedog.view.serversafely.servermanager.ServerMainPageActivity;

import java.util.List;

/**
 * Asks the server to fix one item by type. It then removes that item locally and adds its points
 * to the score without reloading.
 */
class HealthyDetectionActivity$OptimizeWorkupItemTask extends SimpleAsyncTask {
	private int itemType;
	final HealthyDetectionActivity activity;

	public HealthyDetectionActivity$OptimizeWorkupItemTask(
			HealthyDetectionActivity activity, ILoading loading,
			boolean isShowProgressBar) {
		super(loading, isShowProgressBar);
		this.activity = activity;
	}

	@Override
	protected Object onLoad(Object... params) {
		return optimizeWorkupItem((Integer[]) params);
	}

	protected DetectionOptimizeInfo optimizeWorkupItem(Integer... params) {
		// Kept so showResult can find the item that was optimized.
		itemType = params[0];
		return DetectionOptimizeInfo.optimizeWorkupItem(
				activity.server.getServerId(), params[0]);
	}

	@Override
	protected void onUI(Object result) {
		showResult((DetectionOptimizeInfo) result);
	}

	protected void showResult(DetectionOptimizeInfo detectionOptimizeInfo) {
		if (detectionOptimizeInfo.isSuccess()) {
			// 优化成功，更新界面
			boolean isRiskItem = true;
			// Risk items are searched first; the optimizable list is searched only when no risk
			// item matches. If neither list matches, the views still refresh and the success toast
			// still shows.
			List<DetectionDetail.WorkUpItems> riskItems = activity.adapter.detectionInfo.groupDetectionInfo
					.getRiskItemList();
			for (DetectionDetail.WorkUpItems workUpItems : riskItems) {
				if (workUpItems.getType() == itemType) {
					// Breaking right after remove stops the for-each before it can throw
					// ConcurrentModificationException.
					riskItems.remove(workUpItems);
					// Example: a score of 85 plus 10 points gives 95, which is health 1.
					int newScore = activity.adapter.detectionInfo.getScore()
							+ workUpItems.getPoint();
					activity.adapter.detectionInfo.setScore(newScore);
					activity.adapter.detectionInfo.setHealthy(activity
							.healthyFromScore(newScore));
					activity.adapter.detectionInfo.groupDetectionInfo
							.setRiskItemList(riskItems);
					// The count must drop with the list, because the adapter sizes groups from the
					// counts.
					activity.adapter.detectionInfo
							.setRiskItemCount(activity.adapter.detectionInfo
									.getRiskItemCount() - 1);
					isRiskItem = false;
					activity.scoreCircle.startInvalidate();
					// Flags the new score for the main page when that screen exists.
					if (null != ServerMainPageActivity.mServermainPageActivity) {
						ServerMainPageActivity.mServermainPageActivity.mScoreChanged = true;
						ServerMainPageActivity.mServermainPageActivity.mNewScore = newScore;
					}
					break;
				}
			}
			if (isRiskItem) {
				List<DetectionDetail.WorkUpItems> optimizableWorkupItems = activity.adapter.detectionInfo.groupDetectionInfo
						.getOptimizableItemList();
				for (DetectionDetail.WorkUpItems workUpItems : optimizableWorkupItems) {
					if (workUpItems.getType() == itemType) {
						optimizableWorkupItems.remove(workUpItems);
						int newScore = activity.adapter.detectionInfo.getScore()
								+ workUpItems.getPoint();
						activity.adapter.detectionInfo.setScore(newScore);
						activity.adapter.detectionInfo.setHealthy(activity
								.healthyFromScore(newScore));
						activity.adapter.detectionInfo.groupDetectionInfo
								.setOptimizableItemList(optimizableWorkupItems);
						activity.adapter.detectionInfo.setOptimizeItemCount(
										activity.adapter.detectionInfo.getOptimizeItemCount() - 1);
						if (null != ServerMainPageActivity.mServermainPageActivity) {
							ServerMainPageActivity.mServermainPageActivity.mScoreChanged = true;
							ServerMainPageActivity.mServermainPageActivity.mNewScore = newScore;
						}
						break;
					}
				}
			}
			// Refresh before updateViews. Rebinding also resets the row's progress bar.
			activity.adapter.notifyDataSetChanged();
			activity.updateViews(activity.adapter.detectionInfo);
			Toast.makeText(
					activity,
					activity.getResources().getString(
							2131231618),
					Toast.LENGTH_SHORT).show();
		} else {
			// Refresh on failure too, so the row leaves its progress state.
			activity.adapter.notifyDataSetChanged();
			ToastHelper.toast(App.getApplication(),
					detectionOptimizeInfo.getErrorMsg());
		}
	}

	@Override
	protected void onHandleError(String errorCode) {
		super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		activity.adapter.notifyDataSetChanged(); // 刷新界面，改变状态
	}
}
