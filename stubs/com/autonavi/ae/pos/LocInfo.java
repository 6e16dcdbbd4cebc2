package com.autonavi.ae.pos;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.pos), which can't run here: a plain data
 * class with the fields the project reads.
 */
public class LocInfo {
	public LocMatchInfo[] MatchInfos;
	public float posAcc;
	public float speed;
}
