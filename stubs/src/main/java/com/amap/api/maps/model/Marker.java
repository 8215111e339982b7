/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * A Marker added to the map, with the options it was added with.
 */
public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
