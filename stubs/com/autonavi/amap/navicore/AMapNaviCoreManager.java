package com.autonavi.amap.navicore;

import android.content.Context;

import com.amap.api.navi.model.AMapCarInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.route.Route;
import com.autonavi.ae.route.route.TravelRoute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation engine's native core, which can't run here. It keeps what it is
 * handed (config, observers, each request and setting with its arguments, in order) and answers
 * from that and from the routes and guide lists a run gives it; it computes no route itself.
 */
public class AMapNaviCoreManager {
	/** Whether the next engine's init succeeds. */
	public static boolean initSucceeds = true;

	public InitConfig config;
	public AMapNaviCoreObserver coreObserver;
	public AMapNaviCoreTravelObserver travelObserver;
	/** Each call: its name, then its arguments. */
	public final List<Object[]> calls = new ArrayList<>();
	/** Whether the engine accepts the requests it is given. */
	public boolean accepts = true;
	public final List<Route> routes = new ArrayList<>();
	/** Travel routes by route type (2 bike, 3 ride). */
	public final Map<Integer, List<TravelRoute>> travelRoutes = new HashMap<>();
	/** Travel guide lists by route type, one per path. */
	public final Map<Integer, List<NaviGuideItem[]>> travelGuides = new HashMap<>();

	public AMapNaviCoreManager(Context context) {
	}

	/**
	 * In this stub every request only records its name and arguments in calls and returns accepts;
	 * nothing reaches a native engine and no observer is ever called back.
	 */
	private boolean call(String name, Object... args) {
		Object[] call = new Object[args.length + 1];
		call[0] = name;
		System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
		return accepts;
	}

	/** The arguments of the latest call of that name, or null. */
	public Object[] last(String name) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i)[0].equals(name)) {
				return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
			}
		}
		return null;
	}

	public boolean init(InitConfig config) {
		this.config = config;
		call("init", config);
		// The result comes from the static initSucceeds, read at each init, not from the config.
		return initSucceeds;
	}

	public void setCoreObserver(AMapNaviCoreObserver observer) {
		coreObserver = observer;
	}

	public void setTravelObserver(AMapNaviCoreTravelObserver observer) {
		travelObserver = observer;
	}

	public void destroy() {
		call("destroy");
	}

	public void saveLocStorage() {
		call("saveLocStorage");
	}

	public boolean calculateDriveRoute(CorePoiInfo start, CorePoiInfo end, List<CorePoiInfo> wayPoints, int strategy) {
		return call("calculateDriveRoute", start, end, wayPoints, strategy);
	}

	public boolean pushDriveRoute(byte[] pathData, CorePoiInfo start, CorePoiInfo end, List<CorePoiInfo> wayPoints, int strategy) {
		return call("pushDriveRoute", pathData, start, end, wayPoints, strategy);
	}

	public boolean calculateTravelRoute(int type, CorePoiInfo start, CorePoiInfo end, int strategy) {
		return call("calculateTravelRoute", type, start, end, strategy);
	}

	public boolean reCalculateDriveRoute(int strategy, int calcType) {
		return call("reCalculateDriveRoute", strategy, calcType);
	}

	public boolean reCalculateTravelRoute(int type) {
		return call("reCalculateTravelRoute", type);
	}

	public boolean startNavi(int index) {
		return call("startNavi", index);
	}

	public boolean startTravelNavi(int index, int type) {
		return call("startTravelNavi", index, type);
	}

	public boolean stopNavi() {
		return call("stopNavi");
	}

	public boolean stopTravelNavi() {
		return call("stopTravelNavi");
	}

	public void pauseNavi() {
		call("pauseNavi");
	}

	public void resumeNavi() {
		call("resumeNavi");
	}

	public boolean selectedRouteBeforeNavi(int index) {
		return call("selectedRouteBeforeNavi", index);
	}

	public boolean selectedTravelRouteBeforeNavi(int index, int type) {
		return call("selectedTravelRouteBeforeNavi", index, type);
	}

	public boolean playNaviManual() {
		return call("playNaviManual");
	}

	public boolean playTRManual(int type) {
		return call("playTRManual", type);
	}

	public boolean playTravelTRManual() {
		return call("playTravelTRManual");
	}

	public void playCustomTTS(SoundInfo info) {
		call("playCustomTTS", info);
	}

	public void changeNaviPathToMainPath(long id) {
		call("changeNaviPathToMainPath", id);
	}

	public void networkCallback(int requestId, int resultId, byte[] data, String statusCode, byte[] callers) {
		call("networkCallback", requestId, resultId, data, statusCode, callers);
	}

	public void travelNetworkCallback(int requestId, int resultId, byte[] data, String statusCode) {
		call("travelNetworkCallback", requestId, resultId, data, statusCode);
	}

	public void setGpsInfo(LocationInfo info) {
		call("setGpsInfo", info);
	}

	public void setVehicleInfo(AMapCarInfo carInfo) {
		call("setVehicleInfo", carInfo);
	}

	public void setETARestriction(boolean restriction) {
		call("setETARestriction", restriction);
	}

	public boolean setECloudOptionCarNetworkEnable(boolean enable) {
		return call("setECloudOptionCarNetworkEnable", enable);
	}

	public void setLogSwitch(boolean logcat, boolean file, int level) {
		call("setLogSwitch", logcat, file, level);
	}

	public void setTMCEnable(boolean enable) {
		call("setTMCEnable", enable);
	}

	public void setTTSTrafficRadioIsOpen(boolean open) {
		call("setTTSTrafficRadioIsOpen", open);
	}

	public void setTTSCameraIsOpen(boolean open) {
		call("setTTSCameraIsOpen", open);
	}

	public void setEmulatorNaviSpeed(int speed) {
		call("setEmulatorNaviSpeed", speed);
	}

	public void setGPSWeakDetecedInterval(int seconds) {
		call("setGPSWeakDetecedInterval", seconds);
	}

	public void setMultiPathsNaviMode(boolean multipath) {
		call("setMultiPathsNaviMode", multipath);
	}

	public void setOnlineCarHailingType(int type) {
		call("setOnlineCarHailingType", type);
	}

	public void setOnlineCarHailingXML(String path) {
		call("setOnlineCarHailingXML", path);
	}

	public void setOpenNextRoadInfo(boolean open) {
		call("setOpenNextRoadInfo", open);
	}

	public void setLabelId(String labelId) {
		call("setLabelId", labelId);
	}

	public void setCruiseDetectedMode(int type) {
		call("setCruiseDetectedMode", type);
	}

	public void switchParallelRoad(int mode) {
		call("switchParallelRoad", mode);
	}

	public void setEscortInfo(long id) {
		call("setEscortInfo", id);
	}

	public void setBroadcastMode(int mode) {
		call("setBroadcastMode", mode);
	}

	public String getRouteVersion() {
		return "stand-in";
	}

	public String getRouteSdkVersion() {
		return "stand-in";
	}

	public int getPathCount() {
		return routes.size();
	}

	public Route getRoute(int index) {
		return index < routes.size() ? routes.get(index) : null;
	}

	public int getTravelPathCount(int routeType) {
		List<TravelRoute> list = travelRoutes.get(routeType);
		return list == null ? 0 : list.size();
	}

	public TravelRoute getTravelRoute(int pathIndex, int routeType) {
		return travelRoutes.get(routeType).get(pathIndex);
	}

	public NaviGuideItem[] getTravelNaviGuideList(int pathIndex, int routeType) {
		List<NaviGuideItem[]> guides = travelGuides.get(routeType);
		return guides == null || pathIndex >= guides.size() ? new NaviGuideItem[0] : guides.get(pathIndex);
	}

	/** The start, end and way points of the latest drive route calculated or pushed. */
	private Object[] lastRoute() {
		for (int i = calls.size() - 1; i >= 0; i--) {
			Object[] call = calls.get(i);
			if (call[0].equals("calculateDriveRoute")) {
				return Arrays.copyOfRange(call, 1, call.length);
			}
			if (call[0].equals("pushDriveRoute")) {
				return Arrays.copyOfRange(call, 2, call.length);
			}
		}
		return null;
	}

	public CorePoiInfo getStartPoi() {
		Object[] route = lastRoute();
		return route == null ? null : (CorePoiInfo) route[0];
	}

	public CorePoiInfo getEndPoi() {
		Object[] route = lastRoute();
		return route == null ? null : (CorePoiInfo) route[1];
	}

	@SuppressWarnings("unchecked")
	public List<CorePoiInfo> getWayPoisNoPass() {
		Object[] route = lastRoute();
		return route == null ? null : (List<CorePoiInfo>) route[2];
	}
}
