// Stand-in for the map search SDK's RegeocodeResult (com.amap.api.services.geocoder): the type that
// OnGeocodeSearchListener.onRegeocodeSearched names. The app asks for no reverse look-ups, so none is made.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeResult() {
	}
}
