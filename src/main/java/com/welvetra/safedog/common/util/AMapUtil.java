/*
 * Converts AMap search coordinates to the map library's LatLng, copying latitude and longitude
 * unchanged.
 */
package com.welvetra.safedog.common.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具类
 */
public class AMapUtil {

    /**
     * 把搜索结果的LatLonPoint转换为地图使用的LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
