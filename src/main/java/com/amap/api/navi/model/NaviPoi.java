package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

/**
 * A place a route starts, passes or ends at: by POI id, or by coordinate.
 */
public class NaviPoi {
	String name;
	LatLng coordinate;
	String poiId;
	/**
	 * Every instance starts with this same preset value; nothing here changes it.
	 */
	float direction = 0.1111F;

	public NaviPoi(String name, LatLng coordinate, String poiId) {
		this.name = name;
		this.coordinate = coordinate;
		this.poiId = poiId;
	}

	public String getName() {
		return name;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	public String getPoiId() {
		return poiId;
	}

	public float getDirection() {
		return direction;
	}
}
