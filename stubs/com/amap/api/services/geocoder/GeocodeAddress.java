// Stand-in for the map search SDK's GeocodeAddress (com.amap.api.services.geocoder): one place found.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final String mProvince;
	private final LatLonPoint mLatLonPoint;

	GeocodeAddress(String province, LatLonPoint point) {
		mProvince = province;
		mLatLonPoint = point;
	}

	/** The province's full name, e.g. "广东省", "北京市". */
	public String getProvince() {
		return mProvince;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}
}
