package com.amap.api.navi.model;

/**
 * A traffic incident on a path, where it happened.
 */
public class AMapTrafficIncidentInfo {
	public double latitude;
	public double longitude;
	/**
	 * title may be null; the coordinates start at 0.0.
	 */
	public String title;
}
