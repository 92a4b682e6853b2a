/*
 * Loads the attack time trend for the security report or, in statistics mode, for all servers, and
 * fills in the owning activity's summary. queryTrend reads the date range from static fields of
 * the report or statistics activity, depending on activity.isStatistic. showTrend computes the
 * peak point and the hourly average, writes them into the activity, and only then hands the trend
 * to activity.showTrend. A retry ignores the task's params and calls activity.loadTrend. State is
 * shared through the activity's fields and the two activities' static date ranges.
 */
package com.welvetra.safedog.view.security;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.security.AttackTimeTrend;
import com.welvetra.safedog.domain.security.AttackTimeTrend.TrendPoint;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.statistics.StatisticAnalysisActivity;

import java.util.Calendar;
import java.util.List;

class LoadTimeTrendInfoTask extends LoadAsyncTask {
	
	/**
	 * Fields on this activity are both read (isStatistic, maxView) and written (peakPoint,
	 * averageCount) by this task.
	 */
	final AttackTimeTrendActivity activity;

	public LoadTimeTrendInfoTask(AttackTimeTrendActivity activity, Context context, View contentView) {
		super(context, contentView);
		this.activity = activity;
	}

	@Override
	protected Object onLoad(Object... params) {
		return queryTrend((Integer[]) params);
	}

	@Override
	protected void onUI(Object result) {
		showTrend((AttackTimeTrend) result);
	}

	@Override
	protected void onRetry(View contentView, Object... params) {
		retryLoad(contentView, (Integer[]) params);		
	}	

	/**
	 * params[0] is the server id. It is ignored in statistics mode, which queries all servers for
	 * the statistics date range.
	 */
	protected AttackTimeTrend queryTrend(Integer... params) {
		return activity.isStatistic ? AttackTimeTrend.loadTimeTrend(StatisticAnalysisActivity.mCurrentDateStart, StatisticAnalysisActivity.mCurrentDateEnd) : AttackTimeTrend.loadTimeTrend(params[0], SecurityReportActivity.mCurrentDateStart, SecurityReportActivity.mCurrentDateEnd);
	}	

	protected void showTrend(AttackTimeTrend trend) {
		// The load include is made visible before the data check, so it also shows in the no-data
		// case.
		activity.findViewById(R.id.attractimetrendLoadInclude).setVisibility(View.VISIBLE);
		List<TrendPoint> attackTotal = trend.getAttackTotal();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		 
		// With no total points nothing is computed and the chart is never built.
		if (attackTotal == null || attackTotal.size() <= 0) {
			showNoData();
		} else {
			// Hours from range start to now, or to the range end once now is more than a day past
			// it. Integer division truncates, e.g. 90 minutes counts as 1 hour.
			long dateSpan = System.currentTimeMillis();
			if(activity.isStatistic){
				// Example: with a 7-day range, a now that is 2 days past the end uses the end,
				// giving 168 hours. A now that is 10 hours past the end uses now, giving 178
				// hours.
				if(dateSpan - StatisticAnalysisActivity.mCurrentDateEnd > 86400000){
					dateSpan = StatisticAnalysisActivity.mCurrentDateEnd;
				}
				dateSpan = (dateSpan - StatisticAnalysisActivity.mCurrentDateStart)/1000/60/60;
			}else{
				if(dateSpan - SecurityReportActivity.mCurrentDateEnd > 86400000){
					dateSpan = SecurityReportActivity.mCurrentDateEnd;
				}
				dateSpan = (dateSpan - SecurityReportActivity.mCurrentDateStart)/1000/60/60;
			}
			int totalCount = 0;
			int maxCount = 0;
			for (int j = 0; j < attackTotal.size(); j++) {
				totalCount+=attackTotal.get(j).getCount();
				// <= lets the last of equal maxima become the peak; with non-negative counts a
				// non-empty list always sets peakPoint.
				if (maxCount <= attackTotal.get(j).getCount()){
					maxCount = attackTotal.get(j).getCount();
					activity.peakPoint = attackTotal.get(j);
				}
				  
			}
			// The values are cast to double so the average is not truncated. For example, 100
			// attacks over 8 hours gives 12.5, not 12.
			double totalCountD = (double)totalCount;
			double dateSpanHaveHour = (double)dateSpan;
			
			// Ranges under an hour divide by 1 instead of 0.
			if(dateSpan == 0){
				dateSpanHaveHour = 1;
			}
			
			activity.averageCount = totalCountD / dateSpanHaveHour;
		
			// The peak count is shown followed by the unit string.
			activity.maxView.setText(activity.peakPoint.getCount() + activity.getResources().getString(R.string.unit_count));
			// peakPoint and averageCount must be set before this call.
			activity.showTrend(trend);
		}
	}

	/**
	 * Params are ignored; loadTrend rebuilds them from the activity's state.
	 */
	protected void retryLoad(View contentView, Integer... params) {
		// This reloads through the activity, which rebuilds the date range and server id itself.
		activity.loadTrend();
	}
}
