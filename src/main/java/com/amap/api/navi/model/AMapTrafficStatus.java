package com.amap.api.navi.model;

/**
 * The traffic status of a stretch of a path.
 */
public class AMapTrafficStatus {
	int status;
	/**
	 * length is stored as given; nothing checks that it is positive.
	 */
	int length;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
