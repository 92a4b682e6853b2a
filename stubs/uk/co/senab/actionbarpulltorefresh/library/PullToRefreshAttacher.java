// Stand-in for the pull-to-refresh library's PullToRefreshAttacher (uk.co.senab.actionbarpulltorefresh.library):
// a pull down on a registered view that is scrolled to its top shows a header over the action bar; pulled past
// the refresh distance and let go, it starts a refresh and calls that view's listener. setRefreshing(true) only
// shows the header (the app calls it for loads it starts itself); setRefreshComplete hides it.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Tracks one pull at a time across all registered views, which are held with their listeners in a
 * weak map. A touch down marks a pull candidate only while no refresh runs and the view is at its
 * top. A move beyond the touch slop builds the header once and shows it. Releasing at or past the
 * refresh distance starts refreshing. Touch and setRefreshing share one refreshing flag. Starting
 * a refresh shows the header and posts a minimize for one second later; ending the refresh cancels
 * that minimize and hides the header.
 */
public class PullToRefreshAttacher {

	public interface OnRefreshListener {
		/** @param view the view that was pulled */
		void onRefreshStarted(View view);
	}

	public static class Options {
		/** The pull that starts a refresh, as a part of the pulled view's height. */
		public float refreshScrollDistance = 0.5f;
	}

	/** Gives the context the header is made with. */
	public static class EnvironmentDelegate {
		public Context getContextForInflater(Activity activity) {
			return activity;
		}
	}

	/** Shows the header's states. */
	public static abstract class HeaderTransformer {
		public abstract void onViewCreated(Activity activity, View headerView);

		public abstract void onReset();

		/** @param percentagePulled 0..1 of the refresh distance */
		public abstract void onPulled(float percentagePulled);

		public abstract void onRefreshStarted();

		public abstract void onReleaseToRefresh();

		/** The refresh goes on; the header steps back to a slim progress bar. */
		public abstract void onRefreshMinimized();

		/** @return whether the header's visibility changed */
		public abstract boolean showHeaderView();

		/** @return whether the header's visibility changed */
		public abstract boolean hideHeaderView();
	}

	static final String TAG_TEXT = "ptr_text";
	static final String TAG_PROGRESS = "ptr_progress";
	static final String TAG_CONTENT = "ptr_content";
	private static final long MINIMIZE_DELAY = 1000;

	private final Activity mActivity;
	private final Options mOptions;
	private final EnvironmentDelegate mEnvironmentDelegate;
	private final HeaderTransformer mHeaderTransformer;
	private final WeakHashMap<View, OnRefreshListener> mRefreshableViews = new WeakHashMap<View, OnRefreshListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private View mHeaderView;
	private boolean mRefreshing;
	private boolean mPullCandidate, mPulling;
	private float mInitialY;

	protected PullToRefreshAttacher(Activity activity, Options options) {
		mActivity = activity;
		mOptions = options != null ? options : new Options();
		mEnvironmentDelegate = createDefaultEnvironmentDelegate();
		mHeaderTransformer = createDefaultHeaderTransformer();
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	protected EnvironmentDelegate createDefaultEnvironmentDelegate() {
		return new EnvironmentDelegate();
	}

	protected HeaderTransformer createDefaultHeaderTransformer() {
		return new DefaultHeaderTransformer();
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		mRefreshableViews.put(view, listener);
		if (!(view instanceof PullToRefreshLayout)) {
			// A PullToRefreshLayout hands its touches over itself.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return handleTouch(v, event);
				}
			});
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		setRefreshingInt(null, refreshing);
	}

	public void setRefreshComplete() {
		setRefreshingInt(null, false);
	}

	private void setRefreshingInt(View pulledView, boolean refreshing) {
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		if (refreshing) {
			ensureHeaderView();
			mHeaderTransformer.showHeaderView();
			mHeaderTransformer.onRefreshStarted();
			mHandler.postDelayed(mMinimize, MINIMIZE_DELAY);
			OnRefreshListener listener = pulledView != null ? mRefreshableViews.get(pulledView) : null;
			if (listener != null) {
				listener.onRefreshStarted(pulledView);
			}
		} else {
			mHandler.removeCallbacks(mMinimize);
			if (mHeaderView != null) {
				mHeaderTransformer.hideHeaderView();
			}
		}
	}

	private final Runnable mMinimize = new Runnable() {
		public void run() {
			if (mRefreshing) {
				mHeaderTransformer.onRefreshMinimized();
			}
		}
	};

	/** Follows a pull on a registered view; true while the touches are taken for a pull. */
	boolean handleTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPullCandidate = !mRefreshing && isScrolledToTop(view);
			mPulling = false;
			mInitialY = event.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mPullCandidate) {
				return false;
			}
			float dy = event.getY() - mInitialY;
			if (!mPulling && dy > mTouchSlop) {
				mPulling = true;
				ensureHeaderView();
				mHeaderTransformer.onReset();
				mHeaderTransformer.showHeaderView();
			}
			if (mPulling) {
				if (dy <= 0) {
					endPull();
				} else if (dy >= refreshDistance(view)) {
					mHeaderTransformer.onReleaseToRefresh();
				} else {
					mHeaderTransformer.onPulled(dy / refreshDistance(view));
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (mPulling) {
				boolean far = event.getY() - mInitialY >= refreshDistance(view);
				mPulling = false;
				mPullCandidate = false;
				if (far) {
					setRefreshingInt(view, true);
				} else {
					endPull();
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				endPull();
			}
			return false;
		default:
			return mPulling;
		}
	}

	private void endPull() {
		mPulling = false;
		mPullCandidate = false;
		if (!mRefreshing) {
			mHeaderTransformer.hideHeaderView();
		}
	}

	private float refreshDistance(View view) {
		return Math.max(2 * mTouchSlop, view.getHeight() * mOptions.refreshScrollDistance);
	}

	private static boolean isScrolledToTop(View view) {
		if (view instanceof PullToRefreshLayout && ((ViewGroup) view).getChildCount() > 0) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return view.getScrollY() <= 0;
	}

	/** The header: a bar over the action bar holding a text and a progress bar, in the window's decor. */
	private void ensureHeaderView() {
		if (mHeaderView != null) {
			return;
		}
		Context context = mEnvironmentDelegate.getContextForInflater(mActivity);
		FrameLayout header = new FrameLayout(context);
		LinearLayout content = new LinearLayout(context);
		content.setTag(TAG_CONTENT);
		content.setGravity(Gravity.CENTER_VERTICAL);
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, 0, padding, 0);
		TextView text = new TextView(context);
		text.setTag(TAG_TEXT);
		content.addView(text);
		header.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setTag(TAG_PROGRESS);
		header.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		header.setVisibility(View.GONE);

		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		Rect frame = new Rect();
		decor.getWindowVisibleDisplayFrame(frame);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		lp.topMargin = frame.top;
		decor.addView(header, lp);
		mHeaderView = header;
		mHeaderTransformer.onViewCreated(mActivity, header);
	}
}
