/*
 * Tracks a run on an AMap map: one shared instance registers itself as the map's location source
 * and starts a high-accuracy location client when the map activates it. Each successful fix draws
 * a polyline segment, adds to the running distance and appends a point record to a JSON array.
 * While recording, a handler fires every minute to wrap that array with the Uid, Cid and Rid
 * values into one object, hand it to the listener and start a fresh array. Distance, kilometre
 * milestones, errors and minute logs reach the caller through OnLocationListener. The run clock is
 * read from RunningActivity.instance, which must exist before the first fix arrives.
 */
package com.welriren.yiqi.gdmap;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.MapUtils;
import com.welriren.yiqi.utils.RunUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationModelA {

    private Context context;
    private TextureMapView mapView;

    private int Uid;
    private String Cid;
    private int Rid;

    private JSONObject jsonObject;
    private JSONArray jsonArray;

    private AMap aMap = null;
    private OnLocationListener onLocationListener = null;

    private LatLng oldLatLng = null;
    /**
     * Speed multiplied by elapsed seconds, summed over fixes since the last drawn segment, and
     * reset to 0 whenever a segment is drawn.
     */
    public float SPDISTANCE = 0;

    /**
     * oldTime is the run second at which oldLatLng was taken; spTime is the run second of the
     * previous fix of any kind.
     */
    private int oldTime = 0;
    private int spTime = 0;
    private boolean isFirstLatLng = true;
    private boolean isRecord = false;

    private int zoomTo = 20;
    /**
     * Lets only the first error of each minute reach the listener; the minute handler sets it back
     * to true.
     */
    private boolean locationErrorTime = true;

    /**
     * Last whole kilometre already reported through onKmLog.
     */
    private int KM_LOG = 0;

    private float DISTENCE = 0f;

    /**
     * Camera refit threshold in metres, doubled each time it is passed (20, 40, 80, ...), so
     * refits get rarer as the run grows.
     */
    private int updateMapDistance = 10 * 2;

    /**
     * End point of each drawn segment, used only to place the camera.
     */
    private List<LatLng> latLngList = new ArrayList<>();

    private double maxLatitude;
    private double maxLongitud;
    private double minLatitude;
    private double minLongitud;

    /**
     * Cleared by onDestroy, so the next getLocationModelA call builds a fresh instance.
     */
    public static LocationModelA mLocationModelA;

    private boolean onceLocation = false;

    /**
     * Only the first call's arguments are used. Later calls, until onDestroy, return the existing
     * instance and ignore the view and ids they pass.
     */
    public static LocationModelA getLocationModelA(TextureMapView view, int Uid, String Cid, int Rid) {
        if (mLocationModelA == null) {
            mLocationModelA = new LocationModelA(view, Uid, Cid, Rid);
        }
        return mLocationModelA;
    }

    public LocationModelA(TextureMapView mapView, int Uid, String Cid, int Rid) {
        context = mapView.getContext();
        this.mapView = mapView;
        this.Uid = Uid;
        this.Cid = Cid;
        this.Rid = Rid;
        jsonObject = new JSONObject();
        jsonArray = new JSONArray();
        // aMap is always null on a new object, so this always runs and starts location from the
        // constructor.
        if (aMap == null) {
            aMap = mapView.getMap();
            startLocation();
        }
    }

    /**
     * The location source is set before setMyLocationEnabled(true), which makes the map call
     * activate on locationSource.
     */
    public void startLocation() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(locationSource);//设置定位监听
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomTo));
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
        aMap.setMyLocationType(2);
    }

    /**
     * activate builds the client only when none exists; a repeat call while one runs just swaps
     * the map listener. deactivate stops and destroys it, and a later activate builds a new one.
     */
    LocationSource locationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // Stored first, because onLocationChanged drops every fix while this listener is null.
            listener = onLocationChangedListener;
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(context);
                mLocationOption = new AMapLocationClientOption();
                mlocationClient.setLocationListener(aMapLocationListener);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setGpsFirst(true);
                mLocationOption.setSensorEnable(true);
                mLocationOption.setMockEnable(true);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            listener = null;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
            mlocationClient = null;
        }
    };

    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Fixes arriving after deactivate, finishRun or onDestroy are ignored, since each of
            // those clears listener.
            if (listener != null && aMapLocation != null) {
                int errorCode = aMapLocation.getErrorCode();
                if (errorCode == 0) {
                    listener.onLocationChanged(aMapLocation);
                    LatLng newLatLng = MapUtils.getLocationLatLng(aMapLocation);
                    // The first fix anchors oldLatLng and both timers and logs a start record with
                    // speed 0; it then runs through the code below with no time elapsed.
                    if (isFirstLatLng) {
                        oldLatLng = newLatLng;
                        isFirstLatLng = false;
                        oldTime = RunningActivity.instance.getRunTimeSeconde();
                        spTime = oldTime;
                        //记录起始位置
                        JSONObject object = getRunTimeLog(newLatLng.longitude, newLatLng.latitude, 0);
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        jsonArray.put(object);

                    }
                    int newTime = RunningActivity.instance.getRunTimeSeconde();
                    float accuracy = aMapLocation.getAccuracy();
                    // For example a speed of 3 over 2 seconds since the last fix adds 6 to
                    // SPDISTANCE.
                    float spDice = aMapLocation.getSpeed() * (newTime - spTime);
                    SPDISTANCE += spDice;
                    spTime = newTime;
                    //  如果没有移动,记录点就不动
                    if (!oldLatLng.equals(newLatLng)) {
                        float d = AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
                        // s is RunUtils.div of seconds since the anchor by the metres d, at scale
                        // 2, and is stored as the record's speed.
                        double s = RunUtils.div(newTime - oldTime, d, 2);
                        RunUtils.div(newTime - oldTime, accuracy, 2);

                        // The anchor moves only on a fix with positive speed; otherwise the next
                        // fix is measured from the same anchor, but a record is still logged
                        // below.
                        if (aMapLocation.getSpeed() > 0) {
                            setUpMap(oldLatLng, newLatLng, d, s);
                            oldLatLng = newLatLng;
                            oldTime = newTime;
                            SPDISTANCE = 0;
                        }
                        JSONObject object = getRunTimeLog(newLatLng.longitude, newLatLng.latitude, s);
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        jsonArray.put(object);
                    }
                } else {
                    // Errors pass only while the minute gate is open, and the gate closes even
                    // when the code has no matching case.
                    if (locationErrorTime && onLocationListener != null) {
                        switch (errorCode) {
                            case 0:
                                onLocationListener.onLocationError(context.getString(R.string.gps_signal_weak));
                                break;
                            case 12:
                                onLocationListener.onLocationError(context.getString(R.string.no_location_permission));
                                break;
                            case 13:
                                onLocationListener.onLocationError(context.getString(R.string.no_net_work));
                                break;
                            case 14:
                                onLocationListener.onLocationError(context.getString(R.string.gps_signal_none));
                                break;
                        }
                        locationErrorTime = false;
                    }
                }
            }
        }
    };

    /**
     * Segments are drawn and distance added only while recording, yet the caller moves the anchor
     * either way, so ground covered while not recording never counts.
     */
    private void setUpMap(LatLng oldData, LatLng newData, float d, double spMin) {
        if (isRecord) {
            // 绘制轨迹线段
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.add(oldData, newData);
            polylineOptions.width(12);

            polylineOptions.useGradient(true);
            //获取自定义颜色
            polylineOptions.color(ContextCompat.getColor(context, R.color.map_line_color));

            polylineOptions.zIndex(10);
            aMap.addPolyline(polylineOptions);
            recordDistance(d, newData);
        }
    }

    /**
     * Distance grows and milestones fire only when a listener is set; the point is stored either
     * way.
     */
    public void recordDistance(float d, LatLng latLng) {
        if (onLocationListener != null) {
            DISTENCE += d;
            onLocationListener.onDistance(DISTENCE);
            // Milestones rise by one per call. With DISTENCE 2050 and KM_LOG 1, 2.05 >= 2 fires
            // onKmLog(2). A larger jump catches up one kilometre per segment.
            if (DISTENCE / 1000 >= KM_LOG + 1) {
                KM_LOG++;
                onLocationListener.onKmLog(KM_LOG);
            }
        }
        latLngList.add(latLng);
        // Uses the total, so after setDistance to a large value the first segment can trigger a
        // refit.
        if (DISTENCE > updateMapDistance) {
            updateMapDistance *= 2;
            updateMapView(latLngList);
        }
    }

    /**
     * Runs only with more than three stored points; it recentres on the last point and then zooms
     * out.
     */
    private void updateMapView(List<LatLng> latLngs) {
        if (latLngs != null) {
            if (latLngs.size() > 3) {
                LatLng startLatlng = latLngs.get(0);
                for (int i = 0; i < latLngs.size(); i++) {
                    if (latLngs.get(i).latitude >= maxLatitude) {
                        maxLatitude = latLngs.get(i).latitude;
                    }
                    if (latLngs.get(i).latitude <= minLatitude) {
                        minLatitude = latLngs.get(i).latitude;
                    }
                    if (latLngs.get(i).longitude >= maxLongitud) {
                        maxLongitud = latLngs.get(i).longitude;
                    }
                    if (latLngs.get(i).longitude <= minLongitud) {
                        minLongitud = latLngs.get(i).longitude;
                    }
                }
                LatLng endLatlng = latLngs.get(latLngs.size() - 1);
                // Pads the box by a fifth of its span on each side, e.g. a latitude span of 0.01
                // adds 0.002 above and below.
                double x = (maxLatitude - minLatitude) / 5;
                double y = (maxLongitud - minLongitud) / 5;
                //向外扩展的四个角
                LatLng leftUp = new LatLng(maxLatitude + x, minLongitud - y);
                LatLng leftDown = new LatLng(minLatitude - x, minLongitud - y);
                LatLng rightUp = new LatLng(maxLatitude + x, maxLongitud + y);
                LatLng rightDown = new LatLng(minLatitude - x, maxLongitud + y);
                new LatLngBounds.Builder()
                        .include(startLatlng)
                        .include(endLatlng)
                        .include(leftUp)
                        .include(leftDown)
                        .include(rightDown)
                        .include(rightUp)
                        .build();

                aMap.moveCamera(CameraUpdateFactory.changeLatLng(endLatlng));
                // zoomTo is an int, so 20 - 0.2 = 19.8 is truncated to 19; each call zooms out one
                // whole level.
                zoomTo -= 0.2;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomTo));
            }
        }

    }


    //定时记录当前时间内用户行走距离TIME

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each minute it flushes records if recording, reopens error reporting, and
            // reschedules itself; removing message 1 first keeps only one pending.
            if (isRecord) {
                runTimeLog();
            }
            locationErrorTime = true;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
        }
    };


    /**
     * Keys shared by the per-point records and the per-minute wrapper object.
     */
    public static final String LOGARRAY_TIME = "r_time";
    public static final String LOG_DISTENCE = "distance";
    public static final String LOG_SPEED = "speed";
    public static final String LOG_NUMBER = "number";
    public static final String LOG_LATITUDE = "latitude";
    public static final String LOG_LONGITUDE = "longitude";
    public static final String LOG_TIME = "time";
    public static final String LOG_UID = "uid";
    public static final String LOG_CID = "c_id";
    public static final String LOG_RID = "r_id";
    public static final String LOG_JSON = "coordinate";

    /**
     * Wraps the current point array with its length, a timestamp and the three ids into jsonObject
     * and sends it to the listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void runTimeLog() {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        try {
            jsonObject.put(LOG_JSON, jsonArray);
            jsonObject.put(LOG_NUMBER, jsonArray.length());
            jsonObject.put(LOG_TIME, PublicApi.getTimeMillis());
            jsonObject.put(LOG_UID, Uid);
            jsonObject.put(LOG_CID, Cid);
            jsonObject.put(LOG_RID, Rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a listener the array is kept and jsonObject reused, so points keep piling up and
        // are sent on a later minute once a listener is set.
        if (onLocationListener != null) {
            try {
                jsonArray = new JSONArray("[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLocationListener.onTimeLog(jsonObject);
            // Nulled so the sent object is not filled again; the next call builds a new one.
            jsonObject = null;
        }
    }

    /**
     * x is longitude and y latitude; the distance field is the total so far, not the segment
     * length.
     */
    private JSONObject getRunTimeLog(double x, double y, double s) {
        JSONObject object = new JSONObject();
        try {
            object.put(LOG_LONGITUDE, x);
            object.put(LOG_LATITUDE, y);
            object.put(LOG_DISTENCE, getDISTENCE());
            object.put(LOGARRAY_TIME, RunningActivity.instance.getRunTimeSeconde());
            object.put(LOG_SPEED, s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public float getDISTENCE() {
        return DISTENCE;
    }

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener listener;

    /**
     * true schedules the first flush one minute later; false drops any pending flush.
     */
    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;

        if (isRecord) {
            mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
        } else {
            mHandler.removeMessages(1);
        }
    }

    public void setZoomTi(int zoomTo) {
        this.zoomTo = zoomTo;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /**
     * Restores a saved total, e.g. 2500 sets KM_LOG to 2 so the next milestone fires at 3 km.
     */
    public void setDistance(float distance) {
        this.DISTENCE = distance;
        this.KM_LOG = (int) (distance / 1000);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * Stops and releases the client but keeps the instance and map, so a later activate starts a
     * new client.
     */
    public void finishRun() {
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Also destroys the map view and clears the shared instance, so this object must not be used
     * afterwards.
     */
    public void onDestroy() {
        mapView.onDestroy();
        mLocationModelA = null;
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public interface OnLocationListener {

        void onTimeLog(JSONObject object);

        void onDistance(float DISTENCE);

        void onKmLog(int KM_LOG);

        void onLocationError(String error);
    }

    public HashMap<Integer, Integer> agrSpeerColorHashMap = null;

}
