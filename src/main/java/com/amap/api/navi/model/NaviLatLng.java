/*
 * Latitude and longitude are set only by the constructor, as there are no setters. toString prints
 * them in parentheses, so (1.5, 2) gives "(1.5,2.0)".
 */
package com.amap.api.navi.model;

/**
 * A coordinate of the navigation part.
 */
public class NaviLatLng {
	double latitude;
	double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "(" + latitude + "," + longitude + ")";
	}
}
