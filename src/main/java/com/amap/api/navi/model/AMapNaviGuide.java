/*
 * Copies name, length, time and icon type out of a NaviGuideItem once, at construction, and has no
 * setters. Later changes to the item's fields don't reach it, and a null item throws
 * NullPointerException.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.route.model.NaviGuideItem;

/**
 * One guidance item of a path's guide list.
 */
public class AMapNaviGuide {
	String name;
	int length;
	int time;
	int iconType;

	public AMapNaviGuide(NaviGuideItem item) {
		name = item.name;
		length = item.length;
		time = item.time;
		iconType = item.iconType;
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return length;
	}

	public int getTime() {
		return time;
	}

	public int getIconType() {
		return iconType;
	}
}
