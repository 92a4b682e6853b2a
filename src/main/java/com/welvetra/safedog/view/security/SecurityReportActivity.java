/*
 * Shows one server's attack summary for a chosen date range: serious and common counts, a status
 * text and a two-part ring chart. initViews binds views, reads the Server extra and creates a
 * DateTimePicker spanning today's midnight to now. onAfterCreate starts LoadAttackTrakInfoTask;
 * its queryAttackTrack copies the picker range into public static fields before loading, and its
 * onUI fills the views. Those static fields are read by AttackTypeDistributionActivity's task, so
 * detail screens opened from here query the range of the last load started. Rows open four detail
 * screens, passing the Server or the loaded AttackTrack.
 */
package com.welvetra.safedog.view.security;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.DateTimePicker;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.CircleProgressBar;
import com.welvetra.safedog.domain.security.AttackTrack;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.Calendar;

public class SecurityReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Written in queryAttackTrack at the start of each load and read by other screens' queries; 0
     * until the first load starts.
     */
    public static long mCurrentDateStart = 0;
    
    public static long mCurrentDateEnd = 0;
    
    Server server;
    
    /**
     * Null until showAttackTrack assigns it; passed as the "AttackTrack" extra to
     * AttackTrackActivity.
     */
    AttackTrack attackTrack;
    
    CircleProgressBar progressBar;
    
    TextView seriousCountText;
    
    TextView commonCountText;
    
    TextView statusText;
    
    /**
     * Holds the selected range; its start and end fields are read at the start of every load.
     */
    DateTimePicker dateTimePicker;
    
    private LoadAttackTrakInfoTask loadTask;
    
    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }
    
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.security_report_act);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_service));
    }
    
    @Override
    protected void initViews() {
        seriousCountText = (TextView) this.findViewById(R.id.serious_count_text);
        commonCountText = (TextView) this.findViewById(R.id.common_count_text);
        statusText = (TextView) this.findViewById(R.id.attack_status_text);
        progressBar = (CircleProgressBar) this.findViewById(R.id.attack_circle_progress_bar);
        findViewById(R.id.relative_attack_track).setOnClickListener(this);
        findViewById(R.id.relative_attack_type).setOnClickListener(this);
        findViewById(R.id.relative_geo_dist).setOnClickListener(this);
        findViewById(R.id.relative_attack_trend).setOnClickListener(this);
        // Hidden until showAttackTrack has data to label.
        findViewById(R.id.report_chart_label).setVisibility(View.INVISIBLE);
        server = (Server) this.getIntent().getSerializableExtra("Server");
        // Clears the time fields to get today's midnight, e.g. at 14:35 the start is 00:00:00.000
        // of the same day and the end is the current time.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        dateTimePicker = new DateTimePicker(this, date.getTimeInMillis(), System.currentTimeMillis());
    }
    
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        loadAttackTrackInfo();
    }
    
    /**
     * Public so onRetry can restart through it. Cancels an unfinished task, then starts a new one
     * that uses attack_panel as its loading view.
     */
    public void loadAttackTrackInfo() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAttackTrakInfoTask(this, this, findViewById(R.id.attack_panel));
        // The empty Void array matches the cast in onLoad.
        loadTask.postExecute(new Void[0]);
    }
    
    /**
     * The type, geo and trend rows pass the Server; the track row passes the loaded AttackTrack
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_attack_track:
                Intent i = new Intent(SecurityReportActivity.this, AttackTrackActivity.class);
                i.putExtra("AttackTrack", attackTrack);
                startActivity(i);
                break;
            case R.id.relative_attack_type:
                Intent intent = new Intent(SecurityReportActivity.this, AttackTypeDistributionActivity.class);
                intent.putExtra("Server", server);
                startActivity(intent);
                break;
            case R.id.relative_geo_dist:
                startActivity(new Intent(SecurityReportActivity.this, AttackIpDistributionActivity.class).putExtra(
                        "Server", server));
                break;
            case R.id.relative_attack_trend:
                startActivity(new Intent(SecurityReportActivity.this, AttackTimeTrendActivity.class).putExtra("Server",
                        server));
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.security_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_time:
                dateTimePicker.DataTimePickerDialog(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Static nested task that writes its result into the activity's fields and views through its
     * activity reference.
     */
    static class LoadAttackTrakInfoTask extends LoadAsyncTask {
        final SecurityReportActivity activity;
        
        public LoadAttackTrakInfoTask(SecurityReportActivity activity, Context c, View loadView) {
            super(c, loadView);
            this.activity = activity;
        }
        
        @Override
        protected Object onLoad(Object... params) {
            // The cast holds because loadAttackTrackInfo passes a Void array.
            return queryAttackTrack((Void[]) params);
        }
        
        @Override
        protected void onRetry(View loadView, Object... params) {
            activity.loadAttackTrackInfo();
        }
        
        /**
         * Fills counts and status, then sets up the ring. Common is total minus serious, and any
         * status other than the three known strings, including null, shows the safe text. With a
         * zero total, the ring is full in the null color. With no serious attacks it is 0%; with
         * all attacks serious it is 100%. Otherwise the small arc starts at -(common*180/total)
         * degrees and fills 100 - common*100/total percent, e.g. total 8 and serious 2 give common
         * 6, angle -135 and percent 25.
         */
        protected void showAttackTrack(AttackTrack at) {
            activity.findViewById(R.id.attack_panel).setVisibility(View.VISIBLE);
            activity.attackTrack = at;
            int serious = activity.attackTrack.getSeriousAttackCount();
            int total = activity.attackTrack.getTotalAttackCount();
            activity.seriousCountText.setText(String.valueOf(serious));
            activity.commonCountText.setText(String.valueOf(total - serious));
            String status = "HACKINTO".equals(activity.attackTrack.getStatus()) ? activity
                    .getResources().getString(R.string.status_hackinto)
                    : "ATTACKING_SERIOUS".equals(activity.attackTrack.getStatus()) ? activity
                            .getResources().getString(R.string.status_attacking_serious) : "ATTACKING_COMMON"
                            .equals(activity.attackTrack.getStatus()) ? activity.getResources().getString(
                            R.string.status_attacking_common) : activity.getResources().getString(R.string.status_safe);
            activity.statusText.setText(status);
            // Default colors set before the branches; the zero-total branch overrides both.
            activity.progressBar.setSmallColor(activity.getResources().getColor(R.color.banner_font_selected));
            activity.progressBar.setBigColor(activity.getResources().getColor(R.color.attack_type_detect_color));
            if (total <= 0) {
                activity.progressBar.setPercent(100);
                activity.progressBar.setSeperate(0);
                activity.progressBar.setSmallColor(activity.getResources().getColor(R.color.attack_track_null_color));
                activity.progressBar.setBigColor(activity.getResources().getColor(R.color.attack_track_null_color));
            } else if (serious <= 0) {
                activity.progressBar.setPercent(0);
                activity.progressBar.setSeperate(0);
            } else if ((total - serious) <= 0) {
                activity.progressBar.setPercent(100);
                activity.progressBar.setSeperate(0);
            } else {
                activity.progressBar.setStartAngleSmall((total - serious) * (-180) / total);
                activity.progressBar.setPercent(100 - (total - serious) * 100 / total);
                activity.progressBar.setSeperate(0);
            }
            // The track row appears only when there are time nodes and at least one serious
            // attack.
            if (activity.attackTrack.getTimeNodes() != null
                    && activity.attackTrack.getTimeNodes().size() > 0 && serious > 0) {
                activity.findViewById(R.id.relative_attack_track).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.relative_attack_track).setVisibility(View.GONE);
            }
            activity.findViewById(R.id.report_chart_label).setVisibility(View.VISIBLE);
            // Called after all settings so the ring redraws with them.
            activity.progressBar.startValidate();
        }
        
        /**
         * Publishes the picker range to the static fields before querying, so screens opened later
         * use the same range as this load.
         */
        protected AttackTrack queryAttackTrack(Void... params) {
            mCurrentDateStart = activity.dateTimePicker.mCurrentDateTimeStart;
            mCurrentDateEnd = activity.dateTimePicker.mCurrentDateTimeEnd;
            return AttackTrack.loadAttackTrackInfo(activity.server.getServerId(), mCurrentDateStart,
                    mCurrentDateEnd);
        }
        
        @Override
        protected void onUI(Object docs) {
            showAttackTrack((AttackTrack) docs);
        }
    }
}
