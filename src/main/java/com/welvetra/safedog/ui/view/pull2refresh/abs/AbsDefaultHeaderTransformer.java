/*
 * Extends the pull-to-refresh library's default header transformer with fallbacks for platform
 * versions below the superclass's minimum API level. On newer versions every override defers to
 * the superclass. On older ones, the action bar background, height and title style are read from
 * ActionBarSherlock styleables, and the header is shown and hidden with fade animations loaded in
 * onViewCreated. Hiding then finishes in the animation callback, which sets the header to GONE and
 * calls onReset once the fade-out ends.
 */
package com.welvetra.safedog.ui.view.pull2refresh.abs;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvetra.safedog.ui.R;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;

public class AbsDefaultHeaderTransformer extends DefaultHeaderTransformer {

	private Animation mHeaderInAnimation, mHeaderOutAnimation;
	
	@Override
	public void onViewCreated(Activity activity, View headerView) {
		super.onViewCreated(activity, headerView);
		
		mHeaderInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		mHeaderOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		
		// Only the fade-out gets a listener, because hiding must complete after it ends; the
		// fade-in needs no follow-up.
		if (mHeaderOutAnimation != null || mHeaderInAnimation != null) {
			AnimationCallback callback = new AnimationCallback();
			if (mHeaderOutAnimation != null) {
				mHeaderOutAnimation.setAnimationListener(callback);
			}
		}
	}
	
	@Override
	protected Drawable getActionBarBackground(Context context) {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			return super.getActionBarBackground(context);
		} else {
			TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context, R.attr.actionBarStyle, R.styleable.SherlockActionBar);
			try {
				// The styleable is read by position, and recycling in finally returns the
				// TypedArray even if the read throws.
				return abStyle.getDrawable(2);
			} finally {
				abStyle.recycle();
			}
		}
	}
	
	@Override
	protected int getActionBarSize(Context context) {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			return super.getActionBarSize(context);
		} else {
			// Reads actionBarSize from the current theme, falling back to 0 when it is unset.
			TypedArray styledAttrs = context.obtainStyledAttributes(R.styleable.SherlockTheme);
			try {
				return styledAttrs.getDimensionPixelSize(R.styleable.SherlockTheme_actionBarSize, 0);
			} finally {
				styledAttrs.recycle();
			}
		}
	}
	
	@Override
	protected int getActionBarTitleStyle(Context context) {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			return super.getActionBarTitleStyle(context);
		} else {
			TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context, R.attr.actionBarStyle, R.styleable.SherlockActionBar);
			try {
				return abStyle.getResourceId(0, 0);
			} finally {
				abStyle.recycle();
			}
		}
	}
	
	@Override
	public boolean showHeaderView() {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			return super.showHeaderView();
		} else {
			final View headerView = getHeaderView();
			// Returns true only when visibility actually changes, so calling this on a header that
			// is already visible does nothing.
			final boolean changeVis = headerView != null && headerView.getVisibility() != View.VISIBLE;
			if (changeVis) {
				if (mHeaderInAnimation != null) {
					headerView.startAnimation(mHeaderInAnimation);
				}
				headerView.setVisibility(View.VISIBLE);
			}
			return changeVis;
		}
	}
	@Override
	public boolean hideHeaderView() {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			return super.hideHeaderView();
		} else {
			final View headerView = getHeaderView();
			final boolean changeVis = headerView != null && headerView.getVisibility() != View.GONE;
			if (changeVis) {
				// With a fade-out, GONE and onReset wait for AnimationCallback.onAnimationEnd;
				// without one they happen at once.
				if (mHeaderOutAnimation != null) {
					headerView.startAnimation(mHeaderOutAnimation);
				} else {
					headerView.setVisibility(View.GONE);
					onReset();
				}
			}
			return changeVis;
		}
	}
	
	@Override
	public void onRefreshMinimized() {
		if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
			super.onRefreshMinimized();
		} else {
			// Only the ptr_content child fades and becomes invisible; the header view itself keeps
			// its visibility.
			View contentLayout = getHeaderView().findViewById(R.id.ptr_content);
			if (contentLayout != null) {
				contentLayout.startAnimation(AnimationUtils.loadAnimation(contentLayout.getContext(),
						R.anim.fade_out));
				contentLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected int getMinimumApiLevel() {
		// The version branches in this class call the superclass version directly, so this value
		// only reaches callers that use the overridable method.
		return Build.VERSION_CODES.ECLAIR_MR1;
	}
	
	class AnimationCallback implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The identity check means only the end of the fade-out hides and resets the header.
			if (animation == mHeaderOutAnimation) {
				final View headerView = getHeaderView();
				if (headerView != null) {
					headerView.setVisibility(View.GONE);
				}
				onReset();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	} 
}
