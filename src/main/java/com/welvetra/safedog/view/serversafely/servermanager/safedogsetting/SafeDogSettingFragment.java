/*
 * Chooses one of two layouts when the activity is created. For a server that is not Windows or not
 * online, it hides the settings area and puts NullSafeDogSettingFragment in the other container;
 * otherwise it enables the menu and loads the settings. A successful load stores the
 * SafeDogSettingInfo and gives it to a new SettingAdapter. The adapter builds one page per class
 * in sSettingFragmentClasses and hands each page the same object, so edits on any tab land in one
 * place. Saving sends that object for the server id, and the save item does nothing until a load
 * has stored it.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.viewpagerindicator.PageIndicator;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.widget.ViewPagerWithoutSliding;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.serversafely.servermanager.operation.NullSafeDogSettingFragment;

/**
 * 服务器管理-安全狗设置：加载服务器的安全狗设置，分网络防火墙、主动防御、体检修复三页编辑同一个设置对象，
 * 菜单保存。服务器不是Windows或不在线时显示NullSafeDogSettingFragment。
 */
public class SafeDogSettingFragment extends SherlockFragment {
	/**
	 * 顺序与safedog_setting_tabs一致
	 */
	public static final Class[] sSettingFragmentClasses = { NetworkFirewallFragment.class, ProactiveDefenseFragment.class, DetectionRestoreFragment.class };

	private View mAreaSetting;
	/**
	 * Also given to LoadSafeDogSettingTask as the view it loads into.
	 */
	private ViewPagerWithoutSliding mViewPager;
	private PageIndicator mPageIndicator;
	private String[] mTabs;
	private Server mServer;
	/**
	 * Null until a load succeeds. It is shared by all three pages and sent whole by the save task.
	 */
	private SafeDogSettingInfo mSafeDogSettingInfo;
	/**
	 * Kept so that a new load can cancel one that is still running.
	 */
	private LoadSafeDogSettingTask mLoadSafeDogSettingTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.safedog_setting_fragment, container, false);
		mAreaSetting = layout.findViewById(R.id.area_safedog_setting);
		mViewPager = (ViewPagerWithoutSliding) layout.findViewById(R.id.pager_safedog_setting);
		mPageIndicator = (PageIndicator) layout.findViewById(R.id.indicator_safedog_setting);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTabs = getResources().getStringArray(R.array.safedog_setting_tabs);
		mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
		// A Windows server that is offline also gets the placeholder, and isWindowsOS is passed
		// along to it.
		if (!mServer.isWindowsOS() || !mServer.isOnline()) {
			mAreaSetting.setVisibility(View.GONE);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.area_null_safedog_setting, NullSafeDogSettingFragment.newInstance(mServer.isWindowsOS()))
					.commitAllowingStateLoss();
		} else {
			// The options menu is enabled only on this branch, so the placeholder case shows no
			// save item.
			setHasOptionsMenu(true);
			loadSafeDogSetting();
		}
	}

	private void loadSafeDogSetting() {
		// Cancels a load that is pending or running before starting another, so two results cannot
		// both reach onUI.
		if (mLoadSafeDogSettingTask != null && mLoadSafeDogSettingTask.getStatus() != AsyncTask.Status.FINISHED)
			mLoadSafeDogSettingTask.cancel(true);
		mLoadSafeDogSettingTask = new LoadSafeDogSettingTask(getActivity(), mViewPager);
		mLoadSafeDogSettingTask.postExecute(mServer.getServerId());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, R.id.menu_save, Menu.NONE, R.string.safedog_setting_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true even when nothing is loaded, so the tap is consumed with no save and no
		// message.
		if (item.getItemId() == R.id.menu_save) {
			// 未加载到设置时没有可保存的内容
			if (mSafeDogSettingInfo != null)
				new SaveSafeDogSettingTask((ILoading) getActivity(), true).executeParallelly(mServer.getServerId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pages are built by reflection from sSettingFragmentClasses: position 0 is
	 * NetworkFirewallFragment, 1 is ProactiveDefenseFragment and 2 is DetectionRestoreFragment.
	 */
	private class SettingAdapter extends FragmentPagerAdapter {
		private SafeDogSettingInfo mInfo;

		public SettingAdapter(FragmentManager fm, SafeDogSettingInfo info) {
			super(fm);
			mInfo = info;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			try {
				// newInstance needs an accessible no-argument constructor. If it fails, the stack
				// trace is printed and null is returned as the page.
				fragment = (Fragment) sSettingFragmentClasses[position].newInstance();
				Bundle args = new Bundle();
				// The arguments carry the settings for a freshly created page. Pages that already
				// exist receive them in instantiateItem instead.
				args.putSerializable("SafeDogSettingInfo", mInfo);
				fragment.setArguments(args);
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 已存在的页面不会再经过getItem，这里把当前设置对象交给它，三页编辑的是同一个对象
			Object fragment = super.instantiateItem(container, position);
			if (fragment instanceof NetworkFirewallFragment)
				((NetworkFirewallFragment) fragment).setSafeDogSettingInfo(mInfo);
			else if (fragment instanceof ProactiveDefenseFragment)
				((ProactiveDefenseFragment) fragment).setSafeDogSettingInfo(mInfo);
			else if (fragment instanceof DetectionRestoreFragment)
				((DetectionRestoreFragment) fragment).setSafeDogSettingInfo(mInfo);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabs[position];
		}

		@Override
		public int getCount() {
			return sSettingFragmentClasses.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so a new adapter after a
			// reload refreshes all three pages.
			return POSITION_NONE;
		}
	}

	private class LoadSafeDogSettingTask extends LoadAsyncTask<Integer, Void, SafeDogSettingInfo> {

		public LoadSafeDogSettingTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected SafeDogSettingInfo onLoad(Integer... params) throws Exception {
			return SafeDogSettingInfo.loadSafeDogSettingInfo(params[0]);
		}

		@Override
		protected void onUI(SafeDogSettingInfo safeDogSettingInfo) {
			// getActivity is null if the fragment was detached before the load finished. In that
			// case it shows no data, the same as for a null result.
			if (safeDogSettingInfo != null && getActivity() != null) {
				mSafeDogSettingInfo = safeDogSettingInfo;
				// Each successful load creates a new adapter over the activity's fragment manager,
				// carrying the newly loaded object.
				mViewPager.setAdapter(new SettingAdapter(getActivity().getSupportFragmentManager(), safeDogSettingInfo));
				mPageIndicator.setViewPager(mViewPager);
				mPageIndicator.notifyDataSetChanged();
				// 绑定页面之后才显示标签（未绑定的TabPageIndicator无法测量）
				((View) mPageIndicator).setVisibility(View.VISIBLE);
			} else {
				showNoData();
			}
		}

		@Override
		protected void onRetry(View view, Integer... params) {
			// Retry goes through loadSafeDogSetting so that the field tracks the new task and any
			// earlier one is cancelled.
			loadSafeDogSetting();
		}

		@Override
		protected void onHandleError(String errorCode) {
			// Error codes are turned into messages before the base handler shows them; the save
			// task does the same.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
		}
	}

	private class SaveSafeDogSettingTask extends SimpleAsyncTask<Integer, Void, Boolean> {

		public SaveSafeDogSettingTask(ILoading loading, boolean showLoading) {
			super(loading, showLoading);
		}

		@Override
		protected Boolean onLoad(Integer... params) throws Exception {
			// Sends the object that all three pages edited, keyed by the server id passed to
			// executeParallelly.
			return SafeDogSettingInfo.saveSageDogSettingInfo(params[0], mSafeDogSettingInfo);
		}

		@Override
		protected void onUI(Boolean result) {
			ToastHelper.toast(getContext(), R.string.safedog_setting_saved);
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}
}
