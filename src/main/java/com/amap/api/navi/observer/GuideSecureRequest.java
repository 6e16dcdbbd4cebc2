package com.amap.api.navi.observer;

import android.content.Context;

import java.util.Map;

/**
 * A request that carries its parameters (key, ts, scode, ...) in the URL's query.
 */
final class GuideSecureRequest extends GuideRequest {
	final Map<String, String> params;

	GuideSecureRequest(Context context, String url, byte[] body, Map<String, String> headers, Map<String, String> params) {
		super(context, url, body, headers);
		this.params = params;
	}

	@Override
	String getUrl() {
		// Uses & if url already has a query, else ?. For example, "a?x=1" becomes "a?x=1&"
		// followed by the encoded params.
		return url + (url.contains("?") ? "&" : "?") + ParamEncoder.encode(params);
	}
}
