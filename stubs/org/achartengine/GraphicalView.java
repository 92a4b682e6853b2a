// Stand-in for the chart library's GraphicalView (org.achartengine): the View that draws a chart and hands it
// drags (pan) and taps (zoom buttons).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart mChart;
	private final Paint mPaint = new Paint();
	private final int mTouchSlop;
	private float mLastX, mLastY, mDownX, mDownY;
	private boolean mMoved;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getWidth(), getHeight(), mPaint);
	}

	/**
	 * Only one finger is followed, and a second pointer is ignored. So there is no pinch zoom,
	 * which the library's view offers when zooming is enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mMoved = false;
			// The chart keeps the drag rather than the scrolling parent.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved && mChart.pan(event.getX() - mLastX, event.getY() - mLastY)) {
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mChart.click(event.getX(), event.getY())) {
				invalidate();
			}
			return true;
		default:
			return true;
		}
	}
}
