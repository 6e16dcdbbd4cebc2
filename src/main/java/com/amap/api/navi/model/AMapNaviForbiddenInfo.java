package com.amap.api.navi.model;

/**
 * A forbidden turn or road on a path, where it applies.
 */
public class AMapNaviForbiddenInfo {
	/**
	 * Both start at 0.0 and nothing checks their range.
	 */
	public double latitude;
	public double longitude;
}
