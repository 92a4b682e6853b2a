// Stand-in for the sliding menu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a view holding the
// menu behind the content. Showing the menu moves the content to the right, leaving the behind offset of it in
// sight; a sideways drag (touch mode fullscreen) opens or closes it, a tap on the content strip closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	/** The menu sits on the left of the content (the only side this stand-in has). */
	public static final int LEFT = 0;
	/** Drags anywhere on the content open the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mTouchModeAbove = -1;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	/** How far the content is moved right: 0 closed, getMaxOpen() open. */
	private int mOpen;
	private boolean mShowing;
	private float mDownX, mDownY;
	private int mDownOpen;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The content view (above). */
	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu view (behind). */
	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only {@link #LEFT} exists here, which is how the menu is always laid out. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of content still seen when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark (0..1) the menu is drawn while it is closed, lightening as it opens. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Opens at once with no slide, whereas the library animates the opening by default.
	 * showContent likewise closes at once.
	 */
	public void showMenu() {
		mShowing = true;
		setOpen(getMaxOpen());
	}

	public void showContent() {
		mShowing = false;
		setOpen(0);
	}

	private int getMaxOpen() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setOpen(int open) {
		mOpen = open;
		mBehind.setVisibility(mShowing || open > 0 ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (mShowing) {
			mOpen = getMaxOpen();
		}
		mBehind.layout(0, 0, Math.max(0, width - mBehindOffset), b - t);
		mAbove.layout(mOpen, 0, mOpen + width, b - t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOpen > 0) {
			int max = getMaxOpen();
			if (mFadeDegree > 0 && max > 0) {
				int alpha = (int) (255 * mFadeDegree * (1f - (float) mOpen / max));
				canvas.save();
				canvas.clipRect(0, 0, mOpen, getHeight());
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
				canvas.restore();
			}
			if (mShadow != null && mShadowWidth > 0) {
				mShadow.setBounds(mOpen - mShadowWidth, 0, mOpen, getHeight());
				mShadow.draw(canvas);
			}
		}
	}

	/**
	 * Without setTouchModeAbove(TOUCHMODE_FULLSCREEN), including margin mode, no drag opens a
	 * closed menu here. The library's margin mode opens it from a strip at the left edge.
	 */
	private boolean canDrag() {
		return mShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOpen = mOpen;
			mDragging = false;
			// With the menu open, the strip of content takes the touch (a tap there closes the menu).
			return mShowing && ev.getX() >= mOpen;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (canDrag() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canDrag();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && canDrag() && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				setOpen(Math.max(0, Math.min(getMaxOpen(), mDownOpen + (int) dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (mOpen > getMaxOpen() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mShowing && ev.getX() >= mOpen) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
