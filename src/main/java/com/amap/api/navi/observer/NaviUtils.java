package com.amap.api.navi.observer;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.File;

/**
 * Geometry and small helpers of the navigation part.
 */
public final class NaviUtils {
	/**
	 * Whether the caller's TTS is speaking; the engine asks before it speaks.
	 */
	public static volatile boolean playing = false;

	/**
	 * The initial bearing from one point to the next, 0 to 360 degrees clockwise from north.
	 */
	static float calculateBearing(LatLng from, LatLng to) {
		// distanceBetween puts the initial bearing in results[1], so the array needs two slots.
		float[] results = new float[2];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		// The bearing comes as -180 to 180; e.g. -90 gives (-90 + 360) % 360 = 270.
		return (results[1] + 360f) % 360f;
	}

	/**
	 * Metres between two points.
	 */
	static float calculateDistance(NaviLatLng from, NaviLatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
		return results[0];
	}

	static NaviLatLng getCenter(double minLat, double minLon, double maxLat, double maxLon) {
		// A plain average, e.g. 30,120 and 32,122 give 31,121.
		return new NaviLatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}

	/**
	 * The app's external files folder where there is one, else its internal files folder.
	 */
	static File getStorageDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage isn't available.
		return dir != null ? dir : context.getFilesDir();
	}

	/**
	 * A point inside the latitude and longitude ranges, and not 0,0.
	 */
	static boolean isValid(NaviLatLng point) {
		// 0,0 counts as no position, the same value getCurrentLatLng falls back to.
		return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180
				&& (point.getLatitude() != 0 || point.getLongitude() != 0);
	}

	static void logException(Throwable t) {
		Log.w("AMapNavi", t);
	}

	/**
	 * The engine's calculation types 0 to 9 are the caller's; anything else counts as the first
	 * calculation (0).
	 */
	static int toCalcRouteType(int engineType) {
		// E.g. 5 stays 5; -1 or 12 become 0.
		return engineType >= 0 && engineType <= 9 ? engineType : 0;
	}

	static int dipToPixel(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest: 10 dip at density 1.5 gives 15, and 3 dip
		// gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
