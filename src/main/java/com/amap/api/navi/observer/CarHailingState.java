package com.amap.api.navi.observer;

/**
 * Whether online car hailing, and the car network, are on for this app.
 */
final class CarHailingState {
	/**
	 * Static, so shared by every engine in the process.
	 */
	static boolean enabled = true;
	static boolean carNetworkEnabled = false;
}
