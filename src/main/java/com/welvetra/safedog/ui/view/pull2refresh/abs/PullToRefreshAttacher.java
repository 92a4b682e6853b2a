/*
 * Subclasses the library's pull-to-refresh attacher so that instances made through the static get
 * methods use this package's header transformer and an environment delegate aware of
 * ActionBarSherlock activities. The delegate inflates the header with the Sherlock support action
 * bar's themed context, and other activities fall back to the library's default context.
 */
package com.welvetra.safedog.ui.view.pull2refresh.abs;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

	/**
	 * Create a new PullToRefreshAttacher for this Activity with default options.
	 */
	public static PullToRefreshAttacher get(Activity activity) {
		return get(activity, new Options());
	}
	/**
	 * Create a new PullToRefreshAttacher for this Activity with the given options.
	 */
	public static PullToRefreshAttacher get(Activity activity, Options options) {
		// The fully qualified name selects this subclass rather than the library class with the
		// same simple name.
		return new com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher(activity, options);
	}
    protected PullToRefreshAttacher(Activity activity, Options options) {
		super(activity, options);
	}
    
	/**
	 * Overrides the library factory so the default delegate is the Sherlock-aware one.
	 */
	protected EnvironmentDelegate createDefaultEnvironmentDelegate() {
		return new AbsEnvironmentDelegate();
	}
    
    public static class AbsEnvironmentDelegate extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.EnvironmentDelegate {
		public Context getContextForInflater(Activity activity) {
			Context context = null;

			// Five Sherlock activity types are checked in turn, and the first match supplies its
			// support action bar's themed context.
			if (activity instanceof SherlockActivity) {
				context = ((SherlockActivity) activity).getSupportActionBar().getThemedContext();
			} else if (activity instanceof SherlockListActivity) {
				context = ((SherlockListActivity) activity).getSupportActionBar().getThemedContext();
			} else if (activity instanceof SherlockFragmentActivity) {
				context = ((SherlockFragmentActivity) activity).getSupportActionBar().getThemedContext();
			} else if (activity instanceof SherlockExpandableListActivity) {
				context = ((SherlockExpandableListActivity) activity).getSupportActionBar().getThemedContext();
			} else if (activity instanceof SherlockPreferenceActivity) {
				context = ((SherlockPreferenceActivity) activity).getSupportActionBar().getThemedContext();
			} else {
				context = super.getContextForInflater(activity);
			}

			return context;
		}
	}
    
	/**
	 * Supplies the transformer with the older-platform fallbacks in place of the library default.
	 */
	protected HeaderTransformer createDefaultHeaderTransformer() {
		return new AbsDefaultHeaderTransformer();
	}
    
}
