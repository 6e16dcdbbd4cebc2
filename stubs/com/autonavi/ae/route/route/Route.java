package com.autonavi.ae.route.route;

import com.autonavi.ae.route.model.NaviGuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation engine's native side (com.autonavi.ae.route.route): a driving
 * route, shaped as a travel route whose links also carry their traffic status and link type, with
 * its guide list.
 */
public class Route extends TravelRoute {
	public List<NaviGuideItem> guideItems = new ArrayList<>();
}
