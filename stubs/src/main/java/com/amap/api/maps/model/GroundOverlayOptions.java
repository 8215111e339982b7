/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * An image laid on the map: centre, size in metres, image.
 */
public class GroundOverlayOptions {

    private LatLng position;
    private float width;
    private float height;
    private BitmapDescriptor image;

    public GroundOverlayOptions position(LatLng position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}
