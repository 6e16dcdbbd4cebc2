package com.autonavi.ae.route.route;

import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.autonavi.ae.route.model.POIInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.route.route), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class TravelRoute {
	public POIInfo startInfo = new POIInfo();
	public POIInfo endInfo = new POIInfo();
	public long pathID;
	public int length;
	public int travelTime;
	public String pathText;
	public List<AMapTrafficIncidentInfo> routeIncident = new ArrayList<>();
	public List<TravelRouteSegment> segments = new ArrayList<>();
	public List<String> guideGroups = new ArrayList<>();

	public POIInfo getStartInfo() {
		return startInfo;
	}

	public POIInfo getEndInfo() {
		return endInfo;
	}

	public long getPathID() {
		return pathID;
	}

	public int getLength() {
		return length;
	}

	public int getTravelTime() {
		return travelTime;
	}

	public String getPathText() {
		return pathText;
	}

	public List<AMapTrafficIncidentInfo> getRouteIncident() {
		return routeIncident;
	}

	public int getSegmentCount() {
		return segments.size();
	}

	public TravelRouteSegment getSegment(int index) {
		return segments.get(index);
	}

	public List<String> getGuideGroups() {
		return guideGroups;
	}
}
