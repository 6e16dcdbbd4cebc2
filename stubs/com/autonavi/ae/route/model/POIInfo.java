package com.autonavi.ae.route.model;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.route.model), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class POIInfo {
	public double latitude;
	public double longitude;
}
