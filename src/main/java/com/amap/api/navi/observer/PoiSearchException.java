package com.amap.api.navi.observer;

/**
 * A failed POI search, with the search's error code: 1002 invalid key, 1008 bad signature, 1009
 * key and platform mismatch, 1010 over quota, 1802 timeout, 1804 unknown host, 1806 other network
 * failure, 1900 unknown.
 */
final class PoiSearchException extends Exception {
	/**
	 * One of the codes listed above; PoiSearcher maps service infocodes and network failures to
	 * them.
	 */
	private final int errorCode;

	PoiSearchException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	int getErrorCode() {
		return errorCode;
	}
}
