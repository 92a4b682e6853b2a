/*
 * A GestureDetector feeds onFling the start and end events plus velocities. The method filters out
 * flings that are short, mostly vertical or slow. It then calls the right or left callback, and
 * the listener's return value becomes the detector's result.
 */
package com.welvetra.safedog.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands horizontal flings to an OnFlingListener: a fling that moves further sideways than up or
 * down, over a minimum distance and speed.
 */
public class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Distances are in pixels from MotionEvent coordinates, and the velocity limit is in pixels
	 * per second.
	 */
	private static final int MIN_DISTANCE = 120;
	private static final int MIN_VELOCITY = 200;

	private OnFlingListener mListener;

	public GestureListenerImpl(OnFlingListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Either event can be null, so without this check the subtraction below could throw.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// For example, dx=150, dy=-100, vx=300 passes and goes right. dx=-130, dy=140 fails
		// because it is more vertical than horizontal.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) || Math.abs(velocityX) < MIN_VELOCITY) {
			return false;
		}
		return dx > 0 ? mListener.onFlingRight() : mListener.onFlingLeft();
	}
}
