package com.amap.api.navi.services.search.model;

/**
 * A coordinate as the POI search gives it.
 */
public class LatLonPoint {
	/**
	 * PoiSearcher builds it from the service's "lon,lat" text.
	 */
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
