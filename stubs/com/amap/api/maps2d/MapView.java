// Stand-in for the map SDK's 2D MapView (com.amap.api.maps2d): a plain map with no tiles - a degree grid around the
// camera's centre, the markers at their places, the info window of the marker asked for, and the camera written
// in a corner. A drag moves the centre; a tap on a marker goes to the marker click listener (unhandled, it opens
// the marker's info window); a tap elsewhere closes the info window.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.text.DecimalFormat;
import java.util.Locale;

public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "amap_camera";

	private final AMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SparseArray<Drawable> mIcons = new SparseArray<Drawable>();
	private final int mTouchSlop;
	private final DecimalFormat mDegrees = new DecimalFormat("#.##");
	private View mInfoWindow;
	private Marker mInfoMarker;
	private boolean mLoaded;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mMap = new AMap(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
		if (camera != null) {
			mMap.mTarget = new LatLng(camera[0], camera[1]);
			mMap.mZoom = (float) camera[2];
		}
	}

	/** Nothing runs in the background for the plain map. */
	public void onResume() {
	}

	/** Nothing runs in the background for the plain map. */
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(STATE_CAMERA, new double[] {mMap.mTarget.latitude, mMap.mTarget.longitude, mMap.mZoom});
	}

	public void onDestroy() {
		mMap.mMarkers.clear();
		showInfoWindow(null);
	}

	void onMapChanged() {
		requestLayout();
		invalidate();
	}

	/** Shows the marker's info window (null: none). */
	void showInfoWindow(Marker marker) {
		if (mInfoWindow != null) {
			removeView(mInfoWindow);
			mInfoWindow = null;
		}
		mInfoMarker = marker;
		if (marker == null) {
			return;
		}
		View window = null;
		AMap.InfoWindowAdapter adapter = mMap.mInfoWindowAdapter;
		if (adapter != null) {
			window = adapter.getInfoWindow(marker);
			if (window == null) {
				View contents = adapter.getInfoContents(marker);
				if (contents != null) {
					FrameLayout frame = new FrameLayout(getContext());
					frame.setBackgroundColor(Color.WHITE);
					frame.addView(contents);
					window = frame;
				}
			}
		} else if (marker.getTitle() != null && marker.getTitle().length() > 0) {
			TextView text = new TextView(getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() != null && marker.getSnippet().length() > 0
					? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
			window = text;
		}
		if (window != null) {
			mInfoWindow = window;
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private float pixelsPerDegree() {
		// Degrees become pixels at one linear scale, the same for latitude as for longitude. At
		// zoom 10 and density 1 that is 256 × 1024 / 360 ≈ 728 px per degree. This is unlike the
		// real map's Mercator tiles, where a degree of latitude spans more pixels the farther it
		// is from the equator.
		return (float) (256 * Math.pow(2, mMap.mZoom) / 360 * getResources().getDisplayMetrics().density);
	}

	private float screenX(LatLng p) {
		return getWidth() / 2f + (float) (p.longitude - mMap.mTarget.longitude) * pixelsPerDegree();
	}

	private float screenY(LatLng p) {
		return getHeight() / 2f - (float) (p.latitude - mMap.mTarget.latitude) * pixelsPerDegree();
	}

	private Drawable icon(Marker marker) {
		int res = marker.getIcon() != null ? marker.getIcon().getResourceId() : 0;
		if (res == 0) {
			return null;
		}
		Drawable d = mIcons.get(res);
		if (d == null) {
			d = getResources().getDrawable(res);
			mIcons.put(res, d);
		}
		return d;
	}

	/** Where the marker's icon is drawn, or null when it is not drawn. */
	private Rect iconBounds(Marker marker) {
		if (!marker.isVisible() || marker.getPosition() == null) {
			return null;
		}
		Drawable d = icon(marker);
		int fallback = Math.round(24 * getResources().getDisplayMetrics().density);
		int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : fallback;
		int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : fallback;
		int left = Math.round(screenX(marker.getPosition()) - marker.getAnchorU() * w);
		int top = Math.round(screenY(marker.getPosition()) - marker.getAnchorV() * h);
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mInfoWindow != null) {
			Rect bounds = iconBounds(mInfoMarker);
			mInfoWindow.setVisibility(bounds != null ? View.VISIBLE : View.GONE);
			if (bounds != null) {
				int w = mInfoWindow.getMeasuredWidth(), h = mInfoWindow.getMeasuredHeight();
				int x = bounds.centerX() - w / 2;
				mInfoWindow.layout(x, bounds.top - h, x + w, bounds.top);
			}
		}
		if (!mLoaded && getWidth() > 0 && getHeight() > 0) {
			mLoaded = true;
			post(new Runnable() {
				public void run() {
					if (mMap.mMapLoadedListener != null) {
						mMap.mMapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xF1, 0xE6));
		float ppd = pixelsPerDegree();
		// grid: a step of degrees that keeps the lines some 100 px apart
		double step = 0.01;
		for (double s : new double[] {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10, 20, 45}) {
			step = s;
			if (s * ppd >= 100) {
				break;
			}
		}
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.rgb(0xB8, 0xC0, 0xAE));
		mPaint.setStrokeWidth(1);
		double west = mMap.mTarget.longitude - getWidth() / 2f / ppd;
		for (double lon = Math.ceil(west / step) * step; screenX(new LatLng(0, lon)) <= getWidth(); lon += step) {
			float x = screenX(new LatLng(0, lon));
			canvas.drawLine(x, 0, x, getHeight(), mPaint);
			canvas.drawText(mDegrees.format(lon) + "°", x + 4, textSize, mPaint);
		}
		double south = mMap.mTarget.latitude - getHeight() / 2f / ppd;
		for (double lat = Math.ceil(south / step) * step; screenY(new LatLng(lat, 0)) >= 0; lat += step) {
			float y = screenY(new LatLng(lat, 0));
			canvas.drawLine(0, y, getWidth(), y, mPaint);
			canvas.drawText(mDegrees.format(lat) + "°", 4, y - 4, mPaint);
		}
		for (Marker marker : mMap.mMarkers) {
			Rect bounds = iconBounds(marker);
			if (bounds == null) {
				continue;
			}
			Drawable d = icon(marker);
			if (d != null) {
				d.setBounds(bounds);
				d.draw(canvas);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPaint);
			}
		}
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(String.format(Locale.US, "%.4f, %.4f  z%.0f", mMap.mTarget.latitude, mMap.mTarget.longitude,
				mMap.mZoom), 8, getHeight() - 8, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				float ppd = pixelsPerDegree();
				mMap.mTarget = new LatLng(mMap.mTarget.latitude + (event.getY() - mLastY) / ppd,
						mMap.mTarget.longitude - (event.getX() - mLastX) / ppd);
				onMapChanged();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				tap((int) event.getX(), (int) event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void tap(int x, int y) {
		for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
			Marker marker = mMap.mMarkers.get(i);
			Rect bounds = iconBounds(marker);
			if (bounds != null && bounds.contains(x, y)) {
				if (mMap.mMarkerClickListener == null || !mMap.mMarkerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
				return;
			}
		}
		showInfoWindow(null);
	}
}
