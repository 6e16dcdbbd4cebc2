package com.amap.api.navi.observer;

import android.content.Context;

import java.util.Map;

/**
 * A request of the engine: posted to url with its body and headers.
 */
class GuideRequest {
	final Context context;
	final String url;
	final byte[] body;
	final Map<String, String> headers;

	GuideRequest(Context context, String url, byte[] body, Map<String, String> headers) {
		this.context = context;
		this.url = url;
		this.body = body;
		this.headers = headers;
	}

	String getUrl() {
		return url;
	}
}
