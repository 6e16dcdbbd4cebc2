package com.autonavi.amap.navicore.eyrie;

/**
 * Stand-in for the navigation engine's native rendering control, which can't run here: counts
 * its teardowns.
 */
public class EyrieControl {
	public static int destroyed;

	public static void onDestroy() {
		destroyed++;
	}
}
