package com.autonavi.ae.guide.model;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.guide.model), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class NaviInfo {
	public long pathID;
	public int type;
	public String curRoadName;
	public String nextRoadName;
	public int routeRemainDist;
	public int routeRemainTime;
	public int segmentRemainDist;
	public int segmentRemainTime;
	public int curSegIdx;
	public int curLinkIdx;
	public int curPointIdx;
	public boolean split;
	public int maneuverID;
}
