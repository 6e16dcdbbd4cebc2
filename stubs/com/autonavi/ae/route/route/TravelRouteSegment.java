package com.autonavi.ae.route.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.route.route), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class TravelRouteSegment {
	public int travelTime;
	public int maneuverIconID;
	public int length;
	/** Flat pairs: lon, lat, lon, lat, ... */
	public double[] points;
	public List<TravelRouteLink> links = new ArrayList<>();

	public int getTravelTime() {
		return travelTime;
	}

	public int getManeuverIconID() {
		return maneuverIconID;
	}

	public int getLength() {
		return length;
	}

	public double[] getPoints() {
		return points;
	}

	public int getLinkCount() {
		return links.size();
	}

	public TravelRouteLink getLink(int index) {
		return links.get(index);
	}
}
