package com.amap.api.navi.model;

import java.util.List;

/**
 * The navigation part's own record of a calculated path; amapNaviPath is the view its caller
 * gets.
 */
public class NaviPath extends AMapNaviPath {
	/**
	 * The same object as this, so a change made through either name is seen through both.
	 */
	public final AMapNaviPath amapNaviPath = this;

	public void setListStep(List<AMapNaviStep> steps) {
		setSteps(steps);
	}

	public void setList(List<NaviLatLng> coords) {
		setCoordList(coords);
	}

	public void setTrafficIncident(List<AMapTrafficIncidentInfo> incidents) {
		setTrafficIncidentInfo(incidents);
	}
}
