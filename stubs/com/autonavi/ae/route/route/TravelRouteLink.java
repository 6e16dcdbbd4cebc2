package com.autonavi.ae.route.route;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.route.route), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class TravelRouteLink {
	public int travelTime;
	public int roadClass;
	public String roadName;
	public String ownership;
	public int roadType;
	public boolean trafficLight;
	public int length;
	/** Flat pairs: lon, lat, lon, lat, ... */
	public double[] points = new double[0];
	/** Driving only. */
	public int trafficStatus;
	public int linkType;

	public int getTravelTime() {
		return travelTime;
	}

	public int getRoadClass() {
		return roadClass;
	}

	public String getRoadName() {
		return roadName;
	}

	public String getOwnership() {
		return ownership;
	}

	public int getRoadType() {
		return roadType;
	}

	public boolean hasTrafficLight() {
		return trafficLight;
	}

	public int getLength() {
		return length;
	}

	public double[] getPoints() {
		return points;
	}
}
