/*
 * Holds the live guidance state as plain fields: path id, navigation type, road names, distance
 * and time left for the path and the current step, the current step, link and point, icon type and
 * speed. GuideManager keeps one and fills it through NaviObserverImpl.updateNaviInfo and from each
 * location. InnerNaviInfo copies it field by field.
 */
package com.amap.api.navi.model;

/**
 * What the navigation shows: the roads, the distance and time left, the current step.
 */
public class NaviInfo {
	/**
	 * These two public fields have no accessors, so InnerNaviInfo copies them directly. A field
	 * added to this class must also be added to that copy, or the inner view won't have it.
	 */
	public long pathID;
	public boolean m_Split;
	int naviType;
	String currentRoadName;
	String nextRoadName;
	int pathRetainDistance;
	int pathRetainTime;
	int curStepRetainDistance;
	int curStepRetainTime;
	int curStep;
	int curLink;
	int curPoint;
	int iconType;
	/**
	 * GuideManager.updateLocInfo sets this to the location's speed cast to int, which drops the
	 * fraction, so 12.9 becomes 12.
	 */
	int currentSpeed;

	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public String getCurrentRoadName() {
		return currentRoadName;
	}

	public void setCurrentRoadName(String currentRoadName) {
		this.currentRoadName = currentRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	public void setPathRetainDistance(int pathRetainDistance) {
		this.pathRetainDistance = pathRetainDistance;
	}

	public int getPathRetainTime() {
		return pathRetainTime;
	}

	public void setPathRetainTime(int pathRetainTime) {
		this.pathRetainTime = pathRetainTime;
	}

	public int getCurStepRetainDistance() {
		return curStepRetainDistance;
	}

	public void setCurStepRetainDistance(int curStepRetainDistance) {
		this.curStepRetainDistance = curStepRetainDistance;
	}

	public int getCurStepRetainTime() {
		return curStepRetainTime;
	}

	public void setCurStepRetainTime(int curStepRetainTime) {
		this.curStepRetainTime = curStepRetainTime;
	}

	public int getCurStep() {
		return curStep;
	}

	public void setCurStep(int curStep) {
		this.curStep = curStep;
	}

	public int getCurLink() {
		return curLink;
	}

	public void setCurLink(int curLink) {
		this.curLink = curLink;
	}

	public int getCurPoint() {
		return curPoint;
	}

	public void setCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getCurrentSpeed() {
		return currentSpeed;
	}

	public void setCurrentSpeed(int currentSpeed) {
		this.currentSpeed = currentSpeed;
	}
}
