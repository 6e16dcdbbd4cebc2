package com.amap.api.navi.observer;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a request: a SHA-256 over the app's package, the timestamp and the encoded parameters.
 */
final class SignUtil {

	static String getTimestamp() {
		// Milliseconds since the epoch, as text.
		return String.valueOf(System.currentTimeMillis());
	}

	static String getSignCode(Context context, String timestamp, String params) throws NoSuchAlgorithmException {
		// Joined with '&' as package&timestamp&params and hashed as UTF-8.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				(context.getPackageName() + "&" + timestamp + "&" + params).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Two lowercase hex digits per byte, so the 32-byte digest gives 64 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
