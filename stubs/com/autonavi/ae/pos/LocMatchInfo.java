package com.autonavi.ae.pos;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.pos), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class LocMatchInfo {
	/** Engine coordinates in 1/3,600,000 degree. */
	public Pos stPos = new Pos();
	public float course;
	public int isOnGuideRoad;
	public int segmCur;
	public int linkCur;
	public int posCur;

	public static class Pos {
		public int lat;
		public int lon;
	}
}
