/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * A GroundOverlay added to the map, with the options it was added with.
 */
public class GroundOverlay {

    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }
}
