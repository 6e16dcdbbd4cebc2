/*
 * Adds one default map marker for each limit, forbidden-turn or incident entry, colored by kind.
 * It keeps every marker it adds, so removeAllMarker can take them all off the map again. Drawing
 * adds to the markers already shown rather than replacing them, so calling a draw method twice
 * shows each point twice.
 */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a path's limits (red), forbidden turns (orange) and traffic incidents (yellow) on the map
 * as markers.
 */
public class NaviLimitOverlay {
	private final AMap map;
	/**
	 * Owned by this overlay, in the order added. Only removeAllMarker and destroy empty it.
	 */
	private final List<Marker> markers = new ArrayList<>();

	public NaviLimitOverlay(Context context, AMap map) {
		this.map = map;
	}

	private void add(double latitude, double longitude, float hue, String title) {
		markers.add(map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
				.icon(BitmapDescriptorFactory.defaultMarker(hue)).title(title)));
	}

	public void drawLimitInfo(List<AMapNaviLimitInfo> infos) {
		for (AMapNaviLimitInfo info : infos) {
			add(info.latitude, info.longitude, BitmapDescriptorFactory.HUE_RED, "limit");
		}
	}

	public void drawForbiddenInfo(List<AMapNaviForbiddenInfo> infos) {
		for (AMapNaviForbiddenInfo info : infos) {
			add(info.latitude, info.longitude, BitmapDescriptorFactory.HUE_ORANGE, "forbidden");
		}
	}

	public void drawIncidentInfo(List<AMapTrafficIncidentInfo> infos) {
		for (AMapTrafficIncidentInfo info : infos) {
			// Incidents use their own title, while limits and forbidden turns use fixed titles.
			add(info.latitude, info.longitude, BitmapDescriptorFactory.HUE_YELLOW, info.title);
		}
	}

	public void removeAllMarker() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * The live list, not a copy: changing it changes what removeAllMarker removes.
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	public void destroy() {
		removeAllMarker();
	}
}
