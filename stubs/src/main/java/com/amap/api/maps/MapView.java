/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): no map renderer; keeps what is added, draws nothing. */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Map view: a plain FrameLayout holding an AMap.
 */
public class MapView extends FrameLayout {

    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }
}
