/*
 * Builds a statistics dashboard for a date range and links to four detail screens. initViews binds
 * the views, wires the entry buttons, sets up a DateTimePicker covering today's midnight to now,
 * and starts loading only after AuthorityCheck answers positively. LoadStatisticInfoTask reads the
 * picker's range, records it in the static fields, fetches the data with
 * StatisticsAnalysisInfo.loadStatsHead, and then stores the result and passes it to
 * showStatisticInfo. That method fills the two rings, the node counts and the day-over-day trends.
 * The stored result is the object later handed to AttackCountRankActivity.
 */
package com.welvetra.safedog.view.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.DateTimePicker;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.NormalTwoThreeCircle;
import com.welvetra.safedog.domain.server.StatisticsAnalysisInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.other.AuthorityCheck;
import com.welvetra.safedog.view.other.CheckServerCountCallbak;
import com.welvetra.safedog.view.security.AttackIpDistributionActivity;
import com.welvetra.safedog.view.security.AttackTimeTrendActivity;
import com.welvetra.safedog.view.security.AttackTypeDistributionActivity;

import java.util.Calendar;

public class StatisticAnalysisActivity extends BaseActivity implements OnClickListener{
	
	private NormalTwoThreeCircle seriousCircle;
	private NormalTwoThreeCircle attackCircle;
	private TextView seriousCountText;
	private TextView attackCountText;
	private TextView attackTodayText;
	private TextView attackTrendView;
	private TextView attackChangeText;
	private TextView seriousTodayText;
	private TextView seriousTrendView;
	private TextView seriousChangeText;
	private TextView topServerText;
	private TextView topIpText;
	/**
	 * At most one task is meant to be live, because loadStatisticInfo cancels an unfinished
	 * earlier one before it starts another.
	 */
	private LoadStatisticInfoTask loadTask;
	/**
	 * Stays null until a load returns data, and is the value passed to the rank screen.
	 */
	StatisticsAnalysisInfo statisticInfo;
	
	DateTimePicker datePicker;
	/**
	 * Static fields that each load overwrites with the range it requested, so other classes can
	 * read the most recent range.
	 */
	public static long mCurrentDateStart = 0;
	public static long mCurrentDateEnd = 0;
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_statistics_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_uc));
	}

	@Override
	protected void initViews() {
		seriousCircle = (NormalTwoThreeCircle)findViewById(R.id.statistics_main_serious_circle);
		attackCircle = (NormalTwoThreeCircle)findViewById(R.id.statistics_main_suspecious_circle);
		seriousCountText = (TextView)findViewById(R.id.statistics_main_serious_text);
		attackCountText = (TextView)findViewById(R.id.statistics_main_suspecious_text);
		attackTodayText = (TextView)findViewById(R.id.statistics_main_attack_today_text);
		attackTrendView = (TextView)findViewById(R.id.statistics_main_attack_trend_icon);
		attackChangeText = (TextView)findViewById(R.id.statistics_main_attack_change_text);
		seriousTodayText = (TextView)findViewById(R.id.statistics_main_threat_today_text);
		seriousTrendView = (TextView)findViewById(R.id.statistics_main_threat_trend_icon);
		seriousChangeText = (TextView)findViewById(R.id.statistics_main_threat_change_text);
		topServerText = (TextView)findViewById(R.id.statistics_main_most_attacked_host_text);
		topIpText = (TextView)findViewById(R.id.statistics_main_most_frequency_source_text);
		
		findViewById(R.id.statistics_main_attack_cout_rank).setOnClickListener(this);
		findViewById(R.id.statistics_main_attack_type_distribution).setOnClickListener(this);
		findViewById(R.id.statistics_main_attack_ip_distribution).setOnClickListener(this);
		findViewById(R.id.statistics_main_attack_time_trend).setOnClickListener(this);
		
		// Midnight today in the device's time zone becomes the picker's start, and the current
		// time becomes its end.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		datePicker = new DateTimePicker(this, cal.getTimeInMillis(), System.currentTimeMillis());
		
		// Loading starts only from positiveResponse. On a negative answer, the limit dialog is
		// shown and no task is created.
		AuthorityCheck.getInstance().checkServerCount("/cserverCenter/stats_head.html", new CheckServerCountCallbak(){
			@Override
			public void positiveResponse() {
				loadStatisticInfo();
			}
			@Override
			public void negativeResponse() {
				AuthorityCheck.showServerCountLimitedDlg(StatisticAnalysisActivity.this, true);
			}});
	}
	
	public void loadStatisticInfo(){
		// Also used by retries, so repeated calls leave only the newest task running.
		if((null != loadTask)&&(loadTask.getStatus() != AsyncTask.Status.FINISHED)){
			loadTask.cancel(true);
		}
		loadTask = new LoadStatisticInfoTask(this, this, findViewById(R.id.statistics_main_loading));
		loadTask.postExecute(new Void[0]);
	}
	
	@SuppressLint("NewApi")
	final void showStatisticInfo(StatisticsAnalysisInfo info){
	
		int seriousCount = info.getSeriousAttackServerCount();
		int suspeciousCount = info.getAttackServerCount();
		int safeCount = info.getSafeServerCount();
		
		// A zero sum is replaced by 1 to avoid division by zero, which makes both percentages 0.
		// For example, counts 2/3/5 give a sum of 10, 20% serious and 30% suspicious.
		int countSum = seriousCount+suspeciousCount+safeCount;
		if(countSum <= 0){
			countSum = 1;
		}
		float seriousPercent = (100f*seriousCount)/countSum;
		float susPercent = (100f*suspeciousCount)/countSum;
		seriousCircle.setPercent(seriousPercent);
		// Integer arithmetic. With the same counts, the serious ring starts at 45+360/10=81 and
		// the suspicious ring at 90+540/10=144.
		seriousCircle.setStartAngleSmall(45+180*seriousCount/countSum);
		attackCircle.setPercent(susPercent);
		seriousCircle.startInvalidate();
		attackCircle.setStartAngleSmall(90+180*suspeciousCount/countSum);
		attackCircle.startInvalidate();
		
		seriousCountText.setText(String.valueOf(seriousCount)+getResources().getString(R.string.common_node_quantity));
		attackCountText.setText(String.valueOf(suspeciousCount)+getResources().getString(R.string.common_node_quantity));
		
		int attackToday = info.getAttackCountToday();
		int attackYesterday = info.getAttackCountYesterday();
		int seriousToday = info.getSeriousAttackCountToday();
		int seriousYesterday = info.getSeriousAttackCountYesterday();
		
		attackTodayText.setText(String.valueOf(attackToday));
		// The change is measured against yesterday and truncated. For example, today 15 and
		// yesterday 10 show up 50%, and today 7 and yesterday 10 show down 30%. If yesterday is 0,
		// the text is a fixed 100% when there were attacks today and 0% with the down icon
		// otherwise.
		if(attackYesterday > 0){
			if(attackToday >= attackYesterday){
				attackTrendView.setBackgroundResource(R.drawable.icon_little_up);
				int percent = (attackToday-attackYesterday)*100/attackYesterday;
				attackChangeText.setText(String.valueOf(percent)+"%");
			}else{
				attackTrendView.setBackgroundResource(R.drawable.icon_little_down);
				int percent = (attackYesterday-attackToday)*100/attackYesterday;
				attackChangeText.setText(String.valueOf(percent)+"%");
			}
		}else{
			if(attackToday > 0){
				attackTrendView.setBackgroundResource(R.drawable.icon_little_up);
				attackChangeText.setText("100%");
			}else{
				attackTrendView.setBackgroundResource(R.drawable.icon_little_down);
				attackChangeText.setText("0%");
			}
		}
		
		// Uses the same trend rules as the attack counts, applied to serious attacks.
		seriousTodayText.setText(String.valueOf(seriousToday));
		if(seriousYesterday > 0){
			if(seriousToday >= seriousYesterday){
				seriousTrendView.setBackgroundResource(R.drawable.icon_little_up);
				int percent = (seriousToday-seriousYesterday)*100/seriousYesterday;
				seriousChangeText.setText(String.valueOf(percent)+"%");
			}else{
				seriousTrendView.setBackgroundResource(R.drawable.icon_little_down);
				int percent = (seriousYesterday-seriousToday)*100/seriousYesterday;
				seriousChangeText.setText(String.valueOf(percent)+"%");
			}
		}else{
			if(seriousToday > 0){
				seriousTrendView.setBackgroundResource(R.drawable.icon_little_up);
				seriousChangeText.setText("100%");
			}else{
				seriousTrendView.setBackgroundResource(R.drawable.icon_little_down);
				seriousChangeText.setText("0%");
			}
		}
		
		// The top server is the first list entry, the same one the rank screen shows as row 1.
		if((info.getTopAttackServer() != null)&&(info.getTopAttackServer().size() > 0)){
			topServerText.setText(info.getTopAttackServer().get(0).getServerIp());
		}else{
			topServerText.setText(getResources().getString(R.string.common_empty));
		}
		if(info.getTopAttackIp() != null){
		topIpText.setText(info.getTopAttackIp());	
		}else{
			topIpText.setText(getResources().getString(R.string.common_empty));	
		}
	}

	/**
	 * An inner class, so besides its explicit activity reference it can also write the enclosing
	 * activity's statisticInfo.
	 */
	class LoadStatisticInfoTask extends LoadAsyncTask{
		StatisticAnalysisActivity statisticActivity;
		
		public LoadStatisticInfoTask(StatisticAnalysisActivity sa,
				Context context, View loadingView) {
			super(context, loadingView);
			statisticActivity = sa;
		}

		@Override
		protected Object onLoad(Object... args) {
			return loadStatistics((Void[])args);
		}
		
		@Override
		protected void onUI(Object param) {
			onStatisticsLoaded((StatisticsAnalysisInfo)param);
		}
		
		@Override
		protected void onRetry(View view, Object... args) {
			retryLoad(view, (Void[])args);
		}

		protected StatisticsAnalysisInfo loadStatistics(Void ...params){
			// The range is read when loading, so the most recent picker range is the one that gets
			// fetched.
			long startTime = statisticActivity.datePicker.mCurrentDateTimeStart;
			long endTime = statisticActivity.datePicker.mCurrentDateTimeEnd;
			mCurrentDateStart = startTime;
			mCurrentDateEnd = endTime;
			return StatisticsAnalysisInfo.loadStatsHead(startTime, endTime);
		}
		
		protected void onStatisticsLoaded(final StatisticsAnalysisInfo param){
			// The panel becomes visible even when nothing was returned, and showNoData handles the
			// null case.
			statisticActivity.findViewById(R.id.statistics_main_panel_parent).setVisibility(View.VISIBLE);
			if(param != null){
				statisticInfo = param;
				statisticActivity.showStatisticInfo(param);
			}else{
				showNoData();
			}
		}
		
		/**
		 * Ignores its arguments and restarts through loadStatisticInfo, which cancels any
		 * unfinished task first.
		 */
		protected void retryLoad(View loadingView, Void... params){
			statisticActivity.loadStatisticInfo();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Passes statisticInfo even if it is still null, in which case the rank screen shows its
		// empty view.
		case R.id.statistics_main_attack_cout_rank:
			intent = new Intent(StatisticAnalysisActivity.this, AttackCountRankActivity.class);
			intent.putExtra("StatisticAnalysisInfo", statisticInfo);
			startActivity(intent);
			break;

		case R.id.statistics_main_attack_type_distribution:
			intent = new Intent(StatisticAnalysisActivity.this, AttackTypeDistributionActivity.class);
			// These three screens receive only the IsStatistic flag, with no loaded data.
			intent.putExtra("IsStatistic", true);
			startActivity(intent);
			break;
			
		case R.id.statistics_main_attack_ip_distribution:
			intent = new Intent(StatisticAnalysisActivity.this, AttackIpDistributionActivity.class);
			intent.putExtra("IsStatistic", true);
			startActivity(intent);
			break;
			
		case R.id.statistics_main_attack_time_trend:
			intent = new Intent(StatisticAnalysisActivity.this, AttackTimeTrendActivity.class);
			intent.putExtra("IsStatistic", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.statistic_analysis_action_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the picker dialog, passing 1 as its argument.
		case R.id.statis_date_picker:
			datePicker.DataTimePickerDialog(1);
			break;
		}
		// The base implementation still runs for every item, including the picker item.
		return super.onOptionsItemSelected(item);
	}
}
