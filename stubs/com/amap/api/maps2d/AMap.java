// Stand-in for the map SDK's AMap (com.amap.api.maps2d): the state of one MapView - camera (centre, zoom 3..19),
// markers, the info window shown and the listeners - which the view draws.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		/** @return true when the click is handled; false lets the map show the marker's info window */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole window, or null to let getInfoContents fill a plain frame. */
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

	private final MapView mView;
	final List<Marker> mMarkers = new ArrayList<Marker>();
	LatLng mTarget = new LatLng(39.904, 116.407);
	float mZoom = 10;
	OnMapLoadedListener mMapLoadedListener;
	OnMarkerClickListener mMarkerClickListener;
	InfoWindowAdapter mInfoWindowAdapter;

	AMap(MapView view) {
		mView = view;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		if (update.zoom != null) {
			mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		mView.onMapChanged();
	}

	/** Moves at once: the plain map has no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		mView.onMapChanged();
		return marker;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** For Marker: its position or visibility changed. */
	public void onMarkerChanged(Marker marker) {
		mView.onMapChanged();
	}

	/** For Marker: show its info window (one at a time). */
	public void showInfoWindow(Marker marker) {
		mView.showInfoWindow(marker);
	}
}
