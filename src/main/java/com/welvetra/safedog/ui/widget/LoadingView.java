/*
 * Spins a bitmap in 45-degree steps. onDraw draws the image rotated by mDegree and starts the
 * refresh loop if none is pending. refresh advances the angle, redraws, and reposts itself every
 * 50 ms while the view is shown; otherwise it stops and lets the next onDraw restart it.
 */
package com.welvetra.safedog.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welvetra.safedog.ui.R;

public class LoadingView extends View {

	/**
	 * Ensures at most one refresh loop is posted at a time.
	 */
	private boolean isInLoading;

	private int mDegree = 0;
	private Bitmap mImgLoading;
	private Runnable refresh = new Runnable() {
		public void run() {
			mDegree += 45;
			// The angle cycles 0, 45, ..., 315, so one full turn takes eight frames, or 400 ms.
			if (mDegree == 360) {
				mDegree = 0;
			}

			invalidate();

			if (getVisibility() == View.VISIBLE && isShown()) {
				postDelayed(this, 50);
			} else {
				isInLoading = false;
			}
		}
	};

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		// Falls back to ic_loading when no src attribute is given.
		mImgLoading = BitmapFactory.decodeResource(getResources(), types.getResourceId(R.styleable.LoadingView_src, R.drawable.ic_loading));
		types.recycle();
		setWillNotDraw(false);
	}

	public void setLoadingRes(int res) {
		mImgLoading = BitmapFactory.decodeResource(getResources(), res);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		Matrix matrix = new Matrix();

		// The shift halves each size, so a 48 px image rotates about (24, 24), its own center,
		// drawn at the canvas origin.
		matrix.preRotate(mDegree, mImgLoading.getWidth() >> 1, mImgLoading.getHeight() >> 1);
		canvas.drawBitmap(mImgLoading, matrix, p);

		if (!isInLoading) {
			isInLoading = true;
			postDelayed(refresh, 50);
		}
	}
}
