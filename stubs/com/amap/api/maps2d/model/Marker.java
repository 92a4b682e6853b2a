// Stand-in for the map SDK's Marker (com.amap.api.maps2d.model): a marker on an AMap; changes redraw the map.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class Marker {
	private final AMap mMap;
	private LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final float mAnchorU, mAnchorV;
	private final String mTitle, mSnippet;
	private boolean mVisible = true;
	private Object mObject;

	public Marker(AMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.position;
		mIcon = options.icon;
		mAnchorU = options.anchorU;
		mAnchorV = options.anchorV;
		mTitle = options.title;
		mSnippet = options.snippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mMap.onMarkerChanged(this);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		mMap.onMarkerChanged(this);
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public float getAnchorU() {
		return mAnchorU;
	}

	public float getAnchorV() {
		return mAnchorV;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}
}
