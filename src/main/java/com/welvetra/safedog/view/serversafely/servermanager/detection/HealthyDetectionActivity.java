package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.NormalTwoThreeCircle;
import com.welvetra.safedog.domain.server.DetectionDetail;
import com.welvetra.safedog.domain.server.Server;

/**
 * Screen for one server's last health check. It shows a score circle, a health label, risk and
 * optimize counts, and an expandable list of items grouped by kind.
 */
public class HealthyDetectionActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {
    TextView scoreText;
    TextView healthText;
    TextView riskCountText;
    TextView optimizeCountText;
    TextView timeText;
    NormalTwoThreeCircle scoreCircle;
    LinearLayout resultLayout;
    /**
     * Both count texts use this one drawable as their background, so a stroke change shows on
     * both.
     */
    GradientDrawable cardDrawable;
    ExpandableListView listView;
    HealthyDetectionActivity$DetectionExpandableAdapter adapter;
    Server server;

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

    private HealthyDetectionActivity$LoadLastDetectionInfoTask loadTask;
    private HealthyDetectionActivity$OptimizeWorkupItemTask optimizeTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(2130903085);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(2130837640));
        // 获取上级Activity传递过来的数据
        Intent intent = getIntent();
        // The "Server" extra must be present, because loading and optimizing read the server id
        // from it.
        server = (Server) intent.getSerializableExtra("Server");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        loadLastDetectionInfo();
    }

    @Override
    protected void initViews() {
        scoreText = (TextView) this.findViewById(R.id.healthy_score);
        healthText = (TextView) this.findViewById(R.id.healthy_health_percent);
        riskCountText = (TextView) this.findViewById(R.id.healthy_risk_count);
        optimizeCountText = (TextView) this.findViewById(R.id.healthy_optimize_count);
        timeText = (TextView) this.findViewById(R.id.healthy_last_time);
        scoreCircle = (NormalTwoThreeCircle) this.findViewById(R.id.healthy_score_circle);
        resultLayout = (LinearLayout) this.findViewById(R.id.healthy_layout_result);
        cardDrawable = new GradientDrawable();
        cardDrawable.setCornerRadius(30.0F);
        cardDrawable.setColor(Color.parseColor("#ffffffff"));
        listView = (ExpandableListView) this.findViewById(R.id.category_grid_view);
        listView.setOnGroupClickListener(this);
        listView.setFooterDividersEnabled(false);// 不显示尾部分割线
        listView.setDividerHeight(0);// 不显示分割线
    }

    /**
     * Cancels an unfinished optimize so only the latest request drives the UI. Passing false means
     * the task shows no progress bar of its own; the row's progress bar marks the work instead.
     */
    void optimizeItem(int itemType) {
        if (optimizeTask != null && optimizeTask.getStatus() != AsyncTask.Status.FINISHED)
            optimizeTask.cancel(true);
        optimizeTask = new HealthyDetectionActivity$OptimizeWorkupItemTask(this, this, false);
        optimizeTask.execute(new Integer[]{itemType});
    }

    /**
     * Same cancel-and-replace rule as optimizeItem. The load task's retry also comes through here.
     */
    final void loadLastDetectionInfo() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
        loadTask = new HealthyDetectionActivity$LoadLastDetectionInfoTask(this, this, findViewById(R.id.id_healthy_layout_info));
        loadTask.postExecute(new Integer[]{server.getServerId()});
    }

    /**
     * Every group click is consumed, so the list's default toggle never runs. The load task calls
     * this with a null view, so v must stay unused.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            // Refresh before expanding so the child counts reflect items removed by an optimize.
            adapter.notifyDataSetChanged();
            ViewUtil.expandListGroup(listView, groupPosition);
        }
        return true;
    }

    /**
     * Mirrors the score part of updateHealthViews in the load task, so keep colours and texts in
     * step. A health value outside -2..1 keeps the default colour and the old label.
     */
    void updateViews(DetectionDetail detectionDetail) {
        int colorId = 2131296311;
        switch (detectionDetail.getHealthy()) {
            case -2:
                healthText.setText(getResources().getString(2131231610));
                break;
            case -1:
                healthText.setText(getResources().getString(2131231611));
                break;
            case 0:
                colorId = 2131296316;
                healthText.setText(getResources().getString(2131231612));
                break;
            case 1:
                colorId = 2131296310;
                healthText.setText(getResources().getString(2131231613));
                break;
        }

        scoreText.setTextColor(getResources().getColor(colorId));
        scoreText.setText(detectionDetail.getScore() + getResources().getString(2131231256));
        scoreCircle.setPercent(detectionDetail.getScore());
        scoreCircle.setBigColor(getResources().getColor(colorId));
        // Start angle from the score in integer maths: 100 gives 180 - 315 = -135, 55 gives 99 -
        // 315 = -216, and 0 gives -315.
        scoreCircle.setStartAngleSmall(detectionDetail.getScore() * 18 / 10 - 315);

        riskCountText.setText(getResources().getString(2131231614) + detectionDetail.getRiskItemCount() + getResources().getString(2131231257));
        optimizeCountText.setText(getResources().getString(2131231615) + detectionDetail.getOptimizeItemCount() + getResources().getString(2131231257));
        cardDrawable.setStroke(2, getResources().getColor(colorId));
        // setBackground exists only from API 16.
        if (Build.VERSION.SDK_INT < 16) {
            riskCountText.setBackgroundDrawable(cardDrawable);
            optimizeCountText.setBackgroundDrawable(cardDrawable);
        } else {
            riskCountText.setBackground(cardDrawable);
            optimizeCountText.setBackground(cardDrawable);
        }
        riskCountText.setTextColor(getResources().getColor(colorId));
        optimizeCountText.setTextColor(getResources().getColor(colorId));
    }

    // 按分数换算健康等级
    final int healthyFromScore(int score) {
        // 95 gives 1, 60 gives 0, 59 and 0 give -1, and any negative score gives -2. This is used
        // to recompute health after an optimize changes the score.
        return score >= 90 ? 1
                : score >= 60 ? 0
                : score >= 0 ? -1
                : -2;
    }
}
