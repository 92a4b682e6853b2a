/*
 * Shows the latest health check of one server and lets the user optimize single items from it. A
 * load task fetches the last detection detail by server id and fills the score, health level, the
 * risk and optimizable counts, the time, and an expandable list of items. Tapping an item's action
 * opens a confirm dialog, then an optimize task runs for that item type. On success that task
 * changes the adapter's DetectionDetail in place: it drops the item, adds its points to the score,
 * recomputes the level and, when the main page instance exists, passes the new score to it. The
 * views set up by initViews and the adapter are shared by both tasks, so they must exist before
 * either task reaches its UI step.
 */
package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.App;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.NormalTwoThreeCircle;
import com.welvetra.safedog.domain.server.DetectionDetail;
import com.welvetra.safedog.domain.server.DetectionOptimizeInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.serversafely.servermanager.ServerMainPageActivity;

import java.util.List;

/**
 * Implements the group click listener itself so it can decide how groups expand and collapse.
 */
public class HealthyDetectionActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener {
    /**
     * These view fields are found once in initViews and written both by updateViews and by the
     * load task's updateHealthViews.
     */
    TextView scoreText;
    TextView healthText;
    TextView riskCountText;
    TextView optimizeCountText;
    TextView timeText;
    NormalTwoThreeCircle scoreCircle;
    LinearLayout resultLayout;
    /**
     * One drawable instance is the background of both count labels, so changing its stroke colour
     * restyles both at once.
     */
    GradientDrawable cardDrawable;
    ExpandableListView listView;
    /**
     * Stays null until a load succeeds with a non-null detail, and each later successful load
     * replaces it; onGroupClick and the optimize task use it.
     */
    DetectionExpandableAdapter adapter;
    /**
     * Read from the "Server" intent extra; its id keys both the load request and the optimize
     * request.
     */
    Server server;

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

    /**
     * Holds at most one task of each kind; starting a new one cancels an unfinished one first.
     */
    private LoadLastDetectionInfoTask loadTask;
    private OptimizeWorkupItemTask optimizeTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_healthy_detection);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_action_bar_bg));
        // 获取上级Activity传递过来的数据
        Intent intent = getIntent();
        // If the extra is missing this stays null, and loadLastDetectionInfo then throws when it
        // calls getServerId.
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
        // A rounded card with a 30 px corner radius and an opaque white fill; the stroke colour is
        // added later from the health level.
        cardDrawable = new GradientDrawable();
        cardDrawable.setCornerRadius(30.0F);
        cardDrawable.setColor(Color.parseColor("#ffffffff"));
        listView = (ExpandableListView) this.findViewById(R.id.category_grid_view);
        // Group taps go to onGroupClick, which consumes them and takes over the default expand and
        // collapse.
        listView.setOnGroupClickListener(this);
        listView.setFooterDividersEnabled(false);// 不显示尾部分割线
        listView.setDividerHeight(0);// 不显示分割线
    }

    /**
     * Passes false for the progress flag because the row's own progress bar, shown by
     * ConfirmListener, marks the running work; the type goes in a one-element Integer array that
     * optimizeWorkupItem reads as params[0].
     */
    void optimizeItem(int itemType) {
        if (optimizeTask != null && optimizeTask.getStatus() != AsyncTask.Status.FINISHED)
            optimizeTask.cancel(true);
        optimizeTask = new OptimizeWorkupItemTask(this, this, false);
        optimizeTask.execute(new Integer[]{itemType});
    }

    /**
     * Called at start-up and again from the load task's retry; the info layout is handed over as
     * the task's state view.
     */
    final void loadLastDetectionInfo() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
        loadTask = new LoadLastDetectionInfoTask(this, this, findViewById(R.id.id_healthy_layout_info));
        loadTask.postExecute(new Integer[]{server.getServerId()});
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            adapter.notifyDataSetChanged();
            ViewUtil.expandListGroup(listView, groupPosition);
        }
        return true;
    }

    /**
     * Repaints the summary after an optimization, with the same colour and text rules as
     * updateHealthViews, but leaves the result layout's visibility, the time text and the circle
     * redraw alone. Level -2, or any value outside -2..1, keeps the healthy_bad colour. A value
     * outside -2..1 also leaves the old health text in place.
     */
    void updateViews(DetectionDetail detectionDetail) {
        int colorId = R.color.healthy_bad;
        switch (detectionDetail.getHealthy()) {
            case -2:
                healthText.setText(getResources().getString(R.string.detection_health_none));
                break;
            case -1:
                healthText.setText(getResources().getString(R.string.detection_health_ill));
                break;
            case 0:
                colorId = R.color.healthy_fair;
                healthText.setText(getResources().getString(R.string.detection_health_sub));
                break;
            case 1:
                colorId = R.color.healthy_good;
                healthText.setText(getResources().getString(R.string.detection_health_good));
                break;
        }

        scoreText.setTextColor(getResources().getColor(colorId));
        // The score is shown as the number followed by the unit string.
        scoreText.setText(detectionDetail.getScore() + getResources().getString(R.string.detection_score_unit));
        scoreCircle.setPercent(detectionDetail.getScore());
        scoreCircle.setBigColor(getResources().getColor(colorId));
        // Gives a start angle of score × 1.8 − 315 with integer division, e.g. 75 → 1350/10 = 135
        // → −180, and 100 → 180 → −135.
        scoreCircle.setStartAngleSmall(detectionDetail.getScore() * 18 / 10 - 315);

        riskCountText.setText(getResources().getString(R.string.detection_risk_prefix) + detectionDetail.getRiskItemCount() + getResources().getString(R.string.detection_item_unit));
        optimizeCountText.setText(getResources().getString(R.string.detection_optimizable) + detectionDetail.getOptimizeItemCount() + getResources().getString(R.string.detection_item_unit));
        // A 2 px stroke in the level colour on the shared card drawable.
        cardDrawable.setStroke(2, getResources().getColor(colorId));
        // View.setBackground exists only from API 16 (Jelly Bean); older devices use the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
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
        return score >= 90 ? 1
                : score >= 60 ? 0
                : score >= 0 ? -1
                : -2;
    }

    /**
     * Only non-empty categories become groups. With risk items present, group 0 is risks and group
     * 1 is optimizable items; with none, group 0 is optimizable items. The counts come from
     * getRiskItemCount and getOptimizeItemCount, but the children come from the lists, so both
     * must change together, as the optimize task does.
     */
    static class DetectionExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        public DetectionDetail detectionInfo;
        final HealthyDetectionActivity activity;

        public DetectionExpandableAdapter(HealthyDetectionActivity activity, Context context,
                                          DetectionDetail detectionInfo) {
            this.activity = activity;
            this.context = context;
            this.detectionInfo = detectionInfo;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Same group mapping as getGroup, e.g. with an empty risk list, (0, 2) returns the
            // third optimizable item; any group past 1 gives null.
            DetectionDetail.GroupDetectionInfo groupDetectionInfo = detectionInfo.getGroupDetectionInfo();
            return groupPosition == 0
                    ? (groupDetectionInfo.getRiskItemList().size() > 0
                            ? groupDetectionInfo.getRiskItemList().get(childPosition)
                            : groupDetectionInfo.getOptimizableItemList().get(childPosition))
                    : (1 == groupPosition ? groupDetectionInfo.getOptimizableItemList().get(childPosition) : null);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // A new row is inflated only when there is no recycled view; its holder rides in the
            // view tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_detection_workup_child, null);
                holder = new ChildViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // getChild never returns null for the groups getGroupCount allows, so this cast and
            // the calls below rely on the positions staying in range.
            DetectionDetail.WorkUpItems workUpItem = (DetectionDetail.WorkUpItems) getChild(groupPosition, childPosition);
            holder.descText.setText(workUpItem.getDesc());
            // Only items with this flag get an action; the others hide the whole action container.
            if (workUpItem.isHasOpen()) {
                holder.actionContainer.setVisibility(View.VISIBLE);
                holder.actionText.setVisibility(View.VISIBLE);
                // Each bind resets the row to action text shown and progress hidden. So after
                // notifyDataSetChanged a row left spinning by ConfirmListener goes back to its
                // action.
                holder.progressBar.setVisibility(View.INVISIBLE);
                // The item type and this row's progress bar are stored on the action view, so the
                // listener reads them at click time rather than at bind time.
                holder.actionText.setTag(R.id.tag_workup_item_type, workUpItem.getType());
                holder.actionText.setTag(R.id.tag_workup_progress, holder.progressBar);
                holder.actionText.setOnClickListener(new OptimizeClickListener(this));
            } else {
                holder.actionContainer.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Example: 0 risks and 3 optimizable items give 3 for group 0 and 0 for group 1; 2
            // risks and 3 optimizable give 2 and 3.
            return groupPosition == 0
                    ? (detectionInfo.getRiskItemCount() > 0 ? detectionInfo.getRiskItemCount()
                            : detectionInfo.getOptimizeItemCount())
                    : (1 == groupPosition ? detectionInfo.getOptimizeItemCount() : 0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the whole item list for the group, or null past group 1.
            return groupPosition == 0
                    ? (detectionInfo.groupDetectionInfo.getRiskItemList().size() > 0
                            ? detectionInfo.groupDetectionInfo.getRiskItemList()
                            : detectionInfo.groupDetectionInfo.getOptimizableItemList())
                    : (1 == groupPosition ? detectionInfo.groupDetectionInfo.getOptimizableItemList() : null);
        }

        @Override
        public int getGroupCount() {
            // Gives 0, 1 or 2, e.g. risk count 0 and optimize count 4 give 1, so only group 0
            // exists.
            int count = 0;
            if (detectionInfo.getRiskItemCount() > 0)
                count++;
            if (detectionInfo.getOptimizeItemCount() > 0)
                count++;
            return count;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; the only way to act on a row is its action view's click
            // listener.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift when the optimize task removes an item.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_detection_workup_group, null);
                holder = new GroupViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Uses the same rule as the children: group 0 shows risks only when risk items exist,
            // and any other case shows the optimizable title and count.
            if (groupPosition == 0 && detectionInfo.getRiskItemCount() > 0) {
                holder.titleText.setText(activity.getString(R.string.detection_risk_group));
                holder.countText.setText(String.valueOf(detectionInfo.getRiskItemCount()));
            } else {
                holder.titleText.setText(activity.getString(R.string.detection_optimizable));
                holder.countText.setText(String.valueOf(detectionInfo.getOptimizeItemCount()));
            }
            return convertView;
        }

        /**
         * Keeps the row's subviews so rebinding a recycled view skips the lookups.
         */
        static class ChildViewHolder {
            final DetectionExpandableAdapter adapter;
            TextView descText;
            TextView actionText;
            ProgressBar progressBar;
            FrameLayout actionContainer;

            public ChildViewHolder(DetectionExpandableAdapter adapter, View view) {
                this.adapter = adapter;
                descText = (TextView) view.findViewById(R.id.id_item_detection_workup_desc);
                actionText = (TextView) view.findViewById(R.id.id_item_detection_workup_action);
                progressBar = (ProgressBar) view.findViewById(R.id.id_item_detection_workup_bar);
                actionContainer = (FrameLayout) view.findViewById(R.id.id_item_detection_workup_container);
            }
        }

        /**
         * Keeps the group row's title and count views for rebinding.
         */
        static class GroupViewHolder {
            final DetectionExpandableAdapter adapter;
            TextView titleText;
            TextView countText;

            public GroupViewHolder(DetectionExpandableAdapter adapter, View view) {
                this.adapter = adapter;
                titleText = (TextView) view.findViewById(R.id.id_item_detection_workup_group_title);
                countText = (TextView) view.findViewById(R.id.id_item_detection_workup_group_count);
            }
        }

        /**
         * Opens the optimize dialog for a row's action. Reads the item type and progress bar from the
         * clicked view's tags, so a reused row acts on the item it was last bound to.
         */
        static class OptimizeClickListener implements View.OnClickListener {
            final DetectionExpandableAdapter adapter;

            OptimizeClickListener(DetectionExpandableAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View view) {
                // The tag holds the Integer set in getChildView; it goes through String.valueOf
                // and then parseInt back to an int.
                final int itemType = Integer.parseInt(String.valueOf(view.getTag(R.id.tag_workup_item_type)));
                final ProgressBar progressBar = (ProgressBar) view.getTag(R.id.tag_workup_progress);
                // The dialog takes the activity as its context, through the adapter, because a
                // dialog needs an activity window.
                new AlertDialog.Builder(adapter.activity)
                        .setTitle(R.string.detection_optimize_title)
                        .setMessage(R.string.detection_optimize_confirm)
                        .setPositiveButton(R.string.detection_optimize_ok,
                                new ConfirmListener(this, view, progressBar, itemType))
                        .setNegativeButton(R.string.detection_optimize_cancel,
                                new CancelListener(this)).show();
            }

            /**
             * Swaps the clicked action view for its progress bar before starting the task; both go
             * back to normal on the next bind after the task reports.
             */
            static class ConfirmListener implements DialogInterface.OnClickListener {
                final OptimizeClickListener outer;
                private final View view;
                private final ProgressBar progressBar;
                private final int type;

                ConfirmListener(OptimizeClickListener outer, View view, ProgressBar progressBar, int type) {
                    this.outer = outer;
                    this.view = view;
                    this.progressBar = progressBar;
                    this.type = type;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hides only the action text, the view that was clicked, and leaves its
                    // container visible so the progress bar in it can show.
                    view.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    outer.adapter.activity.optimizeItem(type);
                }
            }

            /**
             * Only closes the dialog; the row is left untouched.
             */
            static class CancelListener implements DialogInterface.OnClickListener {
                final OptimizeClickListener outer;

                CancelListener(OptimizeClickListener outer) {
                    this.outer = outer;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
        }
    }

    /**
     * Loads the last detection detail in the background and shows it. The state view is the info
     * layout that the base task uses for its loading and retry state.
     */
    static class LoadLastDetectionInfoTask extends LoadAsyncTask {
        final HealthyDetectionActivity activity;

        public LoadLastDetectionInfoTask(HealthyDetectionActivity activity, Context context, View stateView) {
            super(context, stateView);
            this.activity = activity;
        }

        @Override
        protected Object onLoad(Object... params) {
            // The activity passes an Integer[] as the varargs array, so this cast holds and
            // params[0] is the server id.
            return loadDetectionInfo((Integer[]) params);
        }

        protected DetectionDetail loadDetectionInfo(Integer... params) {
            return DetectionDetail.loadLastDetectionDetail(params[0]);
        }

        @Override
        protected void onUI(Object result) {
            showInfo((DetectionDetail) result);
        }

        /**
         * Makes the info layout visible first. A null detail shows the no-data state; otherwise a
         * new adapter replaces any earlier one and group 0 is opened when there is at least one
         * item.
         */
        protected void showInfo(DetectionDetail detectionDetail) {
            activity.findViewById(R.id.id_healthy_layout_info).setVisibility(View.VISIBLE);
            if (detectionDetail != null) {
                updateHealthViews(detectionDetail);
                activity.adapter = new DetectionExpandableAdapter(activity, activity, detectionDetail);
                activity.listView.setAdapter(activity.adapter);
                activity.adapter.notifyDataSetChanged();
                // With zero items getGroupCount is 0, so there is no group 0 to expand and the
                // call is skipped.
                if (activity.adapter.detectionInfo.getRiskItemCount()
                        + activity.adapter.detectionInfo.getOptimizeItemCount() > 0)
                    activity.onGroupClick(activity.listView, null, 0, 0);
            } else {
                showNoData();
            }
        }

        /**
         * Level −2 hides the result layout and shows no data, yet the score, counts and time below
         * are still written. The colour defaults to healthy_bad for −2, −1 and any other value.
         */
        private void updateHealthViews(DetectionDetail detectionDetail) {
            int colorId = R.color.healthy_bad;
            switch (detectionDetail.getHealthy()) {
                case -2:
                    activity.healthText.setText(activity.getString(R.string.detection_health_none));
                    activity.resultLayout.setVisibility(View.GONE);
                    showNoData();
                    break;
                case -1:
                    activity.healthText.setText(activity.getString(R.string.detection_health_ill));
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    colorId = R.color.healthy_fair;
                    activity.healthText.setText(activity.getString(R.string.detection_health_sub));
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    colorId = R.color.healthy_good;
                    activity.healthText.setText(activity.getString(R.string.detection_health_good));
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    break;
            }

            activity.scoreText.setTextColor(activity.getResources().getColor(colorId));
            activity.scoreText.setText(detectionDetail.getScore() + activity.getString(R.string.detection_score_unit));
            activity.scoreCircle.setPercent(detectionDetail.getScore());
            activity.scoreCircle.setBigColor(activity.getResources().getColor(colorId));
            // Same angle formula as updateViews, e.g. score 50 → 90 − 315 = −225; startInvalidate
            // then redraws the circle.
            activity.scoreCircle.setStartAngleSmall(detectionDetail.getScore() * 18 / 10 - 315);
            activity.scoreCircle.startInvalidate();

            activity.riskCountText.setText(activity.getString(R.string.detection_risk_prefix)
                    + detectionDetail.getRiskItemCount() + activity.getString(R.string.detection_item_unit));
            activity.optimizeCountText.setText(activity.getString(R.string.detection_optimizable)
                    + detectionDetail.getOptimizeItemCount() + activity.getString(R.string.detection_item_unit));
            activity.cardDrawable.setStroke(2, activity.getResources().getColor(colorId));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                activity.riskCountText.setBackgroundDrawable(activity.cardDrawable);
                activity.optimizeCountText.setBackgroundDrawable(activity.cardDrawable);
            } else {
                activity.riskCountText.setBackground(activity.cardDrawable);
                activity.optimizeCountText.setBackground(activity.cardDrawable);
            }
            activity.riskCountText.setTextColor(activity.getResources().getColor(colorId));
            activity.optimizeCountText.setTextColor(activity.getResources().getColor(colorId));

            // getTime is shown as returned, with no formatting.
            activity.timeText.setText(detectionDetail.getTime());
        }

        @Override
        protected void onRetry(View stateView, Object... params) {
            // The params are not used; the activity starts a new task, which cancels this one if
            // it is unfinished and reads the server id again.
            reload(stateView, (Integer[]) params);
        }

        protected void reload(View stateView, Integer... params) {
            activity.loadLastDetectionInfo();
        }

        @Override
        protected void onHandleError(String errorCode) {
            // The raw error code is turned into a message before the base task handles it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
        }
    }

    /**
     * Asks the server to optimize one item type. On success it changes the adapter's
     * DetectionDetail in place rather than loading it again.
     */
    static class OptimizeWorkupItemTask extends SimpleAsyncTask {
        private int itemType;
        final HealthyDetectionActivity activity;

        public OptimizeWorkupItemTask(HealthyDetectionActivity activity, ILoading loading, boolean isShowProgressBar) {
            super(loading, isShowProgressBar);
            this.activity = activity;
        }

        @Override
        protected Object onLoad(Object... params) {
            return optimizeWorkupItem((Integer[]) params);
        }

        protected DetectionOptimizeInfo optimizeWorkupItem(Integer... params) {
            // The type is kept so that showResult, which runs later on the UI thread, can find the
            // matching item.
            itemType = params[0];
            return DetectionOptimizeInfo.optimizeWorkupItem(activity.server.getServerId(), params[0]);
        }

        @Override
        protected void onUI(Object result) {
            showResult((DetectionOptimizeInfo) result);
        }

        /**
         * Searches the risk list first and then the optimizable list, and acts only on the first
         * item whose type matches. Example: score 72 plus an item worth 8 points gives 80 and
         * level 0; with 20 points it gives 92 and level 1. If neither list holds the type, nothing
         * changes, yet the rows are rebound and the success toast still shows.
         */
        protected void showResult(DetectionOptimizeInfo detectionOptimizeInfo) {
            if (detectionOptimizeInfo.isSuccess()) {
                // 优化成功，更新界面
                boolean isRiskItem = true;
                // This is the adapter's own list, so removing from it changes what the expandable
                // list shows once notifyDataSetChanged runs.
                List<DetectionDetail.WorkUpItems> riskItems = activity.adapter.detectionInfo.groupDetectionInfo
                        .getRiskItemList();
                for (DetectionDetail.WorkUpItems workUpItems : riskItems) {
                    if (workUpItems.getType() == itemType) {
                        // The break right after this removal matters: going on with the for-each
                        // after a structural change would make the list's iterator throw
                        // ConcurrentModificationException.
                        riskItems.remove(workUpItems);
                        int newScore = activity.adapter.detectionInfo.getScore() + workUpItems.getPoint();
                        activity.adapter.detectionInfo.setScore(newScore);
                        activity.adapter.detectionInfo.setHealthy(activity.healthyFromScore(newScore));
                        activity.adapter.detectionInfo.groupDetectionInfo.setRiskItemList(riskItems);
                        // The count is lowered by one to match the removal, since getGroupCount
                        // and getChildrenCount read the counts, not the list sizes.
                        activity.adapter.detectionInfo.setRiskItemCount(activity.adapter.detectionInfo.getRiskItemCount() - 1);
                        // Clearing the flag skips the search of the optimizable list.
                        isRiskItem = false;
                        activity.scoreCircle.startInvalidate();
                        // The main page is reached through its static instance field, which may be
                        // null; when it exists, it is told that the score changed and what the new
                        // value is.
                        if (null != ServerMainPageActivity.mServermainPageActivity) {
                            ServerMainPageActivity.mServermainPageActivity.mScoreChanged = true;
                            ServerMainPageActivity.mServermainPageActivity.mNewScore = newScore;
                        }
                        break;
                    }
                }
                // The flag still being true means no risk item matched, so the optimizable list is
                // searched the same way.
                if (isRiskItem) {
                    List<DetectionDetail.WorkUpItems> optimizableWorkupItems = activity.adapter.detectionInfo.groupDetectionInfo
                            .getOptimizableItemList();
                    for (DetectionDetail.WorkUpItems workUpItems : optimizableWorkupItems) {
                        if (workUpItems.getType() == itemType) {
                            optimizableWorkupItems.remove(workUpItems);
                            int newScore = activity.adapter.detectionInfo.getScore() + workUpItems.getPoint();
                            activity.adapter.detectionInfo.setScore(newScore);
                            activity.adapter.detectionInfo.setHealthy(activity.healthyFromScore(newScore));
                            activity.adapter.detectionInfo.groupDetectionInfo.setOptimizableItemList(optimizableWorkupItems);
                            activity.adapter.detectionInfo.setOptimizeItemCount(activity.adapter.detectionInfo.getOptimizeItemCount() - 1);
                            if (null != ServerMainPageActivity.mServermainPageActivity) {
                                ServerMainPageActivity.mServermainPageActivity.mScoreChanged = true;
                                ServerMainPageActivity.mServermainPageActivity.mNewScore = newScore;
                            }
                            break;
                        }
                    }
                }
                // Rebinding removes the row, resets the action views of the others, and refreshes
                // group titles and counts; updateViews then recolours the summary for the new
                // level.
                activity.adapter.notifyDataSetChanged();
                activity.updateViews(activity.adapter.detectionInfo);
                Toast.makeText(activity, activity.getString(R.string.detection_optimize_success), Toast.LENGTH_SHORT).show();
            } else {
                // On failure nothing is removed; the rebind just brings the clicked row back from
                // its progress bar. The server's message is shown through the application context.
                activity.adapter.notifyDataSetChanged();
                ToastHelper.toast(App.getApplication(), detectionOptimizeInfo.getErrorMsg());
            }
        }

        @Override
        protected void onHandleError(String errorCode) {
            // The error code is turned into a message before the base task handles it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
            // Rebinding the rows hides the progress bar of the failed item and shows its action
            // again.
            activity.adapter.notifyDataSetChanged(); // 刷新界面，改变状态
        }
    }
}
