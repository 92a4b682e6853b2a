/*
 * Shows a server's resource data as four pages (CPU, local disk, physical RAM, network flow) in a
 * pager, with four tab views that switch pages and mark the current one. initViews reads the
 * Server from the "Server" intent extra, installs an adapter with no data, wires the tabs and
 * starts a load for the server's id. When LoadSystemResTask delivers a SystemResInfo, it builds a
 * new adapter around that data, reinstalls it and restores the page and tab highlight the user
 * had. The activity keeps at most one live load in loadTask: each reload and onDestroy cancel an
 * unfinished one.
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.ViewPagerWithoutSliding;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.SystemResInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ResMonitorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order is the page order: index 0 to 3 must match the tab positions used in onClick and
     * highlightTab and the casts in instantiateItem. getItem picks a class by position modulo the
     * length, so position 5 gives 5 % 4 = 1, LocalDiskFragment.
     */
    public static final Class[] sSysResFragmentClasses = new Class[] {
            CPURateFragment.class, LocalDiskFragment.class, PhysicalRamFragment.class, NetworkFlowFragment.class
    };

    /**
     * These fields are package-private so the static nested task and adapter can read and replace
     * them through their activity reference.
     */
    ViewPagerWithoutSliding pager;
    PagerAdapter pagerAdapter;
    /**
     * Its length is the adapter's page count, and getPageTitle indexes into it.
     */
    String[] pageTitles;

    private Server server;
    private LoadSystemResTask loadTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_res_monitor);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_action_bar_bg));
    }

    @Override
    protected void initViews() {
        pager = (ViewPagerWithoutSliding) findViewById(R.id.pager);
        pageTitles = getResources().getStringArray(R.array.res_monitor_titles);
        // 获取参数信息.
        Intent intent = getIntent();
        // The extra is required: reloadSystemRes and the settings menu both read the id from this
        // object.
        server = (Server) intent.getSerializableExtra("Server");

        // Built with null data so the pages exist before the first load finishes; each fragment
        // then gets a null SystemResInfo.
        pagerAdapter = new SystemResAdapter(this, getSupportFragmentManager(), null);
        pager.setAdapter(pagerAdapter);

        // 绑定点击页签的响应
        findViewById(R.id.tab_cpu).setOnClickListener(this);
        findViewById(R.id.tab_disk).setOnClickListener(this);
        findViewById(R.id.tab_ram).setOnClickListener(this);
        findViewById(R.id.tab_network).setOnClickListener(this);

        reloadSystemRes();
    }

    /**
     * 重新读取系统资源数据
     */
    final void reloadSystemRes() {
        // 防止覆盖正在运行的LoadTask, 数据加载错乱
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSystemResTask(this, this, pager);
        // The id is passed as a one-element array, and queryResInfo reads only index 0.
        loadTask.postExecute(new Integer[] { server.getServerId() });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unfinished task is cancelled so a load is not left running after the activity is
        // gone.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the pager with smooth scrolling to its page and highlights itself; other
        // views are ignored.
        switch (v.getId()) {
        case R.id.tab_cpu:
            pager.setCurrentItem(0, true);
            highlightTab(0);
            break;

        case R.id.tab_disk:
            pager.setCurrentItem(1, true);
            highlightTab(1);
            break;

        case R.id.tab_ram:
            pager.setCurrentItem(2, true);
            highlightTab(2);
            break;

        case R.id.tab_network:
            pager.setCurrentItem(3, true);
            highlightTab(3);
            break;

        default:
            break;
        }
    }

    /**
     * 根据当前显示正确高亮页签
     */
    final void highlightTab(int currItemPos) {
        // The tab for the given position gets the selected background and the other three the
        // white one; a position outside 0 to 3 leaves all four unchanged.
        switch (currItemPos) {
        case 0:
            findViewById(R.id.tab_cpu).setBackgroundResource(R.drawable.tab_selected);
            findViewById(R.id.tab_disk).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_ram).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_network).setBackgroundResource(R.drawable.tab_white);
            break;
        case 1:
            findViewById(R.id.tab_disk).setBackgroundResource(R.drawable.tab_selected);
            findViewById(R.id.tab_cpu).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_ram).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_network).setBackgroundResource(R.drawable.tab_white);
            break;
        case 2:
            findViewById(R.id.tab_ram).setBackgroundResource(R.drawable.tab_selected);
            findViewById(R.id.tab_disk).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_cpu).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_network).setBackgroundResource(R.drawable.tab_white);
            break;
        case 3:
            findViewById(R.id.tab_network).setBackgroundResource(R.drawable.tab_selected);
            findViewById(R.id.tab_disk).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_ram).setBackgroundResource(R.drawable.tab_white);
            findViewById(R.id.tab_cpu).setBackgroundResource(R.drawable.tab_white);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.res_monitor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.res_monitor_setting:
            Intent intent = new Intent(this, ResMonitorSettingsActivity.class);
            // Settings receive only the numeric id, under the key "ServerID", not the whole Server
            // object.
            intent.putExtra("ServerID", server.getServerId());
            startActivity(intent);
            break;
        default:
            break;
        }
        // The base result is returned for every item, including the settings item handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connects the LoadAsyncTask hooks to the activity: onLoad queries data, onUI applies it to
     * the pager, and onRetry starts a new load through the activity.
     */
    static class LoadSystemResTask extends LoadAsyncTask {
        final ResMonitorActivity activity;

        @Override
        protected Object onLoad(Object[] params) {
            return queryResInfo((Integer[]) params);
        }

        @Override
        protected void onRetry(View view, Object[] params) {
            retryLoad(view, (Integer[]) params);
        }

        @Override
        protected void onUI(Object result) {
            applyResInfo((SystemResInfo) result);
        }

        public LoadSystemResTask(ResMonitorActivity activity, Context context, View contentView) {
            super(context, contentView);
            this.activity = activity;
        }

        /**
         * The time is measured in local time from the default calendar.
         */
        protected SystemResInfo queryResInfo(Integer[] serverIds) {
            int serverId = serverIds[0];
            Calendar todayCal = new GregorianCalendar();
            // 当天已经过去的毫秒数
            int millis = (todayCal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + todayCal.get(Calendar.MINUTE) * 60
                    + todayCal.get(Calendar.SECOND)) * 1000 + todayCal.get(Calendar.MILLISECOND);
            return SystemResInfo.loadSystemResInfo(serverId, millis, "default");
        }

        /**
         * A null result, or an activity with no fragment manager, shows the no-data state instead
         * of touching the pager.
         */
        protected void applyResInfo(SystemResInfo sysResInfo) {
            if (sysResInfo != null && activity != null && activity.getSupportFragmentManager() != null) {
                // Keeps the page the user was on, read before setAdapter goes back to page 0, and
                // resyncs the tab highlight with it.
                int currentItem = activity.pager.getCurrentItem();
                // A new adapter is built instead of updating the old one, so every page is created
                // again with the new data.
                activity.pagerAdapter = new SystemResAdapter(activity, activity.getSupportFragmentManager(), sysResInfo);
                activity.pager.setAdapter(activity.pagerAdapter);
                // The saved page is restored without animation.
                activity.pager.setCurrentItem(currentItem);
                activity.highlightTab(currentItem);
            } else {
                showNoData();
            }
        }

        protected void retryLoad(View view, Integer... params) {
            // view and params are ignored; the activity starts a fresh task, which cancels this
            // one if it has not finished.
            activity.reloadSystemRes();
        }

        @Override
        protected void onHandleError(String errorCode) {
            // The error code is turned into a message by SDErrorConvert before the base handler
            // gets it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
        }
    }

    /**
     * The page count comes from the activity's titles, and each page's fragment class is chosen by
     * position. The adapter's SystemResInfo goes to new fragments as arguments and to every
     * instantiated fragment through setSystemResInfo.
     */
    static class SystemResAdapter extends FragmentPagerAdapter {
        final ResMonitorActivity activity;
        private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
        private SystemResInfo resInfo;

        public SystemResAdapter(ResMonitorActivity activity, FragmentManager fm, SystemResInfo resInfo) {
            super(fm);
            this.activity = activity;
            this.resInfo = resInfo;
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is returned as is. Otherwise one is created by reflection, which
            // needs a public no-argument constructor; if that fails, the trace is printed and null
            // is returned.
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                try {
                    fragment = (Fragment) sSysResFragmentClasses[position % sSysResFragmentClasses.length].newInstance();
                    Bundle bundle = new Bundle();
                    // Null while the activity still holds its first, data-less adapter.
                    bundle.putSerializable("SystemResInfo", resInfo);
                    fragment.setArguments(bundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = null;
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager for this
            // position and only calls getItem when none exists. So a new adapter can return an old
            // fragment whose arguments hold earlier data, and setSystemResInfo pushes the current
            // data into it. Positions other than 0 to 3 return null.
            switch (position) {
            case 0:
                item = super.instantiateItem(container, 0);
                ((CPURateFragment) item).setSystemResInfo(resInfo);
                break;
            case 1:
                item = super.instantiateItem(container, 1);
                ((LocalDiskFragment) item).setSystemResInfo(resInfo);
                break;
            case 2:
                item = super.instantiateItem(container, 2);
                ((PhysicalRamFragment) item).setSystemResInfo(resInfo);
                break;
            case 3:
                item = super.instantiateItem(container, 3);
                ((NetworkFlowFragment) item).setSystemResInfo(resInfo);
            }

            return item;
        }

        @Override
        public void notifyDataSetChanged() {
            // The cache is cleared before the base call, whose redraw, with getItemPosition
            // returning POSITION_NONE, instantiates every page again.
            fragmentCache.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the titles array for any position.
            return activity.pageTitles[position % activity.pageTitles.length];
        }

        @Override
        public int getCount() {
            return activity.pageTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged every page is dropped and rebuilt.
            return POSITION_NONE;
        }
    }
}
