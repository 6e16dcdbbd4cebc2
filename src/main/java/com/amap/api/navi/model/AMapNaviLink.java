/*
 * Describes one link of a step as plain fields with getters and setters: its road, travel time,
 * length, traffic status and its own list of points. Nothing here checks or derives a value.
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A link of a step: its road, its points and its traffic.
 */
public class AMapNaviLink {
	int time;
	int roadClass;
	String roadName;
	String ownership;
	int roadType;
	/**
	 * AMapNaviStep.getTrafficLightNumber counts the links whose flag is true, so this flag feeds
	 * that count.
	 */
	boolean trafficLights;
	int length;
	/**
	 * Starts as an empty list, so getCoords returns null only after setCoords is given null. The
	 * setter keeps the caller's list rather than a copy, so later changes to that list show here.
	 */
	List<NaviLatLng> coords = new ArrayList<>();
	int linkType;
	int trafficStatus;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getRoadClass() {
		return roadClass;
	}

	public void setRoadClass(int roadClass) {
		this.roadClass = roadClass;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getOwnership() {
		return ownership;
	}

	public void setOwnership(String ownership) {
		this.ownership = ownership;
	}

	public int getRoadType() {
		return roadType;
	}

	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}

	public boolean isTrafficLights() {
		return trafficLights;
	}

	public void setTrafficLights(boolean trafficLights) {
		this.trafficLights = trafficLights;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public List<NaviLatLng> getCoords() {
		return coords;
	}

	public void setCoords(List<NaviLatLng> coords) {
		this.coords = coords;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public int getTrafficStatus() {
		return trafficStatus;
	}

	public void setTrafficStatus(int trafficStatus) {
		this.trafficStatus = trafficStatus;
	}
}
