/*
 * Callbacks for the two horizontal fling directions, each returning a handled flag.
 */
package com.welvetra.safedog.ui.view.gesture;

public interface OnFlingListener {
	/**
	 * 从左向右滑动
	 */
	boolean onFlingRight();
	
	/**
	 * 从右向左划动
	 */
	boolean onFlingLeft();
}
