/*
 * Shows website groups in an expandable list and opens a scan screen for a chosen website. When
 * the activity is created, and whenever the refresh menu item is picked, LoadWebsiteGroupTask
 * fetches the groups, replacing any unfinished earlier load, and puts them into
 * WebsiteExpandableAdapter. While that task runs, the refresh item assigned in onCreateOptionsMenu
 * shows a progress bar. Opening a collapsed group starts LoadExpandDataTask, which marks the group
 * as loading so its row shows a spinning loader, fetches that group's websites and then expands
 * it. Tapping a website starts WebsiteScanActivity with that website as an extra.
 */
package com.welvetra.safedog.view.websitesafely;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.domain.website.Website;
import com.welvetra.safedog.domain.website.WebsiteGroup;
import com.welvetra.safedog.domain.website.Websites;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.List;

public class WebsiteCloudCenterFragment extends SherlockFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    private ExpandableListView mExpandLvWebsite;
    private WebsiteExpandableAdapter mWebsiteExpandableAdapter;
    private LoadWebsiteGroupTask mLoadWebsiteListTask;
    private MenuItem mRefreshMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.tab_website_fargment, container, false);
        mExpandLvWebsite = (ExpandableListView) v.findViewById(R.id.exlv_website);
        // The fragment takes group and child clicks itself, so a group expands only through
        // onGroupClick.
        mExpandLvWebsite.setOnGroupClickListener(this);
        mExpandLvWebsite.setOnChildClickListener(this);
        initActionBar();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 请求服器获取网站列表
        loadWebsiteGroupList();
    }

    /**
     * 加载网站组列表
     */
    private void loadWebsiteGroupList() {
        // An unfinished earlier load is cancelled so that only the newest task fills the list; a
        // finished or absent task is simply replaced.
        if (mLoadWebsiteListTask != null && mLoadWebsiteListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadWebsiteListTask.cancel(true);
        }
        mLoadWebsiteListTask = new LoadWebsiteGroupTask(getActivity(), mExpandLvWebsite);
        mLoadWebsiteListTask.postExecute();
    }

    private void initActionBar() {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.website_fragment);
        // The title is set but hidden, because list navigation puts the state dropdown in the
        // title area.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(ArrayAdapter.createFromResource(getSherlockActivity(), R.array.website_list_state,
                R.layout.sherlock_spinner_dropdown_item), new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Returning false leaves every dropdown selection unhandled; choosing a state does
                // not change the list.
                return false;
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children come from a group's loaded website list, so only groups already opened through
        // onGroupClick have children to click.
        Website website = (Website) getListAdapter().getChild(groupPosition, childPosition);
        // 跳转到网站检测详情
        Intent intent = new Intent(getActivity(), WebsiteScanActivity.class);
        // putExtra takes the website as a Serializable or Parcelable, so the scan screen receives
        // it inside the intent.
        intent.putExtra("Website", website);
        startActivity(intent);
        return true;
    }

    private WebsiteExpandableAdapter getListAdapter() {
        return (WebsiteExpandableAdapter) mExpandLvWebsite.getExpandableListAdapter();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true below stops the default toggle, so an expanded group is collapsed here,
        // and a collapsed one is expanded only after LoadExpandDataTask finishes; its websites are
        // fetched again each time it is opened.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            WebsiteGroup websiteGroup = (WebsiteGroup) getListAdapter().getGroup(groupPosition);
            new LoadExpandDataTask(getActivity(), null, websiteGroup, groupPosition).execute();
        }
        // 返回true表示已经处理了事件
        return true;
    }

    private class WebsiteExpandableAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private List<WebsiteGroup> mData;

        public WebsiteExpandableAdapter(Context context, List<WebsiteGroup> data) {
            mContext = context;
            mData = data;
        }

        @Override
        public int getGroupCount() {
            // A null group list gives zero groups.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose websites were never loaded has a null list and counts zero children.
            List<Website> websiteList = mData.get(groupPosition).getWebsiteList();
            return websiteList == null ? 0 : websiteList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<Website> websiteList = mData.get(groupPosition).getWebsiteList();
            return websiteList == null ? null : websiteList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds reports false, so the list does not rely on
            // them to track items across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder = null;
            // Group rows are recycled through the GroupViewHolder kept in the view tag; a new row
            // is inflated only when there is none to reuse.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.elist_group_item, null);
                viewHolder = new GroupViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            WebsiteGroup websiteGroup = (WebsiteGroup) getGroup(groupPosition);
            viewHolder.populateView(websiteGroup, isExpanded);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.website_elist_child_item, null);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            Website website = (Website) getChild(groupPosition, childPosition);
            childViewHolder.populateView(website);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {
            TextView tvGroupTitle;
            ImageView ivLoader;
            ImageView ivArrow;

            public GroupViewHolder(View groupItemView) {
                tvGroupTitle = (TextView) groupItemView.findViewById(R.id.tv_group_title);
                ivLoader = (ImageView) groupItemView.findViewById(R.id.iv_group_loader);
                ivArrow = (ImageView) groupItemView.findViewById(R.id.iv_group_arrow);
            }

            /**
             * A loading group hides the arrow and spins the loader; otherwise the animation is
             * cleared, which matters because a recycled row may still carry the spin it had for
             * another group.
             */
            public void populateView(WebsiteGroup websiteGroup, boolean isExpanded) {
                // 显示加载状态
                if (websiteGroup.isLoading()) {
                    ivArrow.setVisibility(View.INVISIBLE);
                    ivLoader.setVisibility(View.VISIBLE);
                    ivLoader.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_loader_rotate));
                } else {
                    ivArrow.setVisibility(View.VISIBLE);
                    ivLoader.setVisibility(View.INVISIBLE);
                    ivLoader.clearAnimation();
                }
                tvGroupTitle.setText(websiteGroup.getName());
                // The arrow drawable is chosen by level, 2 for an expanded group and 1 for a
                // collapsed one.
                ivArrow.setImageLevel(isExpanded ? 2 : 1);
            }

        }

        private class ChildViewHolder {
            TextView tvWebsiteDomain;
            TextView tvWebsiteState;

            public ChildViewHolder(View childItemView) {
                tvWebsiteDomain = (TextView) childItemView.findViewById(R.id.tv_website_domain);
                tvWebsiteState = (TextView) childItemView.findViewById(R.id.tv_website_state);
            }

            public void populateView(Website website) {
                // Shows the domain followed by the name in parentheses, so domain a.com with name
                // Shop reads a.com(Shop).
                tvWebsiteDomain.setText(website.getWebsiteDomain() + "(" + website.getWebsiteName() + ")");
                tvWebsiteState.setText(handleStateSpan(website.getHealthy()));
            }
        }
    }

    /**
     * 处理组扩展事件
     */
    private class LoadExpandDataTask extends LoadAsyncTask<Integer, Void, List<Website>> {
        private WebsiteGroup mWebsiteGroup;
        private int mGroupPosition;

        public LoadExpandDataTask(Context context, View realView, WebsiteGroup websiteGroup, int groupPosition) {
            super(context, realView);
            mWebsiteGroup = websiteGroup;
            mGroupPosition = groupPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting the flag and notifying makes the group row redraw with its loader before the
            // fetch begins.
            mWebsiteGroup.setLoading(true);
            getListAdapter().notifyDataSetChanged();
        }

        @Override
        protected List<Website> onLoad(Integer... params) throws Exception {
            // Fetches only the websites of the clicked group, by its id.
            return Websites.loadWebsiteListByGroupId(mWebsiteGroup.getGroupId());
        }

        @Override
        protected void onUI(List<Website> result) {
            mWebsiteGroup.setLoading(false);
            getListAdapter().notifyDataSetChanged();
            // A null or empty result keeps the group's previous list, and the group is expanded
            // either way, so a group with nothing loaded opens with no children.
            if (result != null && result.size() != 0) {
                mWebsiteGroup.setWebsiteList(result);
            }
            ViewUtil.expandListGroup(mExpandLvWebsite, mGroupPosition);
        }

        @Override
        protected void onRetry(View v, Integer... params) {

        }

        @Override
        protected int getNoDataLayout() {
            return 0;
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // On failure the loading flag is cleared so the row drops its loader and shows the
            // arrow again; the group stays collapsed.
            if (mWebsiteGroup != null) {
                mWebsiteGroup.setLoading(false);
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理网站状态
     */
    private SpannableStringBuilder handleStateSpan(int code) {
        // Maps a health code to a coloured label: -1 is danger, 0 warning, 1 safe and -2 not
        // detected. Any other code keeps the empty string and the not-detected colour, so the span
        // covers zero characters and the row shows no state.
        String state = "";
        int textColorId = R.color.un_detection;
        switch (code) {
        case -1:
            state = "危险";
            textColorId = R.color.dangerous;
            break;
        case 0:
            state = "警告";
            textColorId = R.color.alert;
            break;
        case 1:
            state = "安全";
            textColorId = R.color.safe;
            break;
        case -2:
            state = "未检测";
            textColorId = R.color.un_detection;
            break;
        }
        SpannableStringBuilder stateSpanBuilder = new SpannableStringBuilder(state);
        // The colour span runs from 0 to the label's length and is exclusive at both ends, so text
        // appended later would not take the colour.
        stateSpanBuilder.setSpan(new ForegroundColorSpan(MeiYaApp.getApplication().getResources().getColor(textColorId)), 0,
                state.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stateSpanBuilder;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already placed in the menu, so only main_menu's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint(getString(R.string.website_search_hint));
        // Kept so the group-load task can swap this item for a progress bar while it runs.
        mRefreshMenuItem = menu.findItem(R.id.menu_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only refresh is handled here; every other item goes to the superclass and its result is
        // returned.
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            loadWebsiteGroupList();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * 加载网站组
     */
    private class LoadWebsiteGroupTask extends LoadAsyncTask<Void, Void, List<WebsiteGroup>> {

        public LoadWebsiteGroupTask(Context context, View realView) {
            super(context, realView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh item shows a progress bar until onUI or onHandleError resets its action
            // view.
            mRefreshMenuItem.setActionView(new ProgressBar(getSherlockActivity()));
        }

        @Override
        protected List<WebsiteGroup> onLoad(Void... params) throws Exception {
            return WebsiteGroup.loadWebsiteGroupInfo();
        }

        @Override
        protected void onUI(List<WebsiteGroup> result) {
            mRefreshMenuItem.setActionView(null);
            // A null or empty result leaves the current adapter and list untouched.
            if (result == null || result.size() == 0) {
                return;
            }
            // The adapter is created on the first successful load and reused afterwards.
            if (mWebsiteExpandableAdapter == null) {
                mWebsiteExpandableAdapter = new WebsiteExpandableAdapter(getActivity(), result);
            } else {
                // A refresh shows the groups it loaded.
                mWebsiteExpandableAdapter.mData = result;
            }
            // Setting the adapter again makes the list rebuild from the new data, also after a
            // refresh.
            mExpandLvWebsite.setAdapter(mWebsiteExpandableAdapter);
        }

        /**
         * A retry goes through loadWebsiteGroupList, so it starts a fresh task instead of reusing
         * this one.
         */
        @Override
        protected void onRetry(View v, Void... params) {
            // 重试获取
            loadWebsiteGroupList();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            // SDErrorConvert turns the raw error into a message before the base class handles it,
            // and the refresh item then loses its progress bar.
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
            mRefreshMenuItem.setActionView(null);
        }
    }

}
