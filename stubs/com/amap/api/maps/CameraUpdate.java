/*
 * Stand-in for the AMap SDK (com.amap.api.maps): a camera move; here the new centre of the map.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
