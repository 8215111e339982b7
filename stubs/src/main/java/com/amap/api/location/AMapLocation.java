/* Stand-in for the AMap location SDK (com.amap.api.location): fixes come from Android's GPS provider. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * A fix (error code 0, data of the Android Location it copies) or an error report. Address data
 * comes from the fix's extras ("adcode", "country", "province", "city", "citycode", "district",
 * "address", "poiname", "satellites").
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    /**
     * 1 for a GPS fix.
     */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 0;
    }

    /**
     * The "adcode" extra, null if none.
     */
    public String getAdCode() {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString("adcode");
    }

    public int getSatellites() {
        Bundle extras = getExtras();
        return extras == null ? 0 : extras.getInt("satellites");
    }

    public String getCountry() {
        return extra("country");
    }

    public String getProvince() {
        return extra("province");
    }

    public String getCity() {
        return extra("city");
    }

    public String getCityCode() {
        return extra("citycode");
    }

    public String getDistrict() {
        return extra("district");
    }

    public String getAddress() {
        return extra("address");
    }

    public String getPoiName() {
        return extra("poiname");
    }

    private String extra(String key) {
        Bundle extras = getExtras();
        String value = extras == null ? null : extras.getString(key);
        return value == null ? "" : value;
    }
}
