package com.amap.api.navi.observer;

import android.app.Application;

/**
 * Finds the app's resources once, for the code that draws without a context at hand.
 */
final class NaviResourceInit {

	/**
	 * Synchronized so concurrent first calls do one lookup; once resources are set, later calls
	 * return at once.
	 */
	static synchronized void init() {
		if (ResourceHelper.resources != null) {
			return;
		}
		try {
			// The running Application is found through the platform's ActivityThread without a
			// Context; on any failure resources stay null, so the next call tries again.
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			ResourceHelper.resources = app.getResources();
		} catch (Exception e) {
			NaviUtils.logException(e);
		}
	}
}
