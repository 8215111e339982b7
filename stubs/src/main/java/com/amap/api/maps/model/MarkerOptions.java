/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * Position and look of a marker.
 */
public class MarkerOptions {

    /**
     * The options are only stored here and there are no getters, whereas AMap's MarkerOptions also
     * offers getters such as getPosition and getTitle.
     */
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float zIndex;
    private boolean visible = true;
    private boolean perspective;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
