/* Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): plain value classes; nothing is drawn. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * An image for markers and overlays.
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
