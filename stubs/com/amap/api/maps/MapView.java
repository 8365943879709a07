/*
 * Stand-in for the AMap SDK (com.amap.api.maps): the map view, a plain empty FrameLayout (no tiles
 * are drawn) holding one AMap. The camera centre is kept across onSaveInstanceState/onCreate;
 * onDestroy drops the markers.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

	private static final String KEY_CAMERA_TARGET = "com.amap.api.maps.MapView.cameraTarget";

	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/** 恢复保存的地图中心 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			LatLng target = savedInstanceState.getParcelable(KEY_CAMERA_TARGET);
			if (target != null) {
				map.moveCamera(CameraUpdateFactory.changeLatLng(target));
			}
		}
	}

	/** 不绘制地图，无事可做 */
	public void onResume() {
	}

	/** 不绘制地图，无事可做 */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(KEY_CAMERA_TARGET, map.getCameraTarget());
	}
}
