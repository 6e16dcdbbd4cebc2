package com.amap.api.navi.observer;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

/**
 * The state routes are planned from: the strategy of the last calculation and the last location.
 */
final class NaviAltitude {
	/**
	 * Static, so one value is shared by the whole process; 0 until set.
	 */
	private static int strategy = 0;
	private static AMapNaviLocation lastLocation;

	static int getStrategy() {
		return strategy;
	}

	static void setStrategy(int value) {
		strategy = value;
	}

	static void setLastLocation(AMapNaviLocation location) {
		lastLocation = location;
	}

	static double getAltitude() {
		// 0 when no location has come yet.
		return lastLocation == null ? 0 : lastLocation.getAltitude();
	}

	/**
	 * The engine's last location, else the device's last known fix, else 0,0.
	 */
	static NaviLatLng getCurrentLatLng(Context context) {
		if (lastLocation != null && lastLocation.getCoord() != null) {
			return lastLocation.getCoord();
		}
		// The GPS fix needs the location permission; without it the SecurityException is logged
		// and 0,0 is returned.
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null) {
				return new NaviLatLng(fix.getLatitude(), fix.getLongitude());
			}
		} catch (SecurityException e) {
			NaviUtils.logException(e);
		}
		// 0,0 fails NaviUtils.isValid, so callers can tell it from a real position.
		return new NaviLatLng(0, 0);
	}
}
