// Stand-in for the map search SDK's GeocodeQuery (com.amap.api.services.geocoder): a place name to look up.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	private final String mLocationName;

	/** @param city the city to search in; the stand-in's table is searched whole, so it is not used */
	public GeocodeQuery(String locationName, String city) {
		mLocationName = locationName;
	}

	public String getLocationName() {
		return mLocationName;
	}
}
