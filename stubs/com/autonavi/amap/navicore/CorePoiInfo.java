package com.autonavi.amap.navicore;

import com.amap.api.navi.model.NaviLatLng;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.amap.navicore), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class CorePoiInfo {
	public String mid;
	public NaviLatLng locPoint;
	public NaviLatLng enterLocPoint;
	public String typeCode;
	public String parentID;
	public String name;
	/** Unset unless the caller knows the heading. */
	public float startAngle = -1;
}
