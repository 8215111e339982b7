/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): no map renderer; keeps what is added, draws nothing. */
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies the map's my-location layer with fixes.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Takes the fixes for the my-location layer.
     */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
