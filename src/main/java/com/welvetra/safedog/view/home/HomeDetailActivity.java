/*
 * Shows the detail screen for a home summary. The HomeInfo passed in the intent fills the
 * safety-level header and message, and a background task then loads a HomeDetail and binds it to a
 * five-group expandable list. Each group shows at most eight item rows plus one "more" row.
 * Tapping an item row opens the alert screen, or looks up its server by id and opens the manager
 * screen. Tapping a "more" row opens the cloud center on a tab fixed per group. mHomeDetail is
 * written by the load task and read by both the list setup and the click handler, and the menu's
 * refresh replaces any unfinished load.
 */
package com.welvetra.safedog.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.HomeDetail;
import com.welvetra.safedog.domain.server.HomeInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.alert.AlertMsgActivity;
import com.welvetra.safedog.view.serversafely.list.ServerCloudCenterActivity;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;

import java.util.List;

/**
 * Implements OnChildClickListener so the activity itself receives child taps once initViews
 * registers it on the list.
 */
public class HomeDetailActivity extends BaseActivity implements ExpandableListView.OnChildClickListener{

    private ImageView mIvSafeLevel;

    private TextView mTvSafeLevel;

    private TextView mTvSafeMsg;

    private ExpandableListView mExLvPM;

    /**
     * The most recent load task, kept so loadHomeDetail can cancel one that is still running
     * before starting another.
     */
    private LoadHomeDetailTask mLoadHomeDetailTask;

    /**
     * Summary supplied by the caller under the "HomeInfo" extra; when it is absent the header is
     * left as the layout draws it.
     */
    private HomeInfo mHomeInfo;

    /**
     * Set inside the load task's onLoad and read by onUI and onChildClick; the adapter keeps its
     * own reference to the instance it was built with.
     */
    private HomeDetail mHomeDetail;

    /**
     * Replaced by a new adapter on every successful load rather than updated in place.
     */
    private HomeDetailExLvAdapter mHomeDetailExLvAdapter;

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

    /**
     * The layout must be set here, before initViews looks up its views by id.
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_detail_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initViews(){
        mIvSafeLevel = (ImageView) findViewById(R.id.iv_home_pm25_level);
        mTvSafeLevel = (TextView) findViewById(R.id.tv_home_pm25_level);
        mTvSafeMsg = (TextView) findViewById(R.id.tv_home_pm25_msg);
        mExLvPM = (ExpandableListView) findViewById(R.id.exlv_pm25);
        // Routes every child tap, item rows and "more" rows alike, to onChildClick.
        mExLvPM.setOnChildClickListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat){
        super.onAfterCreate(savedInstanceStat);
        mHomeInfo = (HomeInfo) getIntent().getSerializableExtra("HomeInfo");
        if (mHomeInfo != null){
            handleSafeLevel(mHomeInfo.getPm25Level());
            // When an exceptional item is present, the message is the question string followed by
            // that item, and only the item part is coloured. The span starts at the question's
            // length and ends at the total length, so a 10-char question with a 5-char item
            // colours characters 10 to 15.
            if (!TextUtils.isEmpty(mHomeInfo.getPm25ExpItem())) {
                Spannable msgSpan = new SpannableString(getString(R.string.home_server_question) + mHomeInfo.getPm25ExpItem());
                msgSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff4444")), getString(R.string.home_server_question).length(), msgSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTvSafeMsg.setText(msgSpan);
            } else {
                mTvSafeMsg.setText(mHomeInfo.getPm25Msg());
            }
        }
        // The detail load runs whether or not a HomeInfo was supplied.
        loadHomeDetail();
    }

    /**
     * The level does three jobs: it picks the text colour, indexes the server_safe_levels array
     * and sets the image level. Levels 0 and 3 share the alert colour, and 4 and 5 share light
     * red. A level outside 0 to 5 keeps the current colour, and strLevels[level] throws when the
     * level is negative or past the array's end.
     */
    private void handleSafeLevel(int level){
        String strLevels[] = getResources().getStringArray(R.array.server_safe_levels);
        switch (level){
            case 0:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.alert));
                break;
            case 1:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.safe));
                break;
            case 2:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_green_light));
                break;
            case 3:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.alert));
                break;
            case 4:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_red_light));
                break;
            case 5:
                mTvSafeLevel.setTextColor(getResources().getColor(R.color.holo_red_light));
                break;
        }
        mTvSafeLevel.setText(strLevels[level]);
        // The image's drawable chooses its look from this level, so its level steps must line up
        // with the same 0 to 5 range.
        mIvSafeLevel.setImageLevel(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a refresh action that reruns loadHomeDetail; returning true from the click marks it
        // handled.
        menu.add(R.string.action_refresh)
                .setIcon(R.drawable.ic_menu_refresh)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        loadHomeDetail();
                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the home detail off the UI thread and binds it to the list. The list view is handed to
     * the base class as realView, together with the context. Error strings are treated as codes
     * and mapped to messages before the base class handles them.
     */
    private class LoadHomeDetailTask extends LoadAsyncTask<Void, Void, HomeDetail> {

        public LoadHomeDetailTask(Context context, View realView) {
            super(context, realView);
        }

        @Override
        protected HomeDetail onLoad(Void... params) throws Exception {
            // The result is stored in the activity field as well as returned, so onChildClick can
            // later index the same lists the adapter draws from.
            mHomeDetail = HomeDetail.loadHomeDetail();
            return mHomeDetail;
        }

        @Override
        protected void onUI(HomeDetail homeServers) {
            // The branch tests the activity field rather than the parameter; a null detail falls
            // back to the base class's no-data state.
            if(mHomeDetail != null){
                mHomeDetailExLvAdapter = new HomeDetailExLvAdapter(mContext, mHomeDetail);
                mExLvPM.setAdapter(mHomeDetailExLvAdapter);
                mHomeDetailExLvAdapter.notifyDataSetChanged();
            }else{
                showNoData();
            }
        }

        /**
         * Retry goes through loadHomeDetail to get a fresh task, since an AsyncTask instance can
         * only be executed once.
         */
        @Override
        protected void onRetry(View view, Void... args) {
            loadHomeDetail();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
        }
    }

    /**
     * cancel(true) asks the older task to stop, interrupting its thread if running, and the field
     * then points only at the new task. The list view is passed as the view the new task works on.
     */
    private void loadHomeDetail(){
        if (mLoadHomeDetailTask != null && mLoadHomeDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadHomeDetailTask.cancel(true);
        }
        mLoadHomeDetailTask = new LoadHomeDetailTask(this, mExLvPM);
        mLoadHomeDetailTask.postExecute();
    }

    /**
     * Adapts a HomeDetail to five fixed groups in this order: safe alarms, healthy stats, resource
     * stats, monitor stats and offline stats. The group position selects the section in every
     * switch here and in onChildClick, so all of them must keep the same order.
     */
    private class HomeDetailExLvAdapter extends BaseExpandableListAdapter{
        private Context mContext;

        private HomeDetail homeDetail;

        /**
         * Also read by onChildClick to tell item rows (below this value) from the trailing "more"
         * row.
         */
        public static final int MAX_CHILD_COUNT = 8;

        /**
         * Cached in the group view's tag so a recycled view skips findViewById.
         */
        private class GroupViewHolder{
            private TextView tvGroupTitle;
            private ImageView ivArrow;

            public GroupViewHolder(View convertView) {
                this.tvGroupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
                this.ivArrow = (ImageView) convertView.findViewById(R.id.iv_group_arrow);
            }
        }

        /**
         * Cached in the child view's tag; each child view carries the IP line, the result line and
         * the "more" area, and getChildView toggles between them.
         */
        private class ChildViewHolder{
            TextView tvHomeIp;
            TextView tvHomeResult;
            View areaHomeMore;

            public ChildViewHolder(View convertView) {
                this.tvHomeIp = (TextView) convertView.findViewById(R.id.tv_home_ip);
                this.tvHomeResult = (TextView) convertView.findViewById(R.id.tv_home_result);
                this.areaHomeMore = convertView.findViewById(R.id.tv_home_detail_more);
            }
        }

        private HomeDetailExLvAdapter(Context context, HomeDetail homeDetail) {
            mContext = context;
            this.homeDetail = homeDetail;
        }

        @Override
        public int getGroupCount() {
            // Must equal the number of cases in each group switch.
            return 5;
        }

        /**
         * The row count comes from each section's count field, not its list size. getChildView
         * indexes the data list for every position below eight, so the list needs at least
         * min(count, 8) entries. A count of 12 gives 9 rows: positions 0 to 7 are data and
         * position 8 is the "more" row. A count of exactly 8 gives 8 rows with no "more" row.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int children = 0;
            switch (groupPosition){
                case 0:
                    children = homeDetail.getSafeAlarm().count;
                    break;
                case 1:
                    children = homeDetail.getHealthyStats().count;
                    break;
                case 2:
                    children = homeDetail.getResourceStats().count;
                    break;
                case 3:
                    children = homeDetail.getMonitorStats().count;
                    break;
                case 4:
                    children = homeDetail.getOfflineStats().count;
                    break;
            }
            // past the limit, one extra row is shown as the "more" entry
            return children > MAX_CHILD_COUNT ? MAX_CHILD_COUNT + 1 : children;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object group = null;
            switch (groupPosition){
                case 0:
                    group = homeDetail.getSafeAlarm();
                    break;
                case 1:
                    group = homeDetail.getHealthyStats();
                    break;
                case 2:
                    group = homeDetail.getResourceStats();
                    break;
                case 3:
                    group = homeDetail.getMonitorStats();
                    break;
                case 4:
                    group = homeDetail.getOfflineStats();
                    break;
            }
            return group;
        }

        /**
         * Returns null because child rows are built straight from homeDetail in getChildView.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are positions, so they change when the data does.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The title shows the section's full count, not the capped row count, formatted into a
         * per-section string. An unmatched position would leave the title empty.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_elist_group_item, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (GroupViewHolder) convertView.getTag();
            }
            String groupTitle = "";
            switch (groupPosition){
                case 0:
                    int safeAlarmCount = homeDetail.getSafeAlarm().count;
                    groupTitle = String.format(getResources().getString(R.string.abnormal_safe_num), safeAlarmCount);
                    break;
                case 1:
                    int healthyStatsCount = homeDetail.getHealthyStats().count;
                    groupTitle = String.format(getResources().getString(R.string.abnormal_detection_num), healthyStatsCount);
                    break;
                case 2:
                    int resourceStatsCount = homeDetail.getResourceStats().count;
                    groupTitle = String.format(getResources().getString(R.string.abnormal_res_num), resourceStatsCount);
                    break;
                case 3:
                    int monitorStatsCount = homeDetail.getMonitorStats().count;
                    groupTitle = String.format(getResources().getString(R.string.abnormal_usability_num), monitorStatsCount);
                    break;
                case 4:
                    int offlineStatsCount = homeDetail.getOfflineStats().count;
                    groupTitle = String.format(getResources().getString(R.string.abnormal_offline_num), offlineStatsCount);
                    break;
            }
            holder.tvGroupTitle.setText(groupTitle);
            // The arrow drawable uses level 2 when the group is expanded and level 1 when
            // collapsed.
            holder.ivArrow.setImageLevel(isExpanded ? 2 : 1);
            return convertView;
        }

        /**
         * Positions at or past MAX_CHILD_COUNT render as the "more" row. Recycled views can switch
         * between item and "more" rows, so all three visibilities are set on every call.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_elist_child_item, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            boolean isShowMore = childPosition >= MAX_CHILD_COUNT;
            holder.areaHomeMore.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            holder.tvHomeIp.setVisibility(isShowMore ? View.GONE : View.VISIBLE);
            holder.tvHomeResult.setVisibility(isShowMore ? View.GONE : View.VISIBLE);
            // The result is assembled as HTML: a label, then a red font span holding each item
            // prefixed by an exclamation mark and followed by "&emsp". For items a and b this
            // gives label + "<font color='red'>!a&emsp!b&emsp</font>". Group 0 uses the full-width
            // exclamation mark, while groups 2 and 3 use the ASCII one.
            if(!isShowMore) {
                String homeIp = "";
                String homeResult = "";
                switch (groupPosition) {
                    case 0:
                        List<HomeDetail.ExpData> safeAlarmDatas = homeDetail.getSafeAlarm().safeAlarmDatas;
                        homeIp = String.format(getString(R.string.home_detail_server_ip), safeAlarmDatas.get(childPosition).serverIp, safeAlarmDatas.get(childPosition).serverLocalIp);
                        homeResult = getString(R.string.home_detail_attack_type) + "<font color='red'>";
                        List<String> expLists = safeAlarmDatas.get(childPosition).expLists;
                        for (String expList : expLists) {
                            homeResult += "！" + expList + "&emsp";
                        }
                        homeResult += "</font>";
                        break;
                    case 1:
                        List<HomeDetail.HealthyStats.HealthyStatsData> healthyStatsDatas = homeDetail.getHealthyStats().healthyStatsDatas;
                        HomeDetail.HealthyStats.HealthyStatsData healthyStatsData = healthyStatsDatas.get(childPosition);
                        homeIp = String.format(getString(R.string.home_detail_server_ip), healthyStatsData.serverIp, healthyStatsData.serverLocalIp);
                        // A present score is formatted with scan_score before being inserted; a
                        // null score inserts the detection_score_none text instead.
                        homeResult = String.format(getString(R.string.home_detail_detection_score), healthyStatsData.serverScore != null ? String.format(getString(R.string.scan_score), healthyStatsData.serverScore) : getString(R.string.detection_score_none));
                        break;
                    case 2:
                        List<HomeDetail.ExpData> resourceStatsDatas = homeDetail.getResourceStats().resourceStatsDatas;
                        homeIp = String.format(getString(R.string.home_detail_server_ip), resourceStatsDatas.get(childPosition).serverIp, resourceStatsDatas.get(childPosition).serverLocalIp);
                        homeResult = getString(R.string.home_detail_exception) + "<font color='red'>";
                        List<String> expItems = resourceStatsDatas.get(childPosition).expLists;
                        for (String expItem : expItems) {
                            homeResult += "!" + expItem + "&emsp";
                        }
                        homeResult += "</font>";
                        break;
                    case 3:
                        List<HomeDetail.ExpData> monitorStatsDatas = homeDetail.getMonitorStats().monitorStatsDatas;
                        // With an empty list nothing is filled in, so the row keeps empty IP and
                        // result text.
                        if(monitorStatsDatas.size() > 0) {
                            homeIp = String.format(getString(R.string.home_detail_server_ip), monitorStatsDatas.get(childPosition).serverIp, monitorStatsDatas.get(childPosition).serverLocalIp);
                            homeResult = getString(R.string.home_detail_exception) + "<font color='red'>";
                            List<String> lists = monitorStatsDatas.get(childPosition).expLists;
                            for (String list : lists) {
                                homeResult += "!" + list + "&emsp";
                            }
                            homeResult += "</font>";
                        }
                        break;
                    case 4:
                        List<HomeDetail.OfflineStats.OfflineStatsData> offlineStatsDatas = homeDetail.getOfflineStats().offlineStatsDatas;
                        homeIp = String.format(getString(R.string.home_detail_server_ip), offlineStatsDatas.get(childPosition).serverIp, offlineStatsDatas.get(childPosition).serverLocalIp);
                        // The offline time is appended as plain text after its label, with no
                        // colour markup.
                        homeResult = getString(R.string.home_detail_offline_time) + offlineStatsDatas.get(childPosition).offlineTime;
                        break;
                }
                holder.tvHomeIp.setText(homeIp);
                // The text goes through ViewUtil.toDBC and then Html.fromHtml, so the font tags
                // become coloured spans.
                holder.tvHomeResult.setText(Html.fromHtml(ViewUtil.toDBC(homeResult)));
            }
            return convertView;
        }

        /**
         * Every row, including the "more" row, is selectable, so each tap reaches onChildClick.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * In groups 0 to 3, rows below MAX_CHILD_COUNT are item rows and the row at that position is
     * "more". "More" opens the cloud center with a per-group index: 0 gives 5, 1 gives 4, 2 gives
     * 2 and 3 gives 3. Item rows in groups 1 to 3 look up their server and open its manager tab: 1
     * gives 2, 2 gives 0 and 3 gives 1. Group 4 opens cloud center index 1 for any row. Returning
     * true consumes the click.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        switch (groupPosition){
            case 0:
                if(childPosition < HomeDetailExLvAdapter.MAX_CHILD_COUNT) {
                    // The alert screen is opened without any data about the tapped row.
                    startActivity(new Intent(this, AlertMsgActivity.class));
                }else{
                    go2ServerCloudCenterActivity(5);
                }
                break;
            case 1:
                if(childPosition < HomeDetailExLvAdapter.MAX_CHILD_COUNT) {
                    // Reads the activity field, which the item's row position indexes the same way
                    // getChildView does.
                    go2ServerManagerActivity(mHomeDetail.getHealthyStats().healthyStatsDatas.get(childPosition).serverId, 2);
                }else{
                    go2ServerCloudCenterActivity(4);
                }
                break;
            case 2:
                if(childPosition < HomeDetailExLvAdapter.MAX_CHILD_COUNT) {
                    go2ServerManagerActivity(mHomeDetail.getResourceStats().resourceStatsDatas.get(childPosition).serverId, 0);
                }else{
                    go2ServerCloudCenterActivity(2);
                }
                break;
            case 3:
                if(childPosition < HomeDetailExLvAdapter.MAX_CHILD_COUNT) {
                    go2ServerManagerActivity(mHomeDetail.getMonitorStats().monitorStatsDatas.get(childPosition).serverId, 1);
                }else{
                    go2ServerCloudCenterActivity(3);
                }
                break;
            case 4:
                go2ServerCloudCenterActivity(1);
                break;
        }
        return true;
    }

    /**
     * Passes the tab to open under the "NavigationIndex" extra.
     */
    private void go2ServerCloudCenterActivity(int navigationIndex){
        Intent intent = new Intent(this, ServerCloudCenterActivity.class);
        intent.putExtra("NavigationIndex", navigationIndex);
        startActivity(intent);

    }

    /**
     * The arguments are packed as Integer varargs in the order server id, then navigation index,
     * which is the order onLoad unpacks them. The activity serves as the ILoading, with the
     * loading display turned on.
     */
    private void go2ServerManagerActivity(int serverId, int navigationIndex){
        new LoadSeverByIdTask(this, true).executeParallelly(serverId, navigationIndex);
    }

    /**
     * Looks up a server by id in the background, then opens its manager screen unless the server
     * is frozen.
     */
    private class LoadSeverByIdTask extends SimpleAsyncTask<Integer, Void, List<Server>> {

        /**
         * Copied from the arguments in onLoad so onUI can put it into the intent.
         */
        private int mNavigationIndex;

        public LoadSeverByIdTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        @Override
        protected List<Server> onLoad(Integer... params) throws Exception {
            // params[1] is the navigation index and params[0] the server id.
            mNavigationIndex = params[1];
            return Server.loadServersById(params[0]);
        }

        @Override
        protected void onUI(List<Server> servers) {
            // A null or empty result does nothing: no screen is opened and no message is shown.
            // Only the first server found is used.
            if(servers != null && servers.size() > 0) {
                Server mServer = servers.get(0);
                boolean isFreeze = mServer.isFreeze();
                if (isFreeze) {
                    // The cast relies on the task having been created with this activity as its
                    // ILoading and context.
                    Crouton.makeText(((HomeDetailActivity) getContext()), R.string.tip_server_freeze, Style.ALERT).show();
                } else {
                    // getBaseContext and startActivity belong to the enclosing activity; the
                    // server object travels as the "Server" extra with the chosen tab under
                    // "NavigationIndex".
                    Intent intent = new Intent(getBaseContext(), ServerManagerActivity.class);
                    intent.putExtra("Server", mServer);
                    intent.putExtra("NavigationIndex", mNavigationIndex);
                    startActivity(intent);
                }
            }
        }
    }
}
