/*
 * Shows a server's monitoring pages in a titled view pager. onActivityCreated reads the tab titles
 * and the Server from the host activity's intent, installs an adapter with no monitor data, and
 * starts a background load. When the load returns data, a new adapter carrying it replaces the
 * first one, and each page fragment receives that data. The views looked up in onCreateView must
 * exist before onActivityCreated uses them.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.widget.ViewPagerWithoutSliding;
import com.welvetra.safedog.domain.server.MonitorInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class MonitoringFragment extends SherlockFragment {
    private ViewPagerWithoutSliding mViewPager;

    private String[] mTabs;
    private Server mServer;

    private PageIndicator mPageIndicator;
    private PagerAdapter mPagerAdapter;
    private LoadMonitorInfoTask mLoadMonitorInfoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.indicator_titles_monitor, container, false);
        mViewPager = (ViewPagerWithoutSliding) view.findViewById(R.id.pager_monitor);
        mPageIndicator = (TitlePageIndicator) view.findViewById(R.id.indicator_monitor);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTabs = getResources().getStringArray(R.array.monitoring_tabs);
        // The host activity's intent must carry a Server under the key "Server", because
        // loadMonitorInfo reads its id without a null check.
        mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
        // A placeholder adapter with null monitor info, so the pager and indicator have pages and
        // titles while the load runs.
        mPagerAdapter = new MonitoringAdapter(getActivity().getSupportFragmentManager(), null);

        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);

        loadMonitorInfo();
    }

    private void loadMonitorInfo() {
        // Cancels a load that is still pending or running, so that a retry never leaves two tasks
        // writing to the pager; a finished task is simply replaced.
        if (mLoadMonitorInfoTask != null && mLoadMonitorInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadMonitorInfoTask.cancel(true);
        }
        mLoadMonitorInfoTask = new LoadMonitorInfoTask(getActivity(), mViewPager);
        // The server id is the task's only argument, and onLoad reads it back as params[0].
        mLoadMonitorInfoTask.postExecute(mServer.getServerId());
    }

    private class LoadMonitorInfoTask extends LoadAsyncTask<Integer, Void, MonitorInfo> {
        public LoadMonitorInfoTask(Context context, View realView) {
            super(context, realView);
        }

        @Override
        protected MonitorInfo onLoad(Integer... params) throws Exception {
            // Auto-unboxing of the Integer argument; a missing or null id fails here.
            int serverId = params[0];
            return MonitorInfo.loadMonitorConfig(serverId);
        }

        @Override
        protected void onUI(MonitorInfo monitorInfo) {
            // getActivity() is null once the fragment is detached before the load ends, so that
            // case falls through to showNoData, the same as a null result.
            if (monitorInfo != null && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                // A fresh adapter is built rather than updating the old one, so every page is
                // recreated with the loaded info.
                mPagerAdapter = new MonitoringAdapter(getActivity().getSupportFragmentManager(), monitorInfo);
                mViewPager.setAdapter(mPagerAdapter);
                mPageIndicator.setViewPager(mViewPager);
                mPageIndicator.notifyDataSetChanged();
                mPageIndicator.setCurrentItem(0);
            } else {
                showNoData();
            }
        }

        @Override
        protected void onRetry(View view, Integer... args) {
            loadMonitorInfo();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            // The raw error code is turned into a display message before the base class handles
            // it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
        }
    }

    private class MonitoringAdapter extends FragmentPagerAdapter {
        private MonitorInfo mServerConfigs;

        /**
         * Looked up by getItem and emptied by notifyDataSetChanged.
         */
        private SparseArray<Fragment> mPageFragments = new SparseArray<Fragment>();

        public MonitoringAdapter(FragmentManager fm, MonitorInfo serverConfigs) {
            super(fm);

            mServerConfigs = serverConfigs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mPageFragments.get(position);
            if (fragment == null) {
                fragment = MonitorPageFragment.newInstance(position, mServerConfigs);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class can return a fragment already held by the FragmentManager, which
            // still carries the old info, so the current info is pushed into it each time. Every
            // page must be a MonitorPageFragment, or the cast fails.
            MonitorPageFragment fragment = (MonitorPageFragment) super.instantiateItem(container, position);
            fragment.setMonitorInfo(mServerConfigs);
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (IllegalStateException e) {
                // support-v4 r7's pager fills its pages at once when attached: inside the tab's own
                // fragment transaction that is a recursive executePendingTransactions. The pages'
                // transaction is committed already and runs right after the tab's.
            }
        }

        @Override
        public void notifyDataSetChanged() {
            mPageFragments.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With getCount equal to mTabs.length, positions run from 0 to length minus 1. For
            // example, with 3 tabs position 2 maps to title 2, and the modulo keeps any larger
            // position inside the array.
            return mTabs[position % mTabs.length];
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager drop and rebuild all pages on a data
            // change, instead of keeping fragments built with stale info.
            return POSITION_NONE;
        }
    }

}
