package com.amap.api.navi.observer;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes and sends the engine's route and guide requests.
 */
final class RequestCodec {

	/**
	 * Version "1.0" is the version, a line break, then the body unchanged.
	 */
	static byte[] encode(String version, byte[] body) {
		// E.g. version "1.0" and a 1-byte body give the 4 bytes "1.0\n" and then that byte, 5
		// bytes in all.
		byte[] head = (version + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] encoded = new byte[head.length + body.length];
		System.arraycopy(head, 0, encoded, 0, head.length);
		System.arraycopy(body, 0, encoded, head.length, body.length);
		return encoded;
	}

	/**
	 * A bike or ride route request; the start and end names go along as parameters.
	 */
	static HttpResponse sendRequest(Context context, String url, byte[] payload, String startName, String endName) throws IOException {
		Map<String, String> params = new HashMap<>();
		// String.valueOf turns a null name into the text "null".
		params.put("start", String.valueOf(startName));
		params.put("end", String.valueOf(endName));
		return HttpClient.execute(new GuideSecureRequest(context, url, payload, null, params));
	}

	static HttpResponse sendRouteRequest(Context context, String url, int type, byte[] body) throws IOException {
		Map<String, String> headers = new HashMap<>();
		// The route type goes in a header; the body is sent as given.
		headers.put("X-Route-Type", String.valueOf(type));
		return HttpClient.execute(new GuideRequest(context, url, body, headers));
	}

	/**
	 * The HTTP status as text, or null without a response.
	 */
	static String getResponseInfo(HttpResponse response) {
		// Any status, error statuses included, comes back as its number.
		return response == null ? null : String.valueOf(response.code);
	}
}
