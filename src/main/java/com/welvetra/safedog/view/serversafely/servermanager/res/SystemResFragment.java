/*
 * Shows a server's system resource figures on four tabbed pages: CPU, local disk, physical RAM and
 * network flow. onActivityCreated reads the Server from the activity's intent and installs an
 * adapter with no data, so the tabs appear at once. It then starts LoadSystemResTask. When the
 * load returns data, onUI builds a fresh adapter around that SystemResInfo and rebinds the pager
 * and the indicator, and each page receives the data as it is instantiated. An unfinished load is
 * cancelled before a new one starts and again when the view is destroyed.
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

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
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.SystemResInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SystemResFragment extends SherlockFragment {
	/**
	 * Page classes in tab order. getItem picks one by position, and the casts in instantiateItem
	 * for positions 0 to 3 rely on this exact order.
	 */
	public static final Class[] sSysResFragmentClasses = { CPURateFragment.class, LocalDiskFragment.class, PhysicalRamFragment.class, NetworkFlowFragment.class };

	private ViewPagerWithoutSliding mViewPager;
	private PageIndicator mPageIndicator;
	private PagerAdapter mPagerAdapter;
	private LoadSystemResTask mLoadSystemResTask;
	/**
	 * Tab titles from resources; the length of this array is also the adapter's page count.
	 */
	private String[] mTabs;
	private Server mServer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.indicator_tabs_system_res, container, false);
		mViewPager = (ViewPagerWithoutSliding) layout.findViewById(R.id.pager_res);
		mPageIndicator = (TabPageIndicator) layout.findViewById(R.id.indicator_res);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTabs = getResources().getStringArray(R.array.system_res_tabs);
		// The Server arrives as a serializable intent extra under the key "Server"; loadSystemRes
		// dereferences it, so the activity must supply it.
		mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
		// The initial adapter carries null data, so the pages show the tabs before the load has
		// produced any SystemResInfo.
		mPagerAdapter = new SystemResAdapter(getActivity().getSupportFragmentManager(), null);
		mViewPager.setAdapter(mPagerAdapter);
		mPageIndicator.setViewPager(mViewPager);

		loadSystemRes();
	}

	private void loadSystemRes() {
		// Cancels any task still pending or running before replacing it, so a retry does not leave
		// two loads competing to update the pager.
		if (mLoadSystemResTask != null && mLoadSystemResTask.getStatus() != AsyncTask.Status.FINISHED)
			mLoadSystemResTask.cancel(true);
		mLoadSystemResTask = new LoadSystemResTask(getActivity(), mViewPager);
		// The server id passed here is what onLoad reads as params[0].
		mLoadSystemResTask.postExecute(mServer.getServerId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops an unfinished load so that its result does not try to rebuild the adapter on views
		// that are gone.
		if (mLoadSystemResTask != null && mLoadSystemResTask.getStatus() != AsyncTask.Status.FINISHED)
			mLoadSystemResTask.cancel(true);
	}

	/**
	 * Bound to one SystemResInfo snapshot; new data is shown by creating a new adapter rather than
	 * by changing this one.
	 */
	private class SystemResAdapter extends FragmentPagerAdapter {
		private SparseArray<Fragment> mPageFragments = new SparseArray<Fragment>();
		private SystemResInfo systemResInfo;

		public SystemResAdapter(FragmentManager fm, SystemResInfo systemResInfo) {
			super(fm);
			this.systemResInfo = systemResInfo;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = mPageFragments.get(position);
			if (fragment == null) {
				try {
					// The modulo keeps the index inside the four classes, e.g. position 5 would
					// map to LocalDiskFragment. newInstance needs a public no-argument
					// constructor; if it fails, the trace is printed and null is returned.
					fragment = (Fragment) sSysResFragmentClasses[position % sSysResFragmentClasses.length].newInstance();
					Bundle args = new Bundle();
					// Stores the data under "SystemResInfo" in the page's arguments; it is null
					// when the page comes from the initial adapter.
					args.putSerializable("SystemResInfo", systemResInfo);
					fragment.setArguments(args);
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment;
			// super.instantiateItem reuses a fragment already held by the FragmentManager for this
			// slot, and that fragment still has its old arguments. Calling setSystemResInfo pushes
			// this adapter's current data into it, whether the fragment is reused or new.
			switch (position) {
			case 0:
				CPURateFragment cpuFragment = (CPURateFragment) super.instantiateItem(container, position);
				cpuFragment.setSystemResInfo(systemResInfo);
				fragment = cpuFragment;
				break;
			case 1:
				LocalDiskFragment localDiskFragment = (LocalDiskFragment) super.instantiateItem(container, position);
				localDiskFragment.setSystemResInfo(systemResInfo);
				fragment = localDiskFragment;
				break;
			case 2:
				PhysicalRamFragment physicalRamFragment = (PhysicalRamFragment) super.instantiateItem(container, position);
				physicalRamFragment.setSystemResInfo(systemResInfo);
				fragment = physicalRamFragment;
				break;
			case 3:
				NetworkFlowFragment networkFlowFragment = (NetworkFlowFragment) super.instantiateItem(container, position);
				networkFlowFragment.setSystemResInfo(systemResInfo);
				fragment = networkFlowFragment;
				break;
			// Positions outside 0 to 3 yield no page.
			default:
				fragment = null;
				break;
			}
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
			return mTabs[position % mTabs.length];
		}

		@Override
		public int getCount() {
			return mTabs.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale on a data change, so the pager
			// re-instantiates them all and setSystemResInfo runs again.
			return POSITION_NONE;
		}
	}

	/**
	 * Loads the resource snapshot off the UI thread, then swaps in a data-bearing adapter on the
	 * UI thread.
	 */
	private class LoadSystemResTask extends LoadAsyncTask<Integer, Void, SystemResInfo> {

		public LoadSystemResTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected SystemResInfo onLoad(Integer... params) throws Exception {
			int serverId = params[0];
			Calendar now = new GregorianCalendar();
			// Milliseconds since local midnight. For example, 14:05:30.250 gives (50400 + 300 +
			// 30) * 1000 + 250 = 50730250. The maximum is 86399999, which fits in an int, so the
			// int arithmetic does not overflow before widening to long.
			long resIntervalTime = (now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 1000
					+ now.get(Calendar.MILLISECOND);
			return SystemResInfo.loadSystemResInfo(serverId, resIntervalTime, "default");
		}

		@Override
		protected void onUI(SystemResInfo systemResInfo) {
			// By the time the load returns, the fragment may be detached and getActivity null.
			// Null data or no activity falls through to the no-data state.
			if (systemResInfo != null && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				// Replacing the empty adapter and calling setViewPager again binds the indicator
				// to the new adapter; notifyDataSetChanged then redraws the tab titles.
				mPagerAdapter = new SystemResAdapter(getActivity().getSupportFragmentManager(), systemResInfo);
				mViewPager.setAdapter(mPagerAdapter);
				mPageIndicator.setViewPager(mViewPager);
				mPageIndicator.notifyDataSetChanged();
			} else {
				showNoData();
			}
		}

		@Override
		protected void onRetry(View view, Integer... params) {
			// Retrying goes through loadSystemRes, which cancels any unfinished task first.
			loadSystemRes();
		}

		@Override
		protected void onHandleError(String errorCode) {
			// Turns the server's error code into a display message before the base class handles
			// it.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}
}
