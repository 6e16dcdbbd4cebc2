/*
 * Looks the key up again through PackageManager on each call; nothing is cached.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The map key the app's manifest gives under com.amap.api.v2.apikey.
 */
final class AppKeyProvider {

	static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns an empty string rather than null when the app has no meta-data or no such
			// entry, and when its own package can't be found.
			return info.metaData == null ? "" : info.metaData.getString("com.amap.api.v2.apikey", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
