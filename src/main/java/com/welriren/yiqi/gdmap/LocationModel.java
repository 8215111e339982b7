/*
 * Tracks the device with the AMap location client, keeps the map camera on each fix, and while
 * recording draws the path and sums the distance covered. setAMap must run before any fix arrives,
 * because the location callback moves the camera and adds markers and lines on that map, and the
 * map's call to activate must supply a listener before fixes are handled at all. Each fix is
 * paired with the previous one in setUpMap, which judges the step by its speed and passes legal
 * steps to recordDistance for the running totals. Separately, a Handler ticks every 10 seconds
 * while recording, sampling those totals into a JSON batch handed to the OnDistanceListener once a
 * minute.
 */
package com.welriren.yiqi.gdmap;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.MapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationModel {

    private AMap aMap = null;

    private LatLng oldLatLng = null;

    /**
     * True until the first successful fix, which seeds oldLatLng and oldTime; it also limits the
     * failure Toast to fixes before that first success.
     */
    private boolean isFirstLatLng = true;

    private boolean isRecord = false;

    private int zoomTo = 16;

    /**
     * Written by setUpMap for the latest step and read by recordDistance, so a step faster than 13
     * m/s is drawn but never added to the totals.
     */
    private  boolean MOVEMENT_IS_LEGAL = true;

    private int MAP_CURVE_COLOR;

    private OnDistanceListener onDistanceListener = null;

    private LocationSource.OnLocationChangedListener listener = null;

    private AMapLocationClient gaoDeMapLocationClient = null;

    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private boolean onceLocation = false;

    private Context context;

    /**
     * Counts 10-second ticks from 1 to 6 within the current one-minute batch; runTimeLog resets it
     * to 0 after the sixth.
     */
    private int RUNTIMELOG = 0;

    /**
     * Total counted distance in metres, kept as a float so fractions are not lost between steps.
     */
    private float DISTENCE = 0;

    /**
     * Both times are in whole seconds, so two fixes within the same second give a zero interval in
     * setUpMap.
     */
    private long newTiem;
    private long oldTime;

    private double LONGITUDE = 0;
    private double LATITUDE = 0;
    /**
     * Metres counted since the last 10-second sample; getRunTimeLog turns it into a speed and
     * clears it.
     */
    private float TIME_LOG_SPEED = 0;
    /**
     * Number of whole kilometres already reported through onKmLog.
     */
    private int KM_LOG = 0;
    private int Uid;private String Cid;private int Rid;

    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * 稍后要记录每次监听返回的经纬度,保存到json中
     */
    public static final String LOG_UID = "uid";
    public static final String LOG_CID = "c_id";
    public static final String LOG_RID = "r_id";
    public static final String LOG_TIME = "time";
    public static final String LOG_LONGITUDE = "longitude";
    public static final String LOG_LATITUDE = "latitude";
    public static final String LOG_DISTENCE = "distance";
    public static final String LOG_SPEED = "speed";
    public static final String LOG_JSON = "coordinate";
    public static final String LOG_NUMBER = "number";

    public interface OnDistanceListener {
        /**
         * 运动路程监听
         *
         * @param distance
         * @param longitude
         * @param latitude
         */
        void onDistance(int distance, double longitude, double latitude);

        /**
         * 运动每公里时长监听
         *
         * @param kmLog
         */
        void onKmLog(int kmLog);

        /**
         * 定时上传json
         */
        void onTimeLog(JSONObject log);
    }

    /**
     *
     * @param c
     * @param uid 用户id
     * @param cid 订单id
     * @param rid 路线id
     */
    public LocationModel(Context c,int uid, String cid, int rid) {
        this.context = c;
        Uid = uid;Cid = cid;Rid = rid;
        // This one object is reused for every batch; runTimeLog overwrites its keys each minute
        // and passes the same instance to onTimeLog.
        jsonObject = new JSONObject();
    }

    /**
     * Keeps rescheduling itself every 10 seconds even while isRecord is false; only
     * setRecord(false) stops the loop by removing the pending message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isRecord) {
                RUNTIMELOG++;
                runTimeLog(RUNTIMELOG);
            }
            // Dropping any pending message first means a second setRecord(true) cannot leave two
            // ticks running once this handler has run.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 10000);
        }
    };

    public void setAMap(MapView mapLayout) {
        // The MapView's map is taken only once; later calls reconfigure that same map.
        if (aMap == null) {
            aMap = mapLayout.getMap();
        }
        // 自定义系统定位小蓝点
        aMap.setLocationSource(locationSource);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置缩放按钮显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //设置定位蓝点
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式 ， 可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(3);
        // Uses zoomTo as it is now, so setZoomTi must be called before this to change the starting
        // zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomTo));
        aMap.setMapTextZIndex(2);
    }

    private void initLocation() {
        //初始化client
        gaoDeMapLocationClient = new AMapLocationClient(context);
        // destroyLocation drops the option with the client, so a restart makes a new one.
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }

        // 设置定位参数
        gaoDeMapLocationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        gaoDeMapLocationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        locationOption.setGpsFirst(true);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        locationOption.setHttpTimeOut(30000);
        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        locationOption.setInterval(2000);
        //可选，设置定位间隔。默认为2秒
        locationOption.setNeedAddress(true);
        //可选，设置是否返回逆地理地址信息。默认是true
        locationOption.setOnceLocation(onceLocation);
        //可选，设置是否单次定位。默认是false
        locationOption.setOnceLocationLatest(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        locationOption.setSensorEnable(false);
        //可选，设置是否使用传感器。默认是false
        locationOption.setWifiScan(true);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        return locationOption;
    }

    public void stopLocation() {
        if (gaoDeMapLocationClient != null) {
            gaoDeMapLocationClient.stopLocation();
        }
    }

    public void destroyLocation() {
        // Clearing the listener makes onLocationChanged ignore every later fix until the map calls
        // activate again.
        listener = null;
        if (gaoDeMapLocationClient != null) {
            gaoDeMapLocationClient.onDestroy();
            gaoDeMapLocationClient = null;
            locationOption = null;
        }

    }

    public void startLocation() {
        gaoDeStartLocation();

    }

    /**
     * 开始定位
     */
    private void gaoDeStartLocation() {
        // Each start builds a fresh client, which is required after destroyLocation has set the
        // client to null.
        initLocation();
        // 启动定位
        gaoDeMapLocationClient.startLocation();
    }

    LocationSource locationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            listener = onLocationChangedListener;

        }

        @Override
        public void deactivate() {
            // Called by the map when the location layer is switched off, which tears the client
            // down fully rather than just pausing it.
            stopLocation();
            destroyLocation();
        }
    };


    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // Fixes are handled only after activate has supplied a listener; a null location skips
            // both branches.
            if (listener != null && amapLocation != null) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    //地图跟随定位小图标移动
                    listener.onLocationChanged(amapLocation);
                    LatLng latLng = MapUtils.getLocationLatLng(amapLocation);
                    Log.e("Amap", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomTo));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title("当前位置");
                    markerOptions.visible(false);
                    aMap.addMarker(markerOptions);
                    newTiem = System.currentTimeMillis() / 1000;
                    // On the first fix the old point equals the new one, so the reference check
                    // below skips drawing and no zero-time step is measured.
                    if (isFirstLatLng) {
                        oldLatLng = latLng;
                        isFirstLatLng = false;
                        oldTime = newTiem;
                    }
                    // Compares object references, not coordinates.
                    if (oldLatLng != latLng) {
                        Log.e("Amap", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
                        setUpMap(oldLatLng, latLng);
                        oldLatLng = latLng;
                        oldTime = newTiem;
                    }

                } else {
                    String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                    Log.e("AmapErr", errText);
                    // Later failures are only logged, so a lost signal mid-run does not keep
                    // raising Toasts.
                    if (isFirstLatLng){
                        Toast.makeText(context, errText, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // In single-shot mode the client is stopped and destroyed after the first callback,
            // whether or not that fix succeeded.
            if (onceLocation) {
                //停止定位
                stopLocation();
                //销毁定位
                destroyLocation();
            }
        }
    };

    /**
     * 定位成功后在地图上绘制出当前的运动轨迹
     */
    private void setUpMap(LatLng oldData, LatLng newData) {

        // Metres between the two points; the divisor below is the gap in seconds, so 30 m over 2 s
        // gives 15 m/s, which exceeds 13 and marks the step red and not legal.
        float distence = AMapUtils.calculateLineDistance(oldData, newData);
        // 每秒行驶的距离
        float speed = distence / (newTiem - oldTime);
        // With a zero-second gap a non-zero distance divides to infinity and counts as too fast,
        // while a zero distance gives NaN, which fails this test and counts as legal.
        if (speed > 13) {
            MAP_CURVE_COLOR = Color.RED;
            MOVEMENT_IS_LEGAL = false;
        } else {
            MAP_CURVE_COLOR = Color.GREEN;
            MOVEMENT_IS_LEGAL = true;
        }

        if (isRecord) {
            //画线
            aMap.addPolyline(new PolylineOptions()
                    .add(oldData, newData)
                    .geodesic(true)
                    .color(MAP_CURVE_COLOR));

            // 记录路程
            recordDistance(distence,oldData,newData);
        }
    }

    /**
     * 记录路程
     */
    public void recordDistance(float distence, LatLng oldData,LatLng newData) {
        // 每次记录运动速度,比如多少秒 运动多少公里,并记录 经纬度
        if (onDistanceListener != null) {
            // Steps are counted only while a listener is set, so distance covered before
            // setOnDistanceListener is lost.
            if (MOVEMENT_IS_LEGAL) {
                // Fractional metres are kept in the sums; the listener gets whole metres.
                DISTENCE += distence;
                onDistanceListener.onDistance((int) DISTENCE, newData.longitude, newData.latitude);
                // The speed accumulator and the stored longitude and latitude advance only on
                // legal steps, so the samples ignore rejected moves.
                TIME_LOG_SPEED += distence;

                LONGITUDE = newData.longitude;
                LATITUDE = newData.latitude;

                // 记录每公里快慢
                if ((DISTENCE / 1000) >= (KM_LOG+1)) {
                    // Rises by at most one per step: with KM_LOG at 1 and DISTENCE at 2150, 2.15
                    // is at least 2, so onKmLog(2) fires.
                    KM_LOG++;
                    onDistanceListener.onKmLog(KM_LOG);
                }
            }
        }
    }

    /**
     * 记录每10秒的json数据
     */
    private void runTimeLog(int runTimeLog) {
        // Tick 1 starts a new array, ticks 2 to 5 append, and tick 6 appends the sixth sample and
        // publishes the batch, so each batch holds six entries.
        switch (runTimeLog) {
            case 1:
                jsonArray = new JSONArray();
                jsonArray.put(getRunTimeLog());
                break;
            case 6:
                jsonArray.put(getRunTimeLog());
                // 一分钟后 保存jsonArray,即 保存最近的6条 经纬度
                try {
                    jsonObject.put(LOG_JSON,jsonArray);
                    jsonObject.put(LOG_NUMBER,jsonArray.length());
                    jsonObject.put(LOG_TIME, PublicApi.getTimeMillis());
                    jsonObject.put(LOG_UID,Uid);jsonObject.put(LOG_CID,Cid);jsonObject.put(LOG_RID,Rid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (onDistanceListener != null) {
                    onDistanceListener.onTimeLog(jsonObject);
                }
                // The next tick becomes 1 again and starts a fresh array rather than appending to
                // the published one.
                RUNTIMELOG = 0;
                break;
            default:
                jsonArray.put(getRunTimeLog());
                break;
        }
    }


    private JSONObject getRunTimeLog() {
        JSONObject arrObj = new JSONObject();
        try {
            arrObj.put(LOG_LONGITUDE, getLONGITUDE());//经度   LONGITUDE
            arrObj.put(LOG_LATITUDE, getLATITUDE());// 纬度     LATITUDE
            arrObj.put(LOG_DISTENCE, getDISTENCE());// 路程     DISTENCE
            // The cast binds to TIME_LOG_SPEED before dividing, giving whole metres per second
            // over the 10-second tick: 57.8 m becomes 57, then 5.
            arrObj.put(LOG_SPEED, (int) TIME_LOG_SPEED/10);   // 速度
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared so each sample covers only its own 10 seconds.
        TIME_LOG_SPEED = 0;
        return arrObj;
    }

    // 获取路程 实时
    public int getDISTENCE() {
        return (int) DISTENCE;
    }

    // 获取 经度
    public Double getLONGITUDE() {
        // Longitude of the last legal fix, or 0 until one has been counted.
        return LONGITUDE;
    }

    // 获取 纬度
    public Double getLATITUDE() {
        return LATITUDE;
    }


    public void setRecord(boolean record) {
        isRecord = record;
        if (record) {
            // The first tick fires 10 seconds after recording starts; stopping keeps RUNTIMELOG,
            // so a restart continues the current batch.
            mHandler.sendEmptyMessageDelayed(1, 10000);
        } else {
            mHandler.removeMessages(1);
        }
    }

    public void setZoomTi(int zoomTo) {
        // Applies to the camera on the next fix or the next setAMap call.
        this.zoomTo = zoomTo;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnDistanceListener(OnDistanceListener onDistanceListener) {
        this.onDistanceListener = onDistanceListener;
    }


}
