// Stand-in for the map SDK's BitmapDescriptor (com.amap.api.maps2d.model): a marker icon, kept as the drawable
// resource the map view draws.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
