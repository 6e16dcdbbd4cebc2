/*
 * Keeps its own NaviInfo built field by field from the one passed to setInnerNaviInfo, so later
 * changes to the source don't show here. getNaviInfo returns null before the first call.
 */
package com.amap.api.navi.model;

/**
 * A copy of the navi info for the navigation's own views.
 */
public class InnerNaviInfo {
	NaviInfo naviInfo;

	public NaviInfo getNaviInfo() {
		return naviInfo;
	}

	public void setInnerNaviInfo(NaviInfo info) {
		// A new object on each call, so a reference taken earlier through getNaviInfo keeps the
		// values it had then.
		naviInfo = new NaviInfo();
		naviInfo.pathID = info.pathID;
		naviInfo.m_Split = info.m_Split;
		naviInfo.setNaviType(info.getNaviType());
		naviInfo.setCurrentRoadName(info.getCurrentRoadName());
		naviInfo.setNextRoadName(info.getNextRoadName());
		naviInfo.setPathRetainDistance(info.getPathRetainDistance());
		naviInfo.setPathRetainTime(info.getPathRetainTime());
		naviInfo.setCurStepRetainDistance(info.getCurStepRetainDistance());
		naviInfo.setCurStepRetainTime(info.getCurStepRetainTime());
		naviInfo.setCurStep(info.getCurStep());
		naviInfo.setCurLink(info.getCurLink());
		naviInfo.setCurPoint(info.getCurPoint());
		naviInfo.setIconType(info.getIconType());
		naviInfo.setCurrentSpeed(info.getCurrentSpeed());
	}
}
