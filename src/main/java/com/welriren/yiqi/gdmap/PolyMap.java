/*
 * Draws a run's recorded GPS track on an AMap TextureMapView that it creates and attaches to a
 * MapContainer, and can capture that map as a bitmap. onCreate builds the view and, when points
 * exist, draws the track as a gradient polyline, then places start and end markers and frames the
 * camera around the track. The bounding-box fields are filled and read only inside setMarker. The
 * host must forward its lifecycle and saved-state callbacks, which do nothing until onCreate has
 * run. ScreenShot hides the view after a capture, and setMapViewVisible shows it again.
 */
package com.welriren.yiqi.gdmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.welriren.yiqi.R;
import com.welriren.yiqi.model.RunRecordResult;
import com.welriren.yiqi.utils.DebugUtils;
import com.welriren.yiqi.widget.zoomview.MapContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 加载高德地图，画出跑步轨迹
 *
 */
public class PolyMap {

    /**
     * Taken from the first view built by onCreate and reused afterwards; drawing and screenshot
     * calls dereference it, so onCreate must run first.
     */
    private AMap aMap = null;

    private TextureMapView mapView;

    private Bundle bundle;

    private Context context;

    private List<LatLng> latLngs;

    /**
     * Track bounding box in degrees, seeded in setMarker from the first point not at (0,0) and
     * widened by every point; the fields keep their values between calls.
     */
    private double maxLatitude;
    private double minLatitude;
    private double maxLongitud;
    private double minLongitud;

    /**
     * Receives the captured bitmap, or null when the capture produced none; may be left unset.
     */
    private OnMapScreenListener mapScreenListener;


    /**
     * Only stores the arguments; the bundle is the saved state handed to the map view in onCreate.
     */
    public PolyMap(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    public void onCreate(MapContainer map_parent, List<RunRecordResult.Data.RunMap> runMaps) {
        mapView = new TextureMapView(context);

        // Fetched only while null, so aMap stays bound to the view from the first onCreate call.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Forwards the saved state to the map view before it is attached and configured.
        mapView.onCreate(bundle);
        map_parent.addView(mapView);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置是否可触发定位并显示定位层
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // With a null or empty list the map shows no track, no markers and no camera move;
        // drawPath and setMarker do not use each other's output.
        if (runMaps != null && runMaps.size() > 0) {
            drawPath(runMaps);
            setMarker(runMaps);
        }
    }

    /**
     * 绘制轨迹
     * @param runMaps
     */
    private void drawPath(List<RunRecordResult.Data.RunMap> runMaps) {

        PolylineOptions po = new PolylineOptions();

        // Every point goes into the line in list order, including any at (0,0), which setMarker
        // skips when choosing the start.
        for (int i = 0; i < runMaps.size(); i++) {
            LatLng point = new LatLng(runMaps.get(i).getLatitude(), runMaps.get(i).getLongitude());
            po.add(point);
        }
        // Width 12 with gradient enabled, a single colour from map_line_color, and zIndex 10.
        po.width(12);
        po.useGradient(true);
        po.color(ContextCompat.getColor(context, R.color.map_line_color));
        po.zIndex(10);

        aMap.addPolyline(po);
    }

    /**
     * 设置起点终点
     * @param runMaps
     */
    private void setMarker(List<RunRecordResult.Data.RunMap> runMaps) {
        // Fallback start used only if every point is exactly (0,0); in that case the bounds fields
        // are not reseeded and keep their earlier values, 0.0 on first use.
        LatLng start = new LatLng(39.904989,116.405285);

        for (int i = 0; i < runMaps.size(); i++) {
            if (runMaps.get(i).getLongitude() != 0 || runMaps.get(i).getLatitude() != 0) {
                start = new LatLng(runMaps.get(i).getLatitude(), runMaps.get(i).getLongitude());
                maxLatitude = runMaps.get(i).getLatitude();
                minLatitude = maxLatitude;
                maxLongitud = runMaps.get(i).getLongitude();
                minLongitud = maxLongitud;
                break;
            }
        }

        // Scans all points, including any at (0,0), so such a point pulls the minima or maxima
        // toward zero.
        for (int i = 0; i < runMaps.size(); i++) {
            if (runMaps.get(i).getLatitude() >= maxLatitude) {
                maxLatitude = runMaps.get(i).getLatitude();
            }
            if (runMaps.get(i).getLatitude() <= minLatitude) {
                minLatitude = runMaps.get(i).getLatitude();
            }
            if (runMaps.get(i).getLongitude() >= maxLongitud) {
                maxLongitud = runMaps.get(i).getLongitude();
            }
            if (runMaps.get(i).getLongitude() <= minLongitud) {
                minLongitud = runMaps.get(i).getLongitude();
            }
        }


        // The end is always the last list entry, even if it is (0,0).
        final LatLng end = new LatLng(runMaps.get(runMaps.size() - 1).getLatitude(), runMaps.get(runMaps.size() - 1).getLongitude());

        // Pads the box by one fifth of its span on each side: latitudes 30.00 to 30.10 give xx =
        // 0.02, so the corners span 29.98 to 30.12; a single point gives zero padding.
        double xx = (maxLatitude - minLatitude)/5;
        double yy = (maxLongitud - minLongitud)/5;
        LatLng leftup  = new LatLng(maxLatitude+xx, minLongitud-yy);
        LatLng leftdown  = new LatLng(minLatitude-xx, minLongitud-yy);
        LatLng rightup  = new LatLng(maxLatitude+xx, maxLongitud+yy);
        LatLng rightdown  = new LatLng(minLatitude-xx, maxLongitud+yy);
        LatLngBounds BOUNDS_ALL = new LatLngBounds.Builder().include(start).include(end).include(leftup).include(leftdown).include(rightdown).include(rightup).build();

        addMarker(start, R.mipmap.ic_marker_start);
        addMarker(end, R.mipmap.ic_marker_end);
        // Starts an animation centred on the end at zoom 15, then at once moves the camera to fit
        // the padded box with a 30-pixel margin.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(runMaps.get(runMaps.size() - 1).getLatitude(), runMaps.get(runMaps.size() - 1).getLongitude()), 15, 0, 0)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS_ALL, 30));
    }

    /**
     * 添加marker
     *
     * @param endPoint
     * @param resId
     */
    public final void addMarker(LatLng endPoint, int resId) {
        // The icon is decoded from the resource on each call; markers are draggable, tilt with the
        // map's perspective and use zIndex 5.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(endPoint);
        markerOptions.perspective(true);
        markerOptions.draggable(true);
        markerOptions.zIndex(5);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId)));
        aMap.addMarker(markerOptions);
    }

    /**
     * Lays the resource image as a ground overlay centred on the point, 2000000 by 2000000 in
     * size; not called within this class.
     */
    public final void addBgMarker(LatLng endPoint, int resId) {

        aMap.addGroundOverlay(new GroundOverlayOptions()
                .position(endPoint, 2000000, 2000000)
                .image(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(context.getResources(), resId))));
    }

    /**
     * 获取高德地图MapView实例对象
     *
     * @return
     */
    public TextureMapView getMapView() {
        // Returns null until onCreate has created the view.
        if (mapView != null) {
            return mapView;
        }
        return null;
    }

    /**
     * 生命周期重调需调用该方法
     */
    public void onResume() {
        // Each lifecycle forwarder does nothing before onCreate.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 生命周期重调需调用该方法
     */
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 生命周期重调需调用该方法
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * 生命周期重调需调用该方法
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public interface OnMapScreenListener{
        void onMapScreen(Bitmap bitmap);
    }

    public void setOnMapScreenListener(OnMapScreenListener mapScreenListener){
        this.mapScreenListener = mapScreenListener;
    }

    /**
     * The result arrives asynchronously in the two-argument callback below; the one-argument
     * overload is left empty.
     */
    public void ScreenShot(){
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // Debug traces of callback entry and of whether the bitmap is null, with the
                // status.
                DebugUtils.logtest("PolyMaoScreen", "2222222");
                DebugUtils.logtest("PolyMaoScreen", null == bitmap ? "is" : "no" + status);
                // A null bitmap is passed to the listener as a failure signal, and nothing is
                // written or hidden.
                if (null == bitmap && mapScreenListener != null) {
                    mapScreenListener.onMapScreen(bitmap);
                    return;
                }

                if (mapScreenListener != null){
                    mapScreenListener.onMapScreen(bitmap);
                }
                // The live map is hidden once a capture is delivered; setMapViewVisible restores
                // it.
                mapView.setVisibility(View.GONE);
                FileOutputStream fos;
                try {
                    // Writes the capture as a quality-100 PNG named map_screen.png in the external
                    // storage root, replacing any earlier file; a FileNotFoundException is only
                    // printed, after the listener has already been notified.
                    fos = new FileOutputStream(
                            new File(Environment.getExternalStorageDirectory(), "map_screen.png"));

                    boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // Flush and close failures are printed and not rethrown.
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The logged message records whether compression succeeded and, from a nonzero
                    // status, that the map had finished rendering before capture.
                    StringBuffer buffer = new StringBuffer();
                    if (b)
                        buffer.append("截屏成功 ");
                    else {
                        buffer.append("截屏失败 ");
                    }
                    if (status != 0)
                        buffer.append("地图渲染完成，截屏无网格");
                    else {
                        buffer.append("地图未渲染完成，截屏有网格");
                    }
                    DebugUtils.logtest("PolyMaoScreen", buffer.toString());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Undoes the GONE set after a screenshot; does nothing before onCreate.
     */
    public void setMapViewVisible(){
        if (mapView != null)
        mapView.setVisibility(View.VISIBLE);
    }
}
