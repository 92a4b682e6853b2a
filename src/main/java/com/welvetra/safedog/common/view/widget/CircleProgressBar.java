/*
 * onDraw fits the ring into the largest square that fits inside the padding, centred, draws the
 * full ring, then draws the small arc through drawArc, which subclasses reuse for more arcs.
 * mShown scales every sweep; startValidate sets it to 0 and mGrow raises it every 20 ms until it
 * reaches 1. Setters only store values and do not invalidate.
 */
package com.welvetra.safedog.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring in the big colour with an arc of percent (0-100) of it in the small colour. The arc runs
 * counter-clockwise from startAngleSmall (degrees, 0 = three o'clock, clockwise positive), with a
 * gap of seperate degrees at each end. startValidate grows the arcs in from nothing.
 */
public class CircleProgressBar extends View {
	/**
	 * Twenty steps of 0.05 take mShown from 0 to 1, so a grow lasts about twenty frames of 20 ms.
	 */
	private static final float GROW_STEP = 0.05f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	protected float mPercent;
	private int mSmallColor = Color.parseColor("#DDDDDD");
	private int mBigColor = Color.parseColor("#3399CC");
	private int mSeperate = 2;
	protected int mStartAngleSmall = -90;
	/** Part of the sweeps drawn so far, 0-1. */
	private float mShown = 1f;

	private final Runnable mGrow = new Runnable() {
		@Override
		public void run() {
			mShown = Math.min(1f, mShown + GROW_STEP);
			invalidate();
			if (mShown < 1f) {
				postDelayed(this, 20);
			}
		}
	};

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setPercent(float percent) {
		mPercent = percent;
	}

	public void setSmallColor(int color) {
		mSmallColor = color;
	}

	public void setBigColor(int color) {
		mBigColor = color;
	}

	public void setSeperate(int seperate) {
		mSeperate = seperate;
	}

	public void setStartAngleSmall(int angle) {
		mStartAngleSmall = angle;
	}

	public void startValidate() {
		// Cancelling a pending step stops a second call from running two grow loops at once.
		removeCallbacks(mGrow);
		mShown = 0f;
		post(mGrow);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// The stroke is a tenth of the side and the oval is inset by half of it. A 200 px side
		// gives a 20 px stroke and an oval from left + 10 to left + 190.
		float stroke = size / 10f;
		mPaint.setStrokeWidth(stroke);
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		mOval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
		mPaint.setColor(mBigColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		drawArc(canvas, mStartAngleSmall, mPercent, mSmallColor, mSeperate);
	}

	/**
	 * Draws percent of the ring counter-clockwise from endAngle, less gap degrees at each end
	 * unless it is empty or the whole ring.
	 */
	protected void drawArc(Canvas canvas, float endAngle, float percent, int color, int gap) {
		// For example, 50 percent fully grown is 180 degrees; with gap 2 it becomes 176, drawn
		// from endAngle - 178 to endAngle - 2.
		float sweep = Math.max(0f, Math.min(percent, 100f)) * 3.6f * mShown;
		if (sweep <= 0f) {
			return;
		}
		if (sweep < 360f) {
			sweep = Math.max(0f, sweep - 2 * gap);
			endAngle -= gap;
		}
		mPaint.setColor(color);
		// Canvas sweeps clockwise, so starting at endAngle - sweep makes the arc end at endAngle.
		canvas.drawArc(mOval, endAngle - sweep, sweep, false, mPaint);
	}

	protected float getShown() {
		return mShown;
	}
}
