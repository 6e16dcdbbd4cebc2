package com.amap.api.navi.model;

/**
 * A limit (height, weight) on a path, where it applies.
 */
public class AMapNaviLimitInfo {
	/**
	 * Both start at 0.0 and nothing checks their range.
	 */
	public double latitude;
	public double longitude;
}
