/*
 * Gathers what a calculated path exposes: endpoints, totals, steps and a coordinate list, corner
 * points and a center, guide items and groups, traffic statuses, incidents, lights, limits and
 * forbidden spots. All of it is plain state written through setters. NaviPath extends this class
 * and fills it through aliases such as setListStep and setList. Only steps starts non-null; every
 * other list and point stays null until it is set, so a caller must check for null. The setters
 * keep the lists they are given rather than copies.
 */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A calculated path as its caller sees it.
 */
public class AMapNaviPath {
	/**
	 * endPoint, allTime, stepsCount, routeType, labels and bounds have setters but no getters
	 * here, so this class never reads them back.
	 */
	NaviLatLng startPoint;
	NaviLatLng endPoint;
	long pathId;
	int allLength;
	int allTime;
	int stepsCount;
	int routeType;
	String labels;
	List<AMapTrafficIncidentInfo> trafficIncidentInfo;
	List<NaviLatLng> lightList;
	/**
	 * Starts as an empty list, so getSteps returns null only after setSteps is given null.
	 * NaviPath.setListStep swaps in the caller's list.
	 */
	List<AMapNaviStep> steps = new ArrayList<>();
	List<NaviLatLng> coordList;
	/**
	 * The corner points and the center are stored as set and are not computed from coordList. They
	 * match the coordinates only if whoever fills the path sets all three together.
	 */
	NaviLatLng maxCoordForPath;
	NaviLatLng minCoordForPath;
	NaviLatLng center;
	LatLngBounds bounds;
	List<AMapNaviGuide> guideList;
	List<String> guideGroups;
	List<AMapTrafficStatus> trafficStatuses;
	/**
	 * carToFootPoint and forbiddenInfos have getters but no setters here, so they stay null unless
	 * code in the package assigns them.
	 */
	NaviLatLng carToFootPoint;
	List<AMapNaviLimitInfo> limitInfos;
	List<AMapNaviForbiddenInfo> forbiddenInfos;

	public NaviLatLng getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(NaviLatLng startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(NaviLatLng endPoint) {
		this.endPoint = endPoint;
	}

	public long getPathId() {
		return pathId;
	}

	public void setPathId(long pathId) {
		this.pathId = pathId;
	}

	public int getAllLength() {
		return allLength;
	}

	public void setAllLength(int allLength) {
		this.allLength = allLength;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}

	public void setStepsCount(int stepsCount) {
		this.stepsCount = stepsCount;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public List<AMapTrafficIncidentInfo> getTrafficIncidentInfo() {
		return trafficIncidentInfo;
	}

	public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> trafficIncidentInfo) {
		this.trafficIncidentInfo = trafficIncidentInfo;
	}

	public List<NaviLatLng> getLightList() {
		return lightList;
	}

	public void setLightList(List<NaviLatLng> lightList) {
		this.lightList = lightList;
	}

	public List<AMapNaviStep> getSteps() {
		return steps;
	}

	public void setSteps(List<AMapNaviStep> steps) {
		this.steps = steps;
	}

	public List<NaviLatLng> getCoordList() {
		return coordList;
	}

	public void setCoordList(List<NaviLatLng> coordList) {
		this.coordList = coordList;
	}

	public NaviLatLng getMaxCoordForPath() {
		return maxCoordForPath;
	}

	public void setMaxCoordForPath(NaviLatLng maxCoordForPath) {
		this.maxCoordForPath = maxCoordForPath;
	}

	public NaviLatLng getMinCoordForPath() {
		return minCoordForPath;
	}

	public void setMinCoordForPath(NaviLatLng minCoordForPath) {
		this.minCoordForPath = minCoordForPath;
	}

	public NaviLatLng getCenter() {
		return center;
	}

	public void setCenter(NaviLatLng center) {
		this.center = center;
	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	public List<AMapNaviGuide> getGuideList() {
		return guideList;
	}

	public void setGuideList(List<AMapNaviGuide> guideList) {
		this.guideList = guideList;
	}

	public List<String> getGuideGroups() {
		return guideGroups;
	}

	public void setGuideGroups(List<String> guideGroups) {
		this.guideGroups = guideGroups;
	}

	public List<AMapTrafficStatus> getTrafficStatuses() {
		return trafficStatuses;
	}

	public void setTrafficStatuses(List<AMapTrafficStatus> trafficStatuses) {
		this.trafficStatuses = trafficStatuses;
	}

	public NaviLatLng getCarToFootPoint() {
		return carToFootPoint;
	}

	public List<AMapNaviLimitInfo> getLimitInfos() {
		return limitInfos;
	}

	public void setLimitInfos(List<AMapNaviLimitInfo> limitInfos) {
		this.limitInfos = limitInfos;
	}

	public List<AMapNaviForbiddenInfo> getForbiddenInfos() {
		return forbiddenInfos;
	}
}
