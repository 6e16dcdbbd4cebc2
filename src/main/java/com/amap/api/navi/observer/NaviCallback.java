package com.amap.api.navi.observer;

/**
 * What the navigation engine asks of its caller, and where its events go.
 */
public interface NaviCallback {

	/**
	 * The heading at a point as the caller knows it, or 0.1111F when it doesn't.
	 */
	float getBearing(double latitude, double longitude);

	void onCarNetworkStateChanged(boolean enabled);

	/**
	 * Every message of the engine, on the main thread: its code (UiHandler lists them), its int
	 * argument and its object.
	 */
	void onNaviEvent(int what, int arg1, Object obj);
}
