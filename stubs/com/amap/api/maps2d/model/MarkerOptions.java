// Stand-in for the map SDK's MarkerOptions (com.amap.api.maps2d.model): what a new marker looks like and where.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f, anchorV = 1f;
	String title, snippet;

	/** Which point of the icon (0..1 across, 0..1 down) sits on the position. */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** Markers here are never dragged, whatever is asked. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
