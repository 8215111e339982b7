/* Stand-in for the AMap location SDK (com.amap.api.location): fixes come from Android's GPS provider. */
package com.amap.api.location;

/**
 * Receives the client's fixes and errors.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
