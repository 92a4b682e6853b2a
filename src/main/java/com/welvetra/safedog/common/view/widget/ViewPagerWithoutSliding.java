/*
 * A ViewPager that takes no touch input. It never intercepts or consumes events, so children still
 * get touches and only setCurrentItem changes the page.
 */
package com.welvetra.safedog.common.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手指滑动翻页的ViewPager，只由代码切换页面
 */
public class ViewPagerWithoutSliding extends ViewPager {

	public ViewPagerWithoutSliding(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
