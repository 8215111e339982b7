/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): no map renderer; keeps what is added, draws nothing. */
package com.amap.api.maps;

import android.support.v4.app.Fragment;

/**
 * Map fragment base; adds nothing to the support Fragment.
 */
public class SupportMapFragment extends Fragment {
}
