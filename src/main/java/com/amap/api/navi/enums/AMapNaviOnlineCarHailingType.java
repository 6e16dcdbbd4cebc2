package com.amap.api.navi.enums;

/**
 * Which leg of an online car-hailing trip a navigation serves.
 */
public enum AMapNaviOnlineCarHailingType {
	/**
	 * The numbers are given explicitly, so reordering the constants leaves getValue unchanged.
	 */
	NONE(0),
	PICKUP(1),
	TRANSPORT(2);

	private final int value;

	AMapNaviOnlineCarHailingType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
