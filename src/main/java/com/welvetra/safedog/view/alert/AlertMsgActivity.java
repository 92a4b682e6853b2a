/*
 * Shows alert messages as one AlertMsgFragment tab per entry of alert_type_list. An action-bar
 * drop-down list built from the same array switches between the tabs, so list position i is tab i.
 * A PullToRefreshAttacher is created in onBaseCreate and handed out through
 * getPullToRefreshAttacher. The tab selected before a restart is restored by its tag.
 */
package com.welvetra.safedog.view.alert;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.TabManager;
import com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher;

public class AlertMsgActivity extends BaseActivity {

	/**
	 * This is the key under which the saved tab tag is read back from the saved state.
	 */
	private static final String CURRENT_TAB = "tab";

	private TabHost mTabHost;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_tabhost_layout);
		// The attacher is created before the views are set up, so it exists by the time fragments
		// ask for it.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
	}

	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}

	@Override
	protected void initViews() {
		initActionBar();
		initTabHost();
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				// Position maps straight to the tab index because the list and the tabs come from
				// the same string array.
				mTabHost.setCurrentTab(itemPosition);
				return true;
			}
		};
		actionBar.setListNavigationCallbacks(ArrayAdapter.createFromResource(this, R.array.alert_type_list,
				R.layout.sherlock_spinner_dropdown_item), navigationListener);
	}

	private void initTabHost() {
		String[] array = getResources().getStringArray(R.array.alert_type_list);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found through findViewById must be set up before tabs are added.
		mTabHost.setup();
		TabManager tabManager = new TabManager(this, mTabHost, R.id.realtabcontent);

		for (int i = 0; i < array.length; i++) {
			// Each string serves as both tag and indicator. All tabs use the same fragment class
			// with null arguments.
			tabManager.addTab(mTabHost.newTabSpec(array[i]).setIndicator(array[i]), AlertMsgFragment.class, null);
		}
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The tab is restored by its tag, the array string that was used when the tab was
			// added.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString(CURRENT_TAB));
		}
	}
}
