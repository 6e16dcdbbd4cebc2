/*
 * A value object for one POI search result. The id, position and title are fixed at construction,
 * while the entrance, type code and parent id are filled in later through setters.
 */
package com.amap.api.navi.services.search.model;

/**
 * A POI the search found: its id, position, entrance, name, type and parent; the snippet (its
 * address) isn't kept.
 */
public class PoiItem {
	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	/**
	 * Stays null until setEnter is called. PoiSearcher also sets null when the entrance isn't a
	 * readable "lon,lat" pair.
	 */
	private LatLonPoint enter;
	private String typeCode;
	private String parentid;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getEnter() {
		return enter;
	}

	public void setEnter(LatLonPoint enter) {
		this.enter = enter;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
