/*
 * Turns an AMap location fix into a multi-line text report and into a map coordinate.
 * getLocationStr branches on the error code. Zero gives position fields, followed by either
 * GPS-only fields or address fields depending on the provider. Any other code gives the error
 * details. Both methods lock on the class, so concurrent calls run one at a time.
 */
package com.welriren.yiqi.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

public class MapUtils {

	/**
	 * Three distinct message codes, 0, 1 and 2; code that compares against them depends on the
	 * values staying unique.
	 */
	public static final int MSG_LOCATION_START = 0;
	// 定位完成
	public static final int MSG_LOCATION_FINISH = 1;
	// 停止定位
	public static final int MSG_LOCATION_STOP = 2;

	/**
	 * Returns null for a null location; otherwise every line in the report ends with a newline.
	 */
	public static synchronized String getLocationStr(AMapLocation location) {
		if (null == location)
			return null;
		StringBuffer sb = new StringBuffer();
		// 定位成功回调信息，设置相关消息
		if (location.getErrorCode() == 0) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + location.getLocationType() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("角    度    : " + location.getBearing() + "度" + "\n");
			sb.append("速    度    : " + location.getSpeed() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");

			// The provider is matched case-insensitively against the platform GPS name. GPS fixes
			// therefore list speed and bearing a second time, with units, plus the satellite
			// count, while other providers list address fields instead.
			if (location.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				// 以下信息只有提供者是GPS时才会有
				sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
				sb.append("角    度    : " + location.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : " + location.getSatellites() + "\n");
			} else {
				// 提供者是GPS时是没有以下信息的
				sb.append("国    家    : " + location.getCountry() + "\n");
				sb.append("省            : " + location.getProvince() + "\n");
				sb.append("市            : " + location.getCity() + "\n");
				sb.append("城市编码 : " + location.getCityCode() + "\n");
				sb.append("区            : " + location.getDistrict() + "\n");
				sb.append("区域 码   : " + location.getAdCode() + "\n");
				sb.append("地    址    : " + location.getAddress() + "\n");
				sb.append("兴趣点    : " + location.getPoiName() + "\n");

			}
		} else {
			// 定位失败
			sb.append("定位失败" + "\n");
			// On failure, only the error code, info and detail text are reported; no position
			// fields are read.
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}
		return sb.toString();

	}

	/**
	 * Unlike getLocationStr, there is no null guard, so the caller must pass a fix. LatLng takes
	 * latitude first.
	 */
	public static synchronized LatLng getLocationLatLng(AMapLocation location) {

		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
