/*
 * Turns the engine's driving-route callbacks into NaviPath objects and into numbered messages for
 * the UiHandler. When routes are calculated, initNaviPaths rebuilds every path from the engine
 * under ids starting at 12, and routesCalculated then posts the id array and a result. selectPath
 * marks one path as current. The getters share naviPaths, routeIds and currentPath with
 * updateTrafficStatus, which rebuilds only the current route to refresh its traffic. Successes and
 * failures are both logged to the usage service. After destroy, no more messages are posted.
 */
package com.amap.api.navi.observer;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.route.Route;
import com.autonavi.ae.route.route.TravelRouteLink;
import com.autonavi.ae.route.route.TravelRouteSegment;
import com.autonavi.amap.navicore.model.RouteNotifyData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Driving routes: builds the caller's paths from the engine's routes (ids from 12) and tells the
 * caller of results, failures and selection, with the codes the travel observer uses.
 */
final class RouteCallback {
	private final NaviCoreEngine naviEngine;
	private final Context context;
	/**
	 * This field is not final because destroy nulls it. send checks it, so engine callbacks that
	 * arrive after destroy are dropped.
	 */
	private UiHandler outputHandler;
	/**
	 * Maps route id to path for the last calculation that had paths. It is cleared and refilled as
	 * a whole by initNaviPaths.
	 */
	private final Map<Integer, NaviPath> naviPaths = new HashMap<>();
	private NaviPath currentPath;
	/**
	 * The engine's route at position i has id routeIds[i], which is i + 12.
	 */
	private int[] routeIds;

	RouteCallback(NaviCoreEngine engine) {
		naviEngine = engine;
		context = engine.getContext();
		outputHandler = engine.getUiHandler();
	}

	private void send(int what, Object obj) {
		if (outputHandler != null) {
			outputHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * The same failure report as the travel observer's.
	 */
	void onRouteError(CalcRouteInfo info) {
		try {
			int errorCode = info.state;
			// failType is 3 for a plain engine state and 2 for a service error (state 10000), and
			// it becomes 1 when the final code is 19 or 2. For example, state 13 gives errorCode
			// 19 and failType 1.
			int failType = 3;
			if (info.state == 10000) {
				// The service info code arrives as text and is parsed as an integer. A non-numeric
				// value ends in the catch below.
				errorCode = ErrorCodeMapper.mapInfoCode(Integer.parseInt(info.errorInfo.infoCode));
				failType = 2;
			} else if (info.state == 13) {
				errorCode = 19;
			} else if (info.state == 19) {
				errorCode = 20;
			}
			AMapCalcRouteResult result = new AMapCalcRouteResult(errorCode);
			result.setCalcRouteType(NaviUtils.toCalcRouteType(info.type));
			result.setErrorDescription(info.stateText);
			// The detail string joins the raw calculation type, the engine error code, the state
			// and the service info code behind fixed labels.
			result.setErrorDetail("原始算路类型为：" + info.type + "原始引擎错误码为：" + info.errorCode
					+ "开平错误码为：" + info.state + "rest服务错误码" + info.errorInfo.infoCode);
			ErrorCodeMapper.reportError(info.errorInfo, errorCode);
			// Message 41 carries the full result and 29 the bare code. Both are posted before
			// logging, so a logging failure cannot hold them back.
			send(41, result);
			send(29, errorCode);
			if (errorCode == 19 || errorCode == 2) {
				failType = 1;
			}
			// A calculation value of "0" marks a failure here, while routesCalculated logs "1" for
			// a success.
			log(new JSONObject().put("amap_navi_calculation", "0")
					.put("amap_navi_calculation_fail_type", String.valueOf(failType))
					.put("amap_navi_calculation_fail_code", String.valueOf(errorCode)));
		} catch (Exception e) {
			ErrorLogger.logError(e, "RouteCallback", "onRouteError");
		}
	}

	private void log(JSONObject content) throws Exception {
		// Every logged event shares this module, version and type, and log adds "amap_navi_type"
		// "0" to the content. NaviLogUploader sends it in the background, or drops it when no
		// log_url is set.
		NaviLogEvent event = new NaviLogEvent(context, "navi", "7.5.0", "O006");
		event.setContent(content.put("amap_navi_type", "0").toString());
		NaviLogUploader.upload(event, context);
	}

	void onRouteNotifyData(RouteNotifyData notifyData) {
		send(UiHandler.ROUTE_NOTIFY, notifyData);
	}

	/**
	 * A single route calculated: the paths rebuilt, the one at routeIndex selected, the caller told.
	 */
	void updateNotMutiRouteData(int routeIndex, int routeCount, String routeText) {
		// Calculation type 0 marks a first calculation, while notifyReroute passes 1.
		routesCalculated(routeIndex, 0);
	}

	void updateMutiRouteData(int routeId, boolean isPrimary, String routeText) {
		if (outputHandler != null) {
			outputHandler.obtainMessage(UiHandler.MULTI_ROUTE, routeId, isPrimary ? 1 : 0, routeText).sendToTarget();
		}
	}

	/**
	 * A reroute gives new routes, the first of them driven.
	 */
	void notifyReroute() {
		routesCalculated(0, 1);
	}

	/**
	 * The paths are rebuilt before anything is posted, so a caller handling 28 or 40 on the main
	 * thread already reads the new paths through the getters.
	 */
	private void routesCalculated(int selectedIndex, int calcRouteType) {
		try {
			initNaviPaths(selectedIndex);
			AMapCalcRouteResult result = new AMapCalcRouteResult();
			result.setCalcRouteType(NaviUtils.toCalcRouteType(calcRouteType));
			// When the engine reports no paths, routeIds is still the previous array.
			result.setRouteid(routeIds);
			send(28, routeIds);
			send(40, result);
			log(new JSONObject().put("amap_navi_calculation", "1"));
		} catch (Exception e) {
			ErrorLogger.logError(e, "RouteCallback", "routesCalculated");
		}
	}

	void updateCurrentRoute(int routeIndex) {
		selectPath(routeIndex);
		send(43, routeIndex);
	}

	void updateBackupRoutes(long[] backupRouteIds) {
		send(UiHandler.BACKUP_ROUTES, backupRouteIds);
	}

	/**
	 * Keeps the previous paths when the engine has none.
	 */
	private synchronized void initNaviPaths(int selectedIndex) {
		int count = naviEngine.getPathCount();
		if (count <= 0) {
			return;
		}
		naviPaths.clear();
		// For example, a count of 3 gives ids {12, 13, 14}, and a selectedIndex of 1 then makes id
		// 13 current.
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i + 12;
			naviPaths.put(ids[i], toNaviPath(naviEngine.getRoute(i)));
		}
		routeIds = ids;
		selectPath(selectedIndex);
	}

	private void selectPath(int index) {
		// index is a position, so it is checked against the number of paths and shifted by 12 to
		// get the key. An index past the last path leaves currentPath unchanged.
		if (naviPaths.size() > index) {
			currentPath = naviPaths.get(index + 12);
		}
	}

	/**
	 * Points come as flat lon, lat pairs; link points set the bounds, a link with a traffic light
	 * has it at its last point, and each link gives one traffic status.
	 */
	private static NaviPath toNaviPath(Route route) {
		NaviPath path = new NaviPath();
		path.setStartPoint(new NaviLatLng(route.getStartInfo().latitude, route.getStartInfo().longitude));
		path.setEndPoint(new NaviLatLng(route.getEndInfo().latitude, route.getEndInfo().longitude));
		path.setPathId(route.getPathID());
		path.setAllLength(route.getLength());
		path.setAllTime(route.getTravelTime());
		path.setStepsCount(route.getSegmentCount());
		path.setRouteType(1);
		path.setLabels(route.getPathText());
		path.setTrafficIncident(route.getRouteIncident());
		List<AMapNaviStep> steps = new ArrayList<>();
		List<NaviLatLng> lights = new ArrayList<>();
		List<NaviLatLng> coords = new ArrayList<>();
		List<AMapTrafficStatus> statuses = new ArrayList<>();
		// The bounds start inverted so that they narrow to the first point seen. They stay
		// inverted only if no link has any points.
		double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
		for (int s = 0; s < route.getSegmentCount(); s++) {
			TravelRouteSegment segment = route.getSegment(s);
			AMapNaviStep step = new AMapNaviStep();
			step.setTime(segment.getTravelTime());
			step.setIconType(segment.getManeuverIconID());
			step.setLength(segment.getLength());
			// A step's indexes point into the path's flat coordinate list. A first step of 5
			// points covers 0 to 4, and a next step of 3 points covers 5 to 7.
			step.setStartIndex(coords.size());
			step.setCoords(toPoints(segment.getPoints()));
			coords.addAll(step.getCoords());
			step.setEndIndex(coords.size() - 1);
			List<AMapNaviLink> links = new ArrayList<>();
			for (int l = 0; l < segment.getLinkCount(); l++) {
				TravelRouteLink engineLink = segment.getLink(l);
				AMapNaviLink link = new AMapNaviLink();
				link.setTime(engineLink.getTravelTime());
				link.setRoadClass(engineLink.getRoadClass());
				link.setRoadName(engineLink.getRoadName());
				link.setOwnership(engineLink.getOwnership());
				link.setRoadType(engineLink.getRoadType());
				link.setTrafficLights(engineLink.hasTrafficLight());
				link.setLength(engineLink.getLength());
				link.setLinkType(engineLink.linkType);
				link.setTrafficStatus(engineLink.trafficStatus);
				link.setCoords(toPoints(engineLink.getPoints()));
				for (NaviLatLng point : link.getCoords()) {
					minLat = Math.min(minLat, point.getLatitude());
					minLon = Math.min(minLon, point.getLongitude());
					maxLat = Math.max(maxLat, point.getLatitude());
					maxLon = Math.max(maxLon, point.getLongitude());
				}
				if (link.isTrafficLights() && !link.getCoords().isEmpty()) {
					lights.add(link.getCoords().get(link.getCoords().size() - 1));
				}
				AMapTrafficStatus status = new AMapTrafficStatus();
				status.setStatus(link.getTrafficStatus());
				status.setLength(link.getLength());
				statuses.add(status);
				links.add(link);
			}
			step.setLinks(links);
			// Read only after setLinks, because the count is taken from the step's links.
			step.setTrafficLightCount(step.getTrafficLightNumber());
			steps.add(step);
		}
		path.setListStep(steps);
		path.setList(coords);
		path.setLightList(lights);
		path.setTrafficStatuses(statuses);
		// Bounds, center and min and max coordinates are set only when at least one link point was
		// seen. Otherwise they stay unset.
		if (minLat <= maxLat) {
			path.setMinCoordForPath(new NaviLatLng(minLat, minLon));
			path.setMaxCoordForPath(new NaviLatLng(maxLat, maxLon));
			path.setCenter(NaviUtils.getCenter(minLat, minLon, maxLat, maxLon));
			path.setBounds(new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon)));
		}
		List<AMapNaviGuide> guides = new ArrayList<>();
		for (NaviGuideItem item : route.guideItems) {
			guides.add(new AMapNaviGuide(item));
		}
		path.setGuideList(guides);
		path.setGuideGroups(route.getGuideGroups());
		return path;
	}

	private static List<NaviLatLng> toPoints(double[] flat) {
		List<NaviLatLng> points = new ArrayList<>();
		// Pairs are read as longitude then latitude, so {116.3, 39.9, 116.4, 40.0} gives points
		// (39.9, 116.3) and (40.0, 116.4). A trailing odd value is skipped, and null gives an
		// empty list.
		for (int k = 0; flat != null && k < flat.length - 1; k += 2) {
			points.add(new NaviLatLng(flat[k + 1], flat[k]));
		}
		return points;
	}

	/**
	 * Re-reads the current route's traffic from the engine and hands it to the caller; the engine
	 * throttles these refreshes from the time set here.
	 */
	void updateTrafficStatus() {
		// The time is set before the null check, so a refresh with no current path still counts
		// for the engine's throttling.
		naviEngine.setLastTrafficUpdateTime(System.currentTimeMillis());
		if (currentPath == null || routeIds == null) {
			return;
		}
		for (int i = 0; i < routeIds.length; i++) {
			// The current path is found by identity to learn its engine index. The whole route is
			// then rebuilt, but only its traffic statuses are copied into the current path and
			// posted.
			if (naviPaths.get(routeIds[i]) == currentPath) {
				NaviPath fresh = toNaviPath(naviEngine.getRoute(i));
				currentPath.setTrafficStatuses(fresh.getTrafficStatuses());
				send(UiHandler.TRAFFIC_STATUS, fresh.getTrafficStatuses());
			}
		}
	}

	NaviPath getCurrentPath() {
		return currentPath;
	}

	Map<Integer, NaviPath> getNaviPaths() {
		return naviPaths;
	}

	int[] getRouteIds() {
		return routeIds;
	}

	List<AMapNaviGuide> getGuideList() {
		return currentPath == null ? null : currentPath.getGuideList();
	}

	/**
	 * The first traffic refresh of a navigation isn't held back.
	 */
	void onStartNavi() {
		naviEngine.setLastTrafficUpdateTime(0L);
	}

	void resetState() {
		// Only the selection is dropped; the paths and routeIds stay, so getNaviPaths still
		// returns the last calculation.
		currentPath = null;
	}

	void destroy() {
		outputHandler = null;
		naviPaths.clear();
		// routeIds is kept, but with currentPath null, updateTrafficStatus returns at once.
		currentPath = null;
	}
}
