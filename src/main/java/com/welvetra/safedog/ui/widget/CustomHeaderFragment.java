/*
 * Builds a three-slot header bar (left, center, right) on the HeaderFragment base, where each
 * slot's root holds one swappable child. onCreateView styles the bar and installs a back button on
 * the left, while the center title and right text views are inflated lazily the first time
 * setCenterText or setRightText runs. Every setter clears its root before adding the new child, so
 * a slot shows only what was set last. The lazily made text views are cached in fields, and later
 * text calls reuse them.
 */
package com.welvetra.safedog.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonsui.widget.header.HeaderFragment;
import com.welvetra.safedog.ui.R;

public class CustomHeaderFragment extends HeaderFragment {
	private ImageView mIVRightDivider;
	private TextView mTVCenterTitle;
	private TextView mTVRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		v.setBackgroundResource(R.drawable.bg_header_tile);
		setDefaultLeftView();
		// Keeps the right side at least header_side_min_width wide even when it has no content.
		getRightRoot().setMinimumWidth(inflater.getContext().getResources()
				.getDimensionPixelSize(R.dimen.header_side_min_width));
		return v;
	}

	public void setBackground(int resId) {
		getView().setBackgroundResource(resId);
	}

	protected void setDefaultLeftView() {
		setLeftView(R.layout.custom_header_left);
		ImageButton btnLeft = (ImageButton) getLeftRoot().findViewById(R.id.btn_header_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default left button hands off to the activity's back handling;
				// setDefaultLeftListener can replace this listener.
				getActivity().onBackPressed();
			}
		});
	}

	public void setDefaultLeftListener(View.OnClickListener listener) {
		// The button is looked up under the current first child of the left root, so it must still
		// contain btn_header_left.
		getLeftView().findViewById(R.id.btn_header_left).setOnClickListener(listener);
	}

	public void setDefaultRightListener(View.OnClickListener listener) {
		if (ensureDefaultRight()) {
			mTVRight.setOnClickListener(listener);
		}
	}

	public void setLeftView(View view) {
		getLeftRoot().removeAllViews();
		if (view != null) {
			getLeftRoot().addView(view);
		}
	}

	public void setLeftView(int layout) {
		getLeftRoot().removeAllViews();
		// Passing the root to inflate attaches the inflated layout to it directly.
		getLayoutInflater(null).inflate(layout, getLeftRoot());
	}

	public View getLeftView() {
		return getLeftRoot().getChildAt(0);
	}

	public void setRightDividerVisible(boolean visible) {
	}

	public void setRightView(View view) {
		getRightRoot().removeAllViews();
		if (view != null) {
			getRightRoot().addView(view);
		}
		setRightDividerVisible(true);
	}

	public void setRightView(int layout) {
		getRightRoot().removeAllViews();
		getLayoutInflater(null).inflate(layout, getRightRoot());
		setRightDividerVisible(true);
	}

	public View getRightView() {
		return getRightRoot();
	}

	public void setCenterView(View view) {
		getCenterRoot().removeAllViews();
		if (view != null)
			getCenterRoot().addView(view);
	}

	public void setCenterView(int layout) {
		getCenterRoot().removeAllViews();
		getLayoutInflater(null).inflate(layout, getCenterRoot());
	}

	public View getCenterView() {
		return getCenterRoot().getChildAt(0);
	}

	private boolean ensureDefaultCenter() {
		// Before the fragment is added nothing is inflated and false is returned, so callers skip
		// the text update; the view is inflated without a parent and then attached through
		// setCenterView.
		if (mTVCenterTitle == null && isAdded()) {
			View center = getLayoutInflater(null).inflate(R.layout.custom_header_center, null);
			mTVCenterTitle = (TextView) center.findViewById(R.id.tv_header_center);
			setCenterView(center);
		}
		return mTVCenterTitle != null;
	}

	private boolean ensureDefaultRight() {
		if (mTVRight == null && isAdded()) {
			View right = getLayoutInflater(null).inflate(R.layout.custom_header_right, null);
			mTVRight = (TextView) right.findViewById(R.id.tv_header_right);
			setRightView(right);
		}
		return mTVRight != null;
	}

	public void setCenterText(CharSequence text) {
		if (ensureDefaultCenter()) {
			mTVCenterTitle.setText(text);
			// Posting defers the measurement until after layout, when the side widths are known.
			// For a 720 px header with a 100 px left side and a 140 px right side, sideRest is 140
			// and the title's maximum width is 720 - 280 = 440, so it stays centered without
			// overlapping either side.
			mTVCenterTitle.post(new Runnable() {
				@Override
				public void run() {
					int leftWidth = getLeftRoot().getWidth();
					int rightWidth = getRightRoot().getWidth();
					int sideRest = Math.max(leftWidth, rightWidth);
					mTVCenterTitle.setMaxWidth(getView().getWidth() - sideRest * 2);
				}
			});
		}
	}

	public void setCenterText(int resId, Object... formatArgs) {
		// The resource string is formatted with the given arguments through the activity's
		// resources.
		setCenterText(getActivity().getString(resId, formatArgs));
	}

	public void setRightText(CharSequence text) {
		if (ensureDefaultRight()) {
			setRightDividerVisible(true);
			mTVRight.setText(text);
		}
	}

	public void setRightText(int resId, Object... formatArgs) {
		setRightText(getActivity().getString(resId, formatArgs));
	}
}
