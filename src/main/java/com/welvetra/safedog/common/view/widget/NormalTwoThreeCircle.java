/*
 * Draws a third arc that ends where the small arc starts. Both are scaled by the same grow factor,
 * so they stay joined while growing.
 */
package com.welvetra.safedog.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A CircleProgressBar with no gaps and an optional third arc of thirdPercent in the third colour,
 * following on counter-clockwise from the small arc.
 */
public class NormalTwoThreeCircle extends CircleProgressBar {
	private float mThirdPercent;
	private int mThirdColor = Color.parseColor("#999999");

	public NormalTwoThreeCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSeperate(0);
	}

	public void setThirdPercent(float percent) {
		mThirdPercent = percent;
	}

	public void setThirdColor(int color) {
		mThirdColor = color;
	}

	public void startInvalidate() {
		startValidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Repeats drawArc's sweep with no gap. For example, 25 percent from -90 gives 90 degrees,
		// so the third arc ends at -180.
		float smallSweep = Math.max(0f, Math.min(mPercent, 100f)) * 3.6f * getShown();
		drawArc(canvas, mStartAngleSmall - smallSweep, mThirdPercent, mThirdColor, 0);
	}
}
