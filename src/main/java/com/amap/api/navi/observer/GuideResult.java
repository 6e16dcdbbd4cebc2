package com.amap.api.navi.observer;

/**
 * The answer to one of the engine's network requests, on its way back to the engine.
 */
final class GuideResult {
	/**
	 * requestId ties the answer to its request; the arrays are stored as given, not copied.
	 */
	final int requestId;
	final byte[] responseData;
	final String responseInfo;
	final byte[] extraData;

	GuideResult(int requestId, byte[] responseData, String responseInfo, byte[] extraData) {
		this.requestId = requestId;
		this.responseData = responseData;
		this.responseInfo = responseInfo;
		this.extraData = extraData;
	}
}
