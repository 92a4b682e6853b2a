// Stand-in for the map search SDK's GeocodeSearch (com.amap.api.services.geocoder): resolves place names from a
// small table of Chinese provinces (at their capitals) and a few large cities. A name holding a city of the table
// gives that city, else one holding a province's short name gives the province; other names find nothing (result
// code 0, empty list). The answer comes later, on the main thread, through the listener.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		/** @param rCode 0 when the search ran */
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	/** province short name, province full name, city short name, latitude, longitude */
	private static final Object[][] PLACES = {
			{"北京", "北京市", "北京", 39.904, 116.407},
			{"天津", "天津市", "天津", 39.084, 117.200},
			{"上海", "上海市", "上海", 31.230, 121.474},
			{"重庆", "重庆市", "重庆", 29.563, 106.551},
			{"河北", "河北省", "石家庄", 38.042, 114.515},
			{"山西", "山西省", "太原", 37.870, 112.549},
			{"内蒙古", "内蒙古自治区", "呼和浩特", 40.842, 111.749},
			{"辽宁", "辽宁省", "沈阳", 41.805, 123.431},
			{"辽宁", "辽宁省", "大连", 38.914, 121.615},
			{"吉林", "吉林省", "长春", 43.817, 125.324},
			{"黑龙江", "黑龙江省", "哈尔滨", 45.803, 126.535},
			{"江苏", "江苏省", "南京", 32.060, 118.797},
			{"江苏", "江苏省", "苏州", 31.299, 120.585},
			{"浙江", "浙江省", "杭州", 30.274, 120.155},
			{"浙江", "浙江省", "宁波", 29.868, 121.544},
			{"安徽", "安徽省", "合肥", 31.821, 117.227},
			{"福建", "福建省", "福州", 26.074, 119.296},
			{"福建", "福建省", "厦门", 24.480, 118.089},
			{"江西", "江西省", "南昌", 28.682, 115.858},
			{"山东", "山东省", "济南", 36.651, 117.120},
			{"山东", "山东省", "青岛", 36.067, 120.383},
			{"河南", "河南省", "郑州", 34.746, 113.625},
			{"湖北", "湖北省", "武汉", 30.593, 114.305},
			{"湖南", "湖南省", "长沙", 28.228, 112.939},
			{"广东", "广东省", "广州", 23.129, 113.264},
			{"广东", "广东省", "深圳", 22.543, 114.058},
			{"广西", "广西壮族自治区", "南宁", 22.817, 108.366},
			{"海南", "海南省", "海口", 20.044, 110.199},
			{"四川", "四川省", "成都", 30.573, 104.066},
			{"贵州", "贵州省", "贵阳", 26.647, 106.630},
			{"云南", "云南省", "昆明", 25.038, 102.718},
			{"西藏", "西藏自治区", "拉萨", 29.652, 91.172},
			{"陕西", "陕西省", "西安", 34.341, 108.940},
			{"甘肃", "甘肃省", "兰州", 36.061, 103.834},
			{"青海", "青海省", "西宁", 36.617, 101.778},
			{"宁夏", "宁夏回族自治区", "银川", 38.487, 106.231},
			{"新疆", "新疆维吾尔自治区", "乌鲁木齐", 43.825, 87.617},
			{"香港", "香港特别行政区", "香港", 22.320, 114.170},
			{"澳门", "澳门特别行政区", "澳门", 22.199, 113.544},
			{"台湾", "台湾省", "台北", 25.033, 121.565},
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		// The table lookup runs at once on the caller's thread, and only the callback is posted.
		// The real search sends a request to the geocoding web service and answers when that
		// returns.
		final GeocodeResult result = new GeocodeResult(find(query.getLocationName()));
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGeocodeSearched(result, 0);
				}
			}
		});
	}

	private static List<GeocodeAddress> find(String name) {
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		if (name == null || name.trim().length() == 0) {
			return found;
		}
		Object[] match = null;
		for (Object[] place : PLACES) {
			if (name.contains((String) place[2])) {
				match = place;
				break;
			}
		}
		for (int i = 0; match == null && i < PLACES.length; i++) {
			if (name.contains((String) PLACES[i][0])) {
				match = PLACES[i];
			}
		}
		if (match != null) {
			found.add(new GeocodeAddress((String) match[1], new LatLonPoint((Double) match[3], (Double) match[4])));
		}
		return found;
	}
}
