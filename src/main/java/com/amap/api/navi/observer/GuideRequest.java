package com.amap.api.navi.observer;

import android.content.Context;

import java.util.Map;

/**
 * A request of the engine: posted to url with its body and headers (the context isn't needed to
 * send it).
 */
class GuideRequest {
	final String url;
	final byte[] body;
	final Map<String, String> headers;

	GuideRequest(Context context, String url, byte[] body, Map<String, String> headers) {
		this.url = url;
		this.body = body;
		this.headers = headers;
	}

	/**
	 * The base returns url unchanged; GuideSecureRequest appends its query.
	 */
	String getUrl() {
		return url;
	}
}
