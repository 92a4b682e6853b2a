/*
 * Passes every touch on a view to a GestureDetector so its listener sees flings; the detector's
 * return value becomes the touch listener's consumed flag.
 */
package com.welvetra.safedog.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchListenerImpl implements View.OnTouchListener {
	private GestureDetector mDetector;
	
	public ViewTouchListenerImpl(GestureDetector detector) {
		mDetector = detector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

}
