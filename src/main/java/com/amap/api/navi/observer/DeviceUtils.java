package com.amap.api.navi.observer;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's id for the engine: its IMEI where the system gives it, else its Android id.
 */
final class DeviceUtils {

	static String getDeviceId(Context context) {
		try {
			// A SecurityException, as when the permission is missing, gives null here.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	static String getFallbackDeviceId(Context context) {
		// The system's Android id for the fallback.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
