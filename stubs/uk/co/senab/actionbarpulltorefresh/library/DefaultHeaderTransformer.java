// Stand-in for the pull-to-refresh library's DefaultHeaderTransformer (uk.co.senab.actionbarpulltorefresh.library):
// styles the header like the action bar it covers and shows the pull, release and refresh states in its text and
// progress bar.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * On creation, finds the header's content, text and progress views by their tags, and styles the
 * content from the theme's action bar background, height and title appearance before resetting it.
 * The pull fraction from 0 to 1 becomes a progress value from 0 to 1000. Releasing fills the bar,
 * a refresh makes it indeterminate, minimizing hides only the content, and hiding the header
 * resets it for the next pull.
 */
public class DefaultHeaderTransformer extends PullToRefreshAttacher.HeaderTransformer {
	private static final int PROGRESS_MAX = 1000;

	private View mHeaderView;
	private View mContentLayout;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;

	@Override
	public void onViewCreated(Activity activity, View headerView) {
		mHeaderView = headerView;
		mContentLayout = headerView.findViewWithTag(PullToRefreshAttacher.TAG_CONTENT);
		mHeaderTextView = (TextView) headerView.findViewWithTag(PullToRefreshAttacher.TAG_TEXT);
		mHeaderProgressBar = (ProgressBar) headerView.findViewWithTag(PullToRefreshAttacher.TAG_PROGRESS);
		mHeaderProgressBar.setMax(PROGRESS_MAX);

		Context context = headerView.getContext();
		Drawable background = getActionBarBackground(context);
		if (background != null) {
			mContentLayout.setBackgroundDrawable(background);
		}
		int height = getActionBarSize(context);
		if (height > 0) {
			mContentLayout.setMinimumHeight(height);
		}
		int titleStyle = getActionBarTitleStyle(context);
		if (titleStyle != 0) {
			mHeaderTextView.setTextAppearance(context, titleStyle);
		}
		onReset();
	}

	protected View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public void onReset() {
		if (mHeaderView == null) {
			return;
		}
		mContentLayout.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderProgressBar.setIndeterminate(false);
		mHeaderProgressBar.setProgress(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPulled(float percentagePulled) {
		mHeaderProgressBar.setProgress(Math.round(PROGRESS_MAX * percentagePulled));
	}

	@Override
	public void onRefreshStarted() {
		mHeaderTextView.setText("正在刷新…");
		mHeaderProgressBar.setIndeterminate(true);
	}

	@Override
	public void onReleaseToRefresh() {
		mHeaderTextView.setText("松开刷新");
		mHeaderProgressBar.setProgress(PROGRESS_MAX);
	}

	@Override
	public void onRefreshMinimized() {
		mContentLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean showHeaderView() {
		boolean changeVis = mHeaderView != null && mHeaderView.getVisibility() != View.VISIBLE;
		if (changeVis) {
			mHeaderView.setVisibility(View.VISIBLE);
		}
		return changeVis;
	}

	@Override
	public boolean hideHeaderView() {
		boolean changeVis = mHeaderView != null && mHeaderView.getVisibility() != View.GONE;
		if (changeVis) {
			mHeaderView.setVisibility(View.GONE);
			onReset();
		}
		return changeVis;
	}

	/** The platform action bar this class styles itself after came with this API level. */
	protected int getMinimumApiLevel() {
		return Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	protected Drawable getActionBarBackground(Context context) {
		TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
				new int[] {android.R.attr.background});
		try {
			return abStyle.getDrawable(0);
		} finally {
			abStyle.recycle();
		}
	}

	protected int getActionBarSize(Context context) {
		TypedArray values = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
		try {
			return values.getDimensionPixelSize(0, 0);
		} finally {
			values.recycle();
		}
	}

	protected int getActionBarTitleStyle(Context context) {
		TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
				new int[] {android.R.attr.titleTextStyle});
		try {
			return abStyle.getResourceId(0, 0);
		} finally {
			abStyle.recycle();
		}
	}

	/** The given attributes read from the style that the theme attribute names. */
	protected static TypedArray obtainStyledAttrsFromThemeAttr(Context context, int themeAttr, int[] styleAttrs) {
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(themeAttr, outValue, true);
		return context.obtainStyledAttributes(outValue.resourceId, styleAttrs);
	}
}
