/*
 * Maps horizontal flings to activity navigation: a left-to-right fling calls the activity's back
 * action and reports it handled, while right-to-left is ignored.
 */
package com.welvetra.safedog.ui.view.gesture;

import android.app.Activity;

public class ActivityFlingListenerImpl implements OnFlingListener {
	private Activity mActivity;
	
	public ActivityFlingListenerImpl(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public boolean onFlingLeft() {
		return false;
	}

	@Override
	public boolean onFlingRight() {
		mActivity.onBackPressed();
		return true;
	}

}
