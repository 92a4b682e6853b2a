/*
 * Shows a message bar at the top of an Activity's content view. makeText only stores text and
 * style; show builds a TextView, adds it to the content frame and schedules hide after the
 * configured duration unless it is infinite. hide removes the view, cancels the pending hide and
 * drops the Crouton from a static list of showing ones, which cancelAllCroutons walks. All of this
 * touches views, so calls belong on the UI thread.
 */
package com.base.commonsui.widget.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在Activity内容顶部显示的一条消息，到时自动隐藏（时长-1时一直显示，直到hide）
 */
public class Crouton {

	/**
	 * Static, so it holds each showing Crouton, and through it its Activity, until that Crouton is
	 * hidden.
	 */
	private static final List<Crouton> sShowing = new ArrayList<Crouton>();

	private final Activity mActivity;
	private final CharSequence mText;
	private final Style mStyle;
	private Configuration mConfiguration = Configuration.DEFAULT;
	private View.OnClickListener mOnClickListener;
	private TextView mView;

	/**
	 * One Runnable per Crouton, so removeCallbacks in hide cancels exactly this timer.
	 */
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide(Crouton.this);
		}
	};

	private Crouton(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mText = text;
		mStyle = style;
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style) {
		return new Crouton(activity, text, style);
	}

	public static Crouton makeText(Activity activity, int textResourceId, Style style) {
		return makeText(activity, activity.getString(textResourceId), style);
	}

	public Crouton setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
		return this;
	}

	public Crouton setConfiguration(Configuration configuration) {
		mConfiguration = configuration;
		return this;
	}

	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// Without a content frame, or while the Activity is finishing, nothing is shown, tracked
		// or scheduled.
		if (content == null || mActivity.isFinishing()) {
			return;
		}
		// 10 dp of padding: at density 2.0 that is 20 px.
		int padding = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
		mView = new TextView(mActivity);
		mView.setText(mText);
		mView.setTextColor(Color.WHITE);
		mView.setGravity(Gravity.CENTER);
		mView.setPadding(padding, padding, padding, padding);
		mView.setBackgroundColor(mStyle.backgroundColor);
		mView.setOnClickListener(mOnClickListener);
		// FrameLayout params with Gravity.TOP pin the bar over the top of the existing content.
		content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		sShowing.add(this);
		// A duration of -1 schedules nothing, so the bar stays until hide or cancelAllCroutons.
		if (mConfiguration.durationInMilliseconds != Configuration.DURATION_INFINITE) {
			mView.postDelayed(mHideRunnable, mConfiguration.durationInMilliseconds);
		}
	}

	public static void hide(Crouton crouton) {
		sShowing.remove(crouton);
		TextView view = crouton.mView;
		if (view != null) {
			// Cancels the timer when hidden early; a second hide finds mView cleared and only
			// repeats the list removal.
			view.removeCallbacks(crouton.mHideRunnable);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			crouton.mView = null;
		}
	}

	/**
	 * 移除所有正在显示的Crouton
	 */
	public static void cancelAllCroutons() {
		// Iterates a copy because hide removes from sShowing during the loop.
		for (Crouton crouton : new ArrayList<Crouton>(sShowing)) {
			hide(crouton);
		}
	}
}
