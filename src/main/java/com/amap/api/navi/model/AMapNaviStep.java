/*
 * Describes one step of a path: its time, length, icon, start and end index, points and links.
 * getTrafficLightNumber derives its count from the links and ignores the stored trafficLightCount.
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of a path: its points, its links and its traffic lights.
 */
public class AMapNaviStep {
	int time;
	int iconType;
	int length;
	/**
	 * startIndex has a setter but no getter; endIndex has both.
	 */
	int startIndex;
	int endIndex;
	List<NaviLatLng> coords = new ArrayList<>();
	/**
	 * Starts as an empty list, so a step with no links set counts 0 lights. setLinks keeps the
	 * caller's list itself.
	 */
	List<AMapNaviLink> links = new ArrayList<>();
	int trafficLightCount;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public List<NaviLatLng> getCoords() {
		return coords;
	}

	public void setCoords(List<NaviLatLng> coords) {
		this.coords = coords;
	}

	public List<AMapNaviLink> getLinks() {
		return links;
	}

	public void setLinks(List<AMapNaviLink> links) {
		this.links = links;
	}

	public void setTrafficLightCount(int trafficLightCount) {
		this.trafficLightCount = trafficLightCount;
	}

	/**
	 * Counted from the links.
	 */
	public int getTrafficLightNumber() {
		// Adds one for each link whose flag is set. For links flagged true, false and true the
		// count is 2. A null entry in links throws.
		int count = 0;
		for (AMapNaviLink link : links) {
			if (link.isTrafficLights()) {
				count++;
			}
		}
		return count;
	}
}
