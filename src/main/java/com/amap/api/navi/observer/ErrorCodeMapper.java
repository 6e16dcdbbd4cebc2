package com.amap.api.navi.observer;

import android.util.Log;

import com.autonavi.ae.guide.model.ServerErrorInfo;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The route service's info codes in the SDK's error codes, and its answers as packets.
 */
final class ErrorCodeMapper {

	/**
	 * 10001 invalid key gives 13, 10003 and 10044 over quota 17, 10007 bad signature 22, 10009 key
	 * and platform mismatch 24, 20003 unknown error and anything else 19.
	 */
	static int mapInfoCode(int infoCode) {
		switch (infoCode) {
			case 10001:
				return 13;
			case 10003:
			case 10044:
				return 17;
			case 10007:
				return 22;
			case 10009:
				return 24;
			default:
				return 19;
		}
	}

	static void reportError(ServerErrorInfo errorInfo, int errorCode) {
		// errorInfo may be null; the info code is then logged as null.
		Log.w("ErrorCodeMapper", "route error " + errorCode + " (info code "
				+ (errorInfo == null ? null : errorInfo.infoCode) + ")");
	}

	/**
	 * The status and body, with the code and text of a JSON answer's "infocode" and "info".
	 */
	static DataPacket parse(HttpResponse response) {
		DataPacket packet = new DataPacket();
		// A null response gives an empty packet, not null.
		if (response == null) {
			return packet;
		}
		packet.setStatus(response.code);
		packet.setBody(response.body);
		try {
			// A null body throws here too and is caught the same way.
			JSONObject json = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
			// A missing key gives optInt 0 and optString "".
			packet.setCode(json.optInt("infocode"));
			packet.setMessage(json.optString("info"));
		} catch (Exception e) {
			// not a JSON answer: status and body only
		}
		return packet;
	}
}
