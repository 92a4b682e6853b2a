/*
 * Loads attack counts split into three categories (invade, detect, flow) and shows them as a ring
 * chart, per-category totals on three tabs, and up to five ranked bars per category. initViews
 * binds the views and groups each category's five name, count and bar views into parallel lists,
 * then reads the Server and IsStatistic extras. onAfterCreate calls loadData, which starts
 * LoadAttackTypeInfoTask. The task's onLoad queries data using a date range held in static fields
 * of another screen, and its onUI stores the result in attackType, fills the tabs and chart, then
 * calls showDistributionBars and showInvadePanel. Tab clicks later swap which panel is visible.
 */
package com.welvetra.safedog.view.security;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.NormalTwoThreeCircle;
import com.welvetra.safedog.domain.security.AttackType;
import com.welvetra.safedog.domain.security.AttackType.AttackCountDistribution;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.statistics.StatisticAnalysisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the three tab layouts, so onClick must switch on
 * their ids.
 */
public class AttackTypeDistributionActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Ring chart whose small part gets the invade percentage and third part the flow percentage;
     * with no attacks it is filled 100% with the null color instead.
     */
    NormalTwoThreeCircle chart;
    
    /**
     * Null until the load task's showAttackType assigns it; showDistributionBars reads it, so bars
     * can only be drawn after a load has finished.
     */
    AttackType attackType;
    
    /**
     * Kept so loadData can cancel a previous load that has not finished before starting another.
     */
    private LoadAttackTypeInfoTask loadTask;
    
    /**
     * One animation instance shared by all three panels and restarted on whichever panel is shown.
     */
    private Animation tabAnimation;
    
    /**
     * Pixel height for 100dp, the height a bar gets when its value equals the whole category
     * count.
     */
    private int maxBarHeight;
    
    /**
     * Read from the "Server" extra; its id is the query key unless isStatistic is set.
     */
    private Server server;
    
    private LinearLayout invadePanel;
    
    private LinearLayout detectPanel;
    
    private LinearLayout flowPanel;
    
    private TextView invadeTab;
    
    private TextView flowTab;
    
    private TextView detectTab;
    
    private TextView invadeTypeName1;
    
    private TextView invadeTypeName2;
    
    private TextView invadeTypeName3;
    
    private TextView invadeTypeName4;
    
    private TextView invadeTypeName5;
    
    private TextView invadeTypeCount1;
    
    private TextView invadeTypeCount2;
    
    private TextView invadeTypeCount3;
    
    private TextView invadeTypeCount4;
    
    private TextView invadeTypeCount5;
    private TextView detectTypeName1;
    
    private TextView detectTypeName2;
    
    private TextView detectTypeName3;
    
    private TextView detectTypeName4;
    
    private TextView detectTypeName5;
    
    private TextView detectTypeCount1;
    
    private TextView detectTypeCount2;
    
    private TextView detectTypeCount3;
    
    private TextView detectTypeCount4;
    
    private TextView detectTypeCount5;
    
    private TextView flowTypeName1;
    
    private TextView flowTypeName2;
    
    private TextView flowTypeName3;
    
    private TextView flowTypeName4;
    
    private TextView flowTypeName5;
    
    private TextView flowTypeCount1;
    
    private TextView flowTypeCount2;
    
    private TextView flowTypeCount3;
    
    private TextView flowTypeCount4;
    
    private TextView flowTypeCount5;
    
    private ImageView invadeTypeBar1;
    
    private ImageView invadeTypeBar2;
    
    private ImageView invadeTypeBar3;
    
    private ImageView invadeTypeBar4;
    
    private ImageView invadeTypeBar5;
    
    private ImageView flowTypeBar1;
    
    private ImageView flowTypeBar2;
    
    private ImageView flowTypeBar3;
    
    private ImageView flowTypeBar4;
    
    private ImageView flowTypeBar5;
    
    private ImageView detectTypeBar1;
    
    private ImageView detectTypeBar2;
    
    private ImageView detectTypeBar3;
    
    private ImageView detectTypeBar4;
    
    private ImageView detectTypeBar5;
    
    /**
     * The nine lists hold five views each in rank order, so index i shows the i-th entry of a top
     * list; showDistributionBars indexes them by position, so each top list must have at most five
     * entries.
     */
    private List<TextView> invadeNames = new ArrayList<TextView>();
    
    private List<TextView> invadeCounts = new ArrayList<TextView>();
    
    private List<ImageView> invadeBars = new ArrayList<ImageView>();
    
    private List<TextView> detectNames = new ArrayList<TextView>();
    
    private List<TextView> detectCounts = new ArrayList<TextView>();
    
    private List<ImageView> detectBars = new ArrayList<ImageView>();
    
    private List<TextView> flowNames = new ArrayList<TextView>();
    
    private List<TextView> flowCounts = new ArrayList<TextView>();
    
    private List<ImageView> flowBars = new ArrayList<ImageView>();
    
    /**
     * Set from the "IsStatistic" extra; when true the load passes 0 instead of a server id and
     * uses StatisticAnalysisActivity's date range.
     */
    boolean isStatistic = false;
    
    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }
    
    /**
     * findViewById in initViews can only find views once this layout has been set here.
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.attack_type_distribution_act);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_service));
    }
    
    @Override
    protected void initViews() {
        chart = (NormalTwoThreeCircle) this.findViewById(R.id.circleText);
        invadeTab = (TextView) this.findViewById(R.id.invadeTab);
        detectTab = (TextView) this.findViewById(R.id.detectTab);
        flowTab = (TextView) this.findViewById(R.id.flowTab);
        invadePanel = (LinearLayout) this.findViewById(R.id.invadePanel);
        detectPanel = (LinearLayout) this.findViewById(R.id.detectPanel);
        flowPanel = (LinearLayout) this.findViewById(R.id.flowPanel);
        invadeTypeBar1 = (ImageView) this.findViewById(R.id.invadeTypeBar1);
        invadeTypeBar2 = (ImageView) this.findViewById(R.id.invadeTypeBar2);
        invadeTypeBar3 = (ImageView) this.findViewById(R.id.invadeTypeBar3);
        invadeTypeBar4 = (ImageView) this.findViewById(R.id.invadeTypeBar4);
        invadeTypeBar5 = (ImageView) this.findViewById(R.id.invadeTypeBar5);
        invadeTypeName1 = (TextView) this.findViewById(R.id.invadeTypeName1);
        invadeTypeName2 = (TextView) this.findViewById(R.id.invadeTypeName2);
        invadeTypeName3 = (TextView) this.findViewById(R.id.invadeTypeName3);
        invadeTypeName4 = (TextView) this.findViewById(R.id.invadeTypeName4);
        invadeTypeName5 = (TextView) this.findViewById(R.id.invadeTypeName5);
        invadeTypeCount1 = (TextView) this.findViewById(R.id.invadeTypeCount1);
        invadeTypeCount2 = (TextView) this.findViewById(R.id.invadeTypeCount2);
        invadeTypeCount3 = (TextView) this.findViewById(R.id.invadeTypeCount3);
        invadeTypeCount4 = (TextView) this.findViewById(R.id.invadeTypeCount4);
        invadeTypeCount5 = (TextView) this.findViewById(R.id.invadeTypeCount5);
        detectTypeBar1 = (ImageView) this.findViewById(R.id.detectTypeBar1);
        detectTypeBar2 = (ImageView) this.findViewById(R.id.detectTypeBar2);
        detectTypeBar3 = (ImageView) this.findViewById(R.id.detectTypeBar3);
        detectTypeBar4 = (ImageView) this.findViewById(R.id.detectTypeBar4);
        detectTypeBar5 = (ImageView) this.findViewById(R.id.detectTypeBar5);
        detectTypeName1 = (TextView) this.findViewById(R.id.detectTypeName1);
        detectTypeName2 = (TextView) this.findViewById(R.id.detectTypeName2);
        detectTypeName3 = (TextView) this.findViewById(R.id.detectTypeName3);
        detectTypeName4 = (TextView) this.findViewById(R.id.detectTypeName4);
        detectTypeName5 = (TextView) this.findViewById(R.id.detectTypeName5);
        detectTypeCount1 = (TextView) this.findViewById(R.id.detectTypeCount1);
        detectTypeCount2 = (TextView) this.findViewById(R.id.detectTypeCount2);
        detectTypeCount3 = (TextView) this.findViewById(R.id.detectTypeCount3);
        detectTypeCount4 = (TextView) this.findViewById(R.id.detectTypeCount4);
        detectTypeCount5 = (TextView) this.findViewById(R.id.detectTypeCount5);
        flowTypeBar1 = (ImageView) this.findViewById(R.id.flowTypeBar1);
        flowTypeBar2 = (ImageView) this.findViewById(R.id.flowTypeBar2);
        flowTypeBar3 = (ImageView) this.findViewById(R.id.flowTypeBar3);
        flowTypeBar4 = (ImageView) this.findViewById(R.id.flowTypeBar4);
        flowTypeBar5 = (ImageView) this.findViewById(R.id.flowTypeBar5);
        flowTypeName1 = (TextView) this.findViewById(R.id.flowTypeName1);
        flowTypeName2 = (TextView) this.findViewById(R.id.flowTypeName2);
        flowTypeName3 = (TextView) this.findViewById(R.id.flowTypeName3);
        flowTypeName4 = (TextView) this.findViewById(R.id.flowTypeName4);
        flowTypeName5 = (TextView) this.findViewById(R.id.flowTypeName5);
        flowTypeCount1 = (TextView) this.findViewById(R.id.flowTypeCount1);
        flowTypeCount2 = (TextView) this.findViewById(R.id.flowTypeCount2);
        flowTypeCount3 = (TextView) this.findViewById(R.id.flowTypeCount3);
        flowTypeCount4 = (TextView) this.findViewById(R.id.flowTypeCount4);
        flowTypeCount5 = (TextView) this.findViewById(R.id.flowTypeCount5);
        // Loaded once here and reused by every tab switch.
        tabAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tab_down_up);
        findViewById(R.id.invade_layout).setOnClickListener(this);
        findViewById(R.id.detect_layout).setOnClickListener(this);
        findViewById(R.id.flow_layout).setOnClickListener(this);
        // Views are added in order 1 to 5 so list index matches rank; reordering these calls would
        // put entries under the wrong labels.
        detectNames.add(detectTypeName1);
        detectNames.add(detectTypeName2);
        detectNames.add(detectTypeName3);
        detectNames.add(detectTypeName4);
        detectNames.add(detectTypeName5);
        detectCounts.add(detectTypeCount1);
        detectCounts.add(detectTypeCount2);
        detectCounts.add(detectTypeCount3);
        detectCounts.add(detectTypeCount4);
        detectCounts.add(detectTypeCount5);
        detectBars.add(detectTypeBar1);
        detectBars.add(detectTypeBar2);
        detectBars.add(detectTypeBar3);
        detectBars.add(detectTypeBar4);
        detectBars.add(detectTypeBar5);
        
        invadeNames.add(invadeTypeName1);
        invadeNames.add(invadeTypeName2);
        invadeNames.add(invadeTypeName3);
        invadeNames.add(invadeTypeName4);
        invadeNames.add(invadeTypeName5);
        invadeCounts.add(invadeTypeCount1);
        invadeCounts.add(invadeTypeCount2);
        invadeCounts.add(invadeTypeCount3);
        invadeCounts.add(invadeTypeCount4);
        invadeCounts.add(invadeTypeCount5);
        invadeBars.add(invadeTypeBar1);
        invadeBars.add(invadeTypeBar2);
        invadeBars.add(invadeTypeBar3);
        invadeBars.add(invadeTypeBar4);
        invadeBars.add(invadeTypeBar5);
        
        flowNames.add(flowTypeName1);
        flowNames.add(flowTypeName2);
        flowNames.add(flowTypeName3);
        flowNames.add(flowTypeName4);
        flowNames.add(flowTypeName5);
        flowCounts.add(flowTypeCount1);
        flowCounts.add(flowTypeCount2);
        flowCounts.add(flowTypeCount3);
        flowCounts.add(flowTypeCount4);
        flowCounts.add(flowTypeCount5);
        flowBars.add(flowTypeBar1);
        flowBars.add(flowTypeBar2);
        flowBars.add(flowTypeBar3);
        flowBars.add(flowTypeBar4);
        flowBars.add(flowTypeBar5);
        // Converts 100dp to pixels for this screen, e.g. a density of 2.0 gives 200 px.
        maxBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources()
                .getDisplayMetrics());
        server = (Server) this.getIntent().getSerializableExtra("Server");
        // The hasExtra check leaves the default false when the caller did not pass the flag.
        if (getIntent().hasExtra("IsStatistic")) {
            isStatistic = getIntent().getBooleanExtra("IsStatistic", false);
        }
    }
    
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        loadData();
    }
    
    /**
     * Cancels an unfinished earlier task so two loads cannot both write attackType, then starts a
     * new one with this activity as its loading handler and the loading indicator enabled.
     */
    private void loadData() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAttackTypeInfoTask(this, this, true);
        if (isStatistic) {
            // 如果是统计拦截数据，则忽略ServerId
            loadTask.executeParallelly(new Integer[]{0});
        } else {
            // The id travels as params[0], which queryAttackType reads in the non-statistic case.
            loadTask.executeParallelly(new Integer[]{server.getServerId()});
        }
    }
    
    /**
     * For each category, shows one name, count and bar per entry of its top list. A bar's height
     * is maxBarHeight times the entry value divided by the category count, or by the overall total
     * when the category count is zero or less. For example, with maxBarHeight 200, value 30 and
     * count 120, the height is 6000 / 120 = 50 px. Multiplying before dividing keeps integer
     * precision. Slots past the end of a top list are left as they were.
     */
    final void showDistributionBars() {
        // One index is reused for all three loops and is reset to 0 before each.
        int i = 0;
        int total = attackType.getTotalAttackCount();
        List<AttackCountDistribution> invadeTops = attackType.getInvadeAttack().getTop();
        List<AttackCountDistribution> detectTops = attackType.getDetectAttack().getTop();
        List<AttackCountDistribution> flowTops = attackType.getFlowAttack().getTop();
        
        for (AttackCountDistribution distributin : invadeTops) {
            invadeNames.get(i).setVisibility(View.VISIBLE);
            invadeCounts.get(i).setVisibility(View.VISIBLE);
            invadeNames.get(i).setText(distributin.getName());
            invadeCounts.get(i).setText(String.valueOf(distributin.getValue()));
            invadeBars.get(i).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) invadeBars.get(i).getLayoutParams();
            
            // Small shares round down to 0 in integer math, e.g. 200 * 1 / 500 = 0, which the next
            // line raises to 1.
            params.height = maxBarHeight
                    * distributin.getValue()
                    / (attackType.getInvadeAttack().getCount() <= 0 ? total : attackType.getInvadeAttack().getCount());
            params.height = params.height == 0 ? 1 : params.height;// 最小height为1
            invadeBars.get(i).setLayoutParams(params);
            i++;
        }
        
        // Restart at the first slot for the detect category.
        i = 0;
        for (AttackCountDistribution distributin : detectTops) {
            detectNames.get(i).setVisibility(View.VISIBLE);
            detectCounts.get(i).setVisibility(View.VISIBLE);
            detectNames.get(i).setText(distributin.getName());
            detectCounts.get(i).setText(String.valueOf(distributin.getValue()));
            detectBars.get(i).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detectBars.get(i).getLayoutParams();
            
            params.height = maxBarHeight
                    * distributin.getValue()
                    / (attackType.getDetectAttack().getCount() <= 0 ? total : attackType.getDetectAttack().getCount());
            params.height = params.height == 0 ? 1 : params.height;// 最小height为1
            detectBars.get(i).setLayoutParams(params);
            i++;
        }
        
        // Restart at the first slot for the flow category.
        i = 0;
        for (AttackCountDistribution distributin : flowTops) {
            flowNames.get(i).setVisibility(View.VISIBLE);
            flowCounts.get(i).setVisibility(View.VISIBLE);
            flowNames.get(i).setText(distributin.getName());
            flowCounts.get(i).setText(String.valueOf(distributin.getValue()));
            flowBars.get(i).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flowBars.get(i).getLayoutParams();
            
            params.height = maxBarHeight
                    * distributin.getValue()
                    / (attackType.getFlowAttack().getCount() <= 0 ? total : attackType.getFlowAttack().getCount());
            params.height = params.height == 0 ? 1 : params.height;// 最小height为1
            flowBars.get(i).setLayoutParams(params);
            i++;
        }
    }
    
    /**
     * Package-visible because the load task calls it after a successful load. Highlights the
     * invade tab, shows and animates its panel, and hides the other two.
     */
    final void showInvadePanel() {
        invadeTab.setTextColor(this.getResources().getColor(R.color.banner_font_selected));
        detectTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        flowTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        invadePanel.setVisibility(View.VISIBLE);
        invadePanel.startAnimation(tabAnimation);
        detectPanel.setVisibility(View.GONE);
        flowPanel.setVisibility(View.GONE);
    }
    
    /**
     * Same pattern as showInvadePanel, with the detect tab and panel selected.
     */
    private void showDetectPanel() {
        invadeTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        detectTab.setTextColor(this.getResources().getColor(R.color.banner_font_selected));
        flowTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        detectPanel.setVisibility(View.VISIBLE);
        detectPanel.startAnimation(tabAnimation);
        invadePanel.setVisibility(View.GONE);
        flowPanel.setVisibility(View.GONE);
    }
    
    /**
     * Same pattern as showInvadePanel, with the flow tab and panel selected.
     */
    private void showFlowPanel() {
        invadeTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        detectTab.setTextColor(this.getResources().getColor(R.color.detect_item_title));
        flowTab.setTextColor(this.getResources().getColor(R.color.banner_font_selected));
        flowPanel.setVisibility(View.VISIBLE);
        flowPanel.startAnimation(tabAnimation);
        detectPanel.setVisibility(View.GONE);
        invadePanel.setVisibility(View.GONE);
    }
    
    /**
     * Maps each tab layout id to the method that shows its panel; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invade_layout:
                showInvadePanel();
                break;
            case R.id.detect_layout:
                showDetectPanel();
                break;
            case R.id.flow_layout:
                showFlowPanel();
                break;
            default:
                break;
        }
    }
    
    /**
     * Static nested task that reaches the screen through its activity field, both to read
     * isStatistic and to write results into the views.
     */
    static class LoadAttackTypeInfoTask extends SimpleAsyncTask {
        final AttackTypeDistributionActivity activity;
        
        public LoadAttackTypeInfoTask(AttackTypeDistributionActivity activity, ILoading loadingHandler,
                boolean showLoading) {
            super(loadingHandler, showLoading);
            this.activity = activity;
        }
        
        @Override
        protected Object onLoad(Object... params) {
            return queryAttackType((Integer[]) params);
        }
        
        /**
         * In statistic mode params are ignored and StatisticAnalysisActivity's static range is
         * used. Otherwise it passes the server id from params[0] with SecurityReportActivity's
         * static range, which that screen sets each time it starts its own load, so this screen
         * shows the range last loaded there.
         */
        protected AttackType queryAttackType(Integer... params) {
            return activity.isStatistic ? AttackType.loadAttackTypeInfo(StatisticAnalysisActivity.mCurrentDateStart,
                    StatisticAnalysisActivity.mCurrentDateEnd) : AttackType.loadAttackTypeInfo(params[0],
                    SecurityReportActivity.mCurrentDateStart, SecurityReportActivity.mCurrentDateEnd);
        }
        
        @Override
        protected void onUI(Object docs) {
            showAttackType((AttackType) docs);
        }
        
        /**
         * Stores the result on the activity, then branches on the overall total. With no attacks,
         * the tabs show 0, the ring is filled with the null color, the label is hidden and no bars
         * or panel are shown. Otherwise the tabs get each category count and the ring gets invade
         * and flow percentages of the total. For example, invade 30, detect 50 and flow 20 give
         * invadePercent 30 and flowPercent 20. Then the bars are drawn, the invade panel is
         * selected and the three colors are set.
         */
        protected void showAttackType(AttackType at) {
            activity.attackType = at;
            // Zero or negative totals take this branch, which also keeps the percentage division
            // below from dividing by zero.
            if (activity.attackType.getTotalAttackCount() <= 0) {
                activity.invadeTab.setText(String.valueOf(0));
                activity.detectTab.setText(String.valueOf(0));
                activity.flowTab.setText(String.valueOf(0));
                activity.chart.setThirdColor(activity.getResources().getColor(R.color.attack_type_null_color));
                activity.chart.setThirdPercent(100f);
                activity.chart.setPercent(0f);
                activity.findViewById(R.id.chart_label).setVisibility(View.INVISIBLE);
            } else {
                activity.findViewById(R.id.chart_label).setVisibility(View.VISIBLE);
                int invade = activity.attackType.getInvadeAttack().getCount();
                int detect = activity.attackType.getDetectAttack().getCount();
                int flow = activity.attackType.getFlowAttack().getCount();
                activity.invadeTab.setText(String.valueOf(invade));
                activity.detectTab.setText(String.valueOf(detect));
                activity.flowTab.setText(String.valueOf(flow));
                
                // Float math keeps fractions, e.g. 1 of 3 gives 33.33 rather than 33.
                float invadePercent = invade * 100.0f / activity.attackType.getTotalAttackCount();
                float flowPercent = flow * 100.0f / activity.attackType.getTotalAttackCount();
                activity.chart.setPercent(invadePercent);
                activity.chart.setThirdPercent(flowPercent);
                activity.showDistributionBars();
                activity.showInvadePanel();
                activity.chart.setSmallColor(activity.getResources().getColor(R.color.attack_type_invade_color));
                activity.chart.setBigColor(activity.getResources().getColor(R.color.attack_type_detect_color));
                activity.chart.setThirdColor(activity.getResources().getColor(R.color.attack_type_flow_color));
            }
            // Called after every chart setting in both branches so the chart redraws with the new
            // values.
            activity.chart.startInvalidate();
        }
    }
}
