/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * A Polyline added to the map, with the options it was added with.
 */
public class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
