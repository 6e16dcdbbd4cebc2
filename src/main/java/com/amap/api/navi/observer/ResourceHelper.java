package com.amap.api.navi.observer;

import android.content.res.Resources;

/**
 * The resources the navigation part draws its textures and icons from: the app's.
 */
final class ResourceHelper {
	static Resources resources;

	static Resources getResources() {
		// Triggers the one-time lookup; the result is still null if that lookup failed.
		NaviResourceInit.init();
		return resources;
	}
}
