package com.amap.api.navi.observer;

import java.util.List;

/**
 * The POI ids a search looks up.
 */
final class PoiRequest {
	/**
	 * Null until set; PoiSearcher joins these with '|' into a single id parameter.
	 */
	private List<String> poiIds;

	void setPoiIds(List<String> poiIds) {
		this.poiIds = poiIds;
	}

	List<String> getPoiIds() {
		return poiIds;
	}
}
