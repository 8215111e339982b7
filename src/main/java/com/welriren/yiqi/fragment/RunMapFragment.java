/*
 * Shows a map view inside a map fragment and drives a LocationModelA built from the user, Cid and
 * Rid values that the host RunningActivity supplies. onActivityCreated reads those values, builds
 * the model, registers this fragment as its listener and passes on an optional starting distance.
 * It then starts a one-second poll that turns recording on once the activity reports the run has
 * started. startRun, pauseRun and finishRun switch recording on or off, and every location
 * callback is passed unchanged to RunningActivity.instance.
 */
package com.welriren.yiqi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.gdmap.LocationModelA;

import org.json.JSONObject;

public class RunMapFragment extends SupportMapFragment implements LocationModelA.OnLocationListener {

	/**
	 * The inflated layout, kept so a later onCreateView returns the same view instead of inflating
	 * again.
	 */
	private View runMapView;
	/**
	 * Null only until the first onCreateView; after that it marks that the layout and map already
	 * exist.
	 */
	private TextureMapView mapView = null;
	private LocationModelA locationModelA;
	private int Uid;
	private String Cid;
	private int Rid;
	public static RunMapFragment fragment;

	// Polls every second until the run has started, then enables location recording. onDestroy
	// stops the poll.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (RunningActivity.instance.isRun()) {
				initLocation();
				mHandler.removeMessages(1);
			}else {
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1,1000);
			}

		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mapView == null) {
			runMapView = inflater.inflate(R.layout.fragment_run_map, null);
			mapView = (TextureMapView) runMapView.findViewById(R.id.map_view);
			mapView.onCreate(savedInstanceState);
		} else {
			// A reused view may still hang on its old container, and adding a view that has a
			// parent throws, so it is detached first.
			if (runMapView.getParent() != null) {
				((ViewGroup) runMapView.getParent()).removeView(runMapView);
			}
		}
		return runMapView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//获取Activity传递过来的用户信息
		RunningActivity runningActivity = (RunningActivity) getActivity();
		Cid = runningActivity.getCid();
		Uid = runningActivity.getUid();
		Rid = runningActivity.getRid();

		// initView must run before initListener and setDistance, because both use the model it
		// creates.
		initView();
		initListener();
		if (isAdded()) {
			Bundle bundle = getArguments();
			if(bundle != null){
				// Bundle.getFloat returns 0 when the "distance" key is absent.
				float distance = bundle.getFloat("distance");
				locationModelA.setDistance(distance);
			}
		}
		mHandler.sendEmptyMessageDelayed(1,1000);
	}

	private void initView() {
		// The model gets the map view and the three ids read just above, so those reads must come
		// first.
		locationModelA = LocationModelA.getLocationModelA(mapView,Uid,Cid,Rid);
	}

	private void initListener() {
		locationModelA.setOnLocationListener(this);
	}

	private void initLocation(){
		if(locationModelA != null){
			locationModelA.setRecord(true);
		}
	}

	/**
	 * Does the same as the poll's initLocation, so the host can start recording without waiting
	 * for the next tick.
	 */
	public void startRun(){
		if(locationModelA != null){
			locationModelA.setRecord(true);
		}
	}

	public void pauseRun(){
		if(locationModelA != null){
			locationModelA.setRecord(false);
		}
	}

	public void finishRun(){
		if(locationModelA != null){
			// Recording is switched off before the model is told the run is finished.
			locationModelA.setRecord(false);
			locationModelA.finishRun();
		}
	}

	@Override
	public void onDistance(float distance) {
		// RunningActivity.instance must be set for as long as the model can report.
		RunningActivity.instance.onDistance(distance);
	}

	@Override
	public void onTimeLog(JSONObject jsonOBJ) {
		RunningActivity.instance.onTimeLog(jsonOBJ);
	}

	@Override
	public void onKmLog(int km) {
		RunningActivity.instance.onKmLog(km);
	}

	@Override
	public void onLocationError(String error) {
		RunningActivity.instance.onLocationError(error);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view does not follow the fragment lifecycle on its own, so each callback is
		// passed on.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(1);
		if(locationModelA != null){
			locationModelA.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(locationModelA != null){
			locationModelA.onDestroy();
		}
	}

	public TextureMapView getMapView(){
		return mapView;
	}

}
