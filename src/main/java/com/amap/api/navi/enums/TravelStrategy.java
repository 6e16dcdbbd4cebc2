package com.amap.api.navi.enums;

/**
 * How bike and ride routes are planned: one route, or several to choose from.
 */
public enum TravelStrategy {
	/**
	 * Codes start at 1000 rather than at the ordinal; use getValue.
	 */
	SINGLE(1000),
	MULTIPLE(1001);

	private final int value;

	TravelStrategy(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
