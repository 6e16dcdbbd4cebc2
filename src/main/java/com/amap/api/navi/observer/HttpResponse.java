package com.amap.api.navi.observer;

/**
 * An HTTP answer: its status code and body.
 */
final class HttpResponse {
	final int code;
	/**
	 * Null when the server gave no stream to read.
	 */
	final byte[] body;

	HttpResponse(int code, byte[] body) {
		this.code = code;
		this.body = body;
	}
}
