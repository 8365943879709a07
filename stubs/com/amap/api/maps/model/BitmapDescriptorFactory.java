/*
 * Stand-in for the AMap SDK (com.amap.api.maps): makes marker icons.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static final float HUE_AZURE = 210.0F;

	private BitmapDescriptorFactory() {
	}

	/** 默认图钉，颜色为给定色相 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
