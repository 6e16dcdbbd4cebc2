package com.amap.api.navi.observer;

/**
 * The caller's route preferences as the engine's multi-route strategy: 10 default, 12 avoid
 * congestion, 13 avoid highways, 14 avoid tolls, 15 avoid congestion and highways, 16 avoid
 * highways and tolls, 17 avoid congestion and tolls, 18 all three, 19 prefer highways, 20 prefer
 * highways and avoid congestion.
 */
final class StrategyConverter {

	/**
	 * Preferring highways together with avoiding highways or tolls is refused.
	 */
	static int convert(boolean congestion, boolean shouldHighway, boolean avoidCost, boolean avoidHighSpeed) {
		// Prefer highways is checked first; with it only congestion changes the code.
		if (shouldHighway) {
			if (avoidCost || avoidHighSpeed) {
				throw new IllegalArgumentException("prefer highways conflicts with avoiding highways or tolls");
			}
			return congestion ? 20 : 19;
		}
		// Otherwise each mix of the three avoid flags has its own code, e.g. congestion and tolls
		// give 17.
		if (congestion) {
			if (avoidHighSpeed) {
				return avoidCost ? 18 : 15;
			}
			return avoidCost ? 17 : 12;
		}
		if (avoidHighSpeed) {
			return avoidCost ? 16 : 13;
		}
		return avoidCost ? 14 : 10;
	}
}
