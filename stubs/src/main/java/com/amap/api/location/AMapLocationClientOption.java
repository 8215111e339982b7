/* Stand-in for the AMap location SDK (com.amap.api.location): fixes come from Android's GPS provider. */
package com.amap.api.location;

/**
 * Location options; only onceLocation and interval affect the stand-in client.
 */
public class AMapLocationClientOption {

    boolean onceLocation;
    long interval = 2000;

    /**
     * Positioning mode.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Protocol of the network requests.
     */
    public enum AMapLocationProtocol {
        HTTP
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    /**
     * One fix, then the client stops.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /**
     * Minimum time between fixes, ms.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setWifiScan(boolean wifiScan) {
    }
}
