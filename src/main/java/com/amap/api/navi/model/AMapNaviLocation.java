/*
 * Holds one location as plain fields: the raw fix (accuracy, altitude, bearing, speed, time), the
 * matched coordinate, and step, link and point indexes. GuideManager.updateLocInfo gets one from
 * NaviObserverImpl.toNaviLocation and keeps it as its last location.
 */
package com.amap.api.navi.model;

/**
 * A location on the route, as the engine matched it.
 */
public class AMapNaviLocation {
	float accuracy;
	double altitude;
	float bearing;
	float speed;
	/**
	 * These three indexes and locationType have setters but no getters here, so nothing in this
	 * class reads them back.
	 */
	int curStepIndex;
	int curLinkIndex;
	int curPointIndex;
	int type;
	int matchStatus;
	/**
	 * Stays null until setCoord is called, so a reader of getCoord must allow for null.
	 */
	NaviLatLng coord;
	long time;
	int locationType;

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setCurStepIndex(int curStepIndex) {
		this.curStepIndex = curStepIndex;
	}

	public void setCurLinkIndex(int curLinkIndex) {
		this.curLinkIndex = curLinkIndex;
	}

	public void setCurPointIndex(int curPointIndex) {
		this.curPointIndex = curPointIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}
}
