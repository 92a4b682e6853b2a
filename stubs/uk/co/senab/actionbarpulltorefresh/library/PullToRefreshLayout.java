// Stand-in for the pull-to-refresh library's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh.library): a
// frame around a scrolling view that hands pulls on it to a PullToRefreshAttacher.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Once an attacher is set, passes both intercepted and its own touches to it, and consumes all of
 * its own touches.
 */
public class PullToRefreshLayout extends FrameLayout {
	private PullToRefreshAttacher mAttacher;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher,
			PullToRefreshAttacher.OnRefreshListener listener) {
		mAttacher = attacher;
		attacher.addRefreshableView(this, listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mAttacher != null && mAttacher.handleTouch(this, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAttacher == null) {
			return super.onTouchEvent(event);
		}
		mAttacher.handleTouch(this, event);
		return true;
	}
}
