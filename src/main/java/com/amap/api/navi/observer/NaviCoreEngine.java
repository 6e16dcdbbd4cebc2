/*
 * Wraps a single native navigation core manager so that callers can calculate drive and travel
 * routes, start and stop guidance, and feed it locations, network replies and settings. The
 * constructor wires the core to a route callback, a guide manager and two observers, and most
 * queries then pick the drive-side or travel-side object by naviType. Requests made by POI go
 * through a background executor. There, POI ids missing from an uppercase-keyed cache are
 * batch-searched, the start, end and way items are resolved, and the route is calculated only if
 * the request is still the latest one. Failures reach the handler through callbackError, and
 * destroy tears everything down and clears the singleton so the next getInstance builds a fresh
 * engine.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.services.search.model.LatLonPoint;
import com.amap.api.navi.services.search.model.PoiItem;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.route.Route;
import com.autonavi.ae.route.route.TravelRoute;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.CorePoiInfo;
import com.autonavi.amap.navicore.InitConfig;
import com.autonavi.amap.navicore.eyrie.EyrieControl;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.amap.mapcore.AeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NaviCoreEngine extends BaseNaviEngine {
	private Context context;
	/**
	 * Selects which side answers queries and which core call runs: 0 uses the drive-path calls,
	 * and any other value uses the travel calls. startNavi and selectRoute map 2 and 1 to core
	 * travel types 2 and 3.
	 */
	private int naviType = 0;
	/**
	 * Holds -1 while no navigation is running. It is set by a successful startNavi, set to 3 by
	 * startAimlessMode, and reset to -1 by stopNavi, stopAimlessMode and resetRouteId.
	 */
	private int routeId = -1;
	private AMapNaviCoreManager coreManager;
	private NaviCoreObserverImpl coreObserver;
	private NaviObserverImpl travelObserver;
	private RouteCallback routeManager;
	private GuideManager guideManager;
	private NaviCallback callback = null;
	private boolean multiPathMode = false;

	/**
	 * Read only by updateTrafficStatus for its 10-second throttle; it is changed only through
	 * setLastTrafficUpdateTime.
	 */
	private long lastTrafficUpdateTime = 0L;
	private AMapCarInfo carInfo = null;

	
	/**
	 * These five fields record the most recent POI route request. Background tasks compare them by
	 * reference with the values they captured, so a newer request overwrites them and keeps any
	 * older pending task from calculating.
	 */
	private NaviPoi startPoi = null;
	private NaviPoi endPoi = null;
	private List<NaviPoi> wayPoiList = null;
	private int routeStrategy = 0;
	private byte[] routeData = null;
	/**
	 * Maps uppercase POI ids, as produced by normalizePoiId, to search results, so an id already
	 * resolved is not searched again. destroy clears it.
	 */
	private Map<String, PoiItem> poiItemCache = new HashMap();

	private static NaviCoreEngine instance;

	private NaviCoreEngine(Context context) {
		super(context);
		// Everything here sits in one try block. If any step throws, the engine still exists but
		// some managers may stay null, which is why almost every other method checks coreManager
		// and the managers before use.
		try {
			this.context = context.getApplicationContext();
			
			String imei = DeviceUtils.getDeviceId(this.context);
			// An empty device id falls back to the secondary source, and if that is also empty a
			// fixed string of zeros is used so the core never receives an empty id.
			if (TextUtils.isEmpty(imei)) {
				imei = DeviceUtils.getFallbackDeviceId(this.context);
			}
			String deviceId = TextUtils.isEmpty(imei) ? "00000000" : imei;
			String navipath = getSdkSubPath("navipath");
			String cachePath = getSdkSubPath("cache");
			String resPath = getSdkSubPath("res");
			GLMapEngine.InitParam initPathParam = AeUtil.initResource(this.context);
			InitConfig initParam = new InitConfig();
			initParam.rootPath = initPathParam.mRootPath;
			initParam.configFilePath = "/sdcard/amap/GNaviConfig.xml";
			initParam.configFileContent = initPathParam.mConfigContent;
			initParam.dataFilePath = initPathParam.mOfflineDataPath;
			initParam.p3dCrossPath = initPathParam.mP3dCrossPath;
			initParam.deviceID = deviceId;
			initParam.userCode = "USER_CODE_PLACEHOLDER";
			initParam.password = "PASSWORD_PLACEHOLDER";
			initParam.userBatch = "0";
			initParam.naviPath = navipath;
			initParam.cachePath = cachePath;
			initParam.resPath = resPath;
			initParam.appKey = AppKeyProvider.getAppKey(this.context);
			initParam.motorUserCode = "motor";
			initParam.motorPassword = "MOTOR_PASSWORD_PLACEHOLDER";
			// The observers must be created and attached before init, so that callbacks raised
			// during init already have somewhere to go.
			coreManager = new AMapNaviCoreManager(this.context);
			routeManager = new RouteCallback(this);
			guideManager = new GuideManager(this);
			coreObserver = new NaviCoreObserverImpl(this.context, this, routeManager, guideManager);
			travelObserver = new NaviObserverImpl(this);
			coreManager.setCoreObserver(coreObserver);
			coreManager.setTravelObserver(travelObserver);

			boolean initResult = coreManager.init(initParam);
			// Sets the defaults applied after init: logging off, traffic status and traffic
			// broadcast on, and emulator speed 60, which lies inside the 9 to 120 range that
			// setEmulatorSpeed enforces.
			coreManager.setLogSwitch(false, false, 0);
			coreManager.setTMCEnable(true);
			coreManager.setTTSTrafficRadioIsOpen(true);
			coreManager.setEmulatorNaviSpeed(60);
			
			NaviLogEvent event = new NaviLogEvent(this.context, "navi", "7.5.0", "O005");
			JSONObject jsonObject = new JSONObject();
			// The load result is reported as "1" on success and "0" on failure.
			jsonObject.put("amap_navi_load", initResult ? "1" : "0");
			jsonObject.put("amap_navi_type", "0");
			event.setContent(jsonObject.toString());
			NaviLogUploader.upload(event, this.context);

			if (handler != null) {
				// Posts message 32 if init succeeded and 34 if it failed, delayed by 150 ms.
				// Nothing is posted when the base class handler is null.
				handler.sendEmptyMessageDelayed(initResult ? 32 : 34, 150L);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorLogger.logError(e, "A8C", "constructor");
		}
	}


	/**
	 * Lazy singleton, synchronized on the class. The context is used only on the first call, and
	 * later calls return the existing engine whatever context they pass.
	 */
	public static synchronized NaviCoreEngine getInstance(Context context) {
		if (instance == null) {
			instance = new NaviCoreEngine(context);
		}
		return instance;
	}

	public final void destroy() {
		
		// Takes the same class lock as getInstance, so no new engine can be created halfway
		// through teardown. Navigation is stopped and location storage saved before the core is
		// destroyed, and the observers and managers are released after it.
		synchronized (NaviCoreEngine.class) {
			EyrieControl.onDestroy();
			try {
				if (coreManager != null) {

					coreManager.stopNavi();
					coreManager.saveLocStorage();
					coreManager.destroy();
				}
				if (coreObserver != null) {
					coreObserver.destroy();

				}
				if (travelObserver != null) {
					travelObserver.release();
				}

				if (routeManager != null) {
					routeManager.destroy();
				}

				if (guideManager != null) {
					guideManager.destroy();
				}
				if (poiItemCache != null) {
					poiItemCache.clear();
				}
				// Clearing the static reference means the next getInstance builds a new engine
				// instead of returning this torn-down one.
				if (instance != null) {
					instance.release();
					instance = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	
	
	
	

	/**
	 * Builds the path storageDir + "/" + fixed SDK folder + "/" + subName and creates the
	 * directory if it is missing. It returns an empty string when the storage directory is null or
	 * missing, or when anything throws, so init may receive empty paths.
	 */
	private String getSdkSubPath(String subName) {
		try {
			File mainDir = NaviUtils.getStorageDir(this.context);
			if (mainDir != null && mainDir.exists()) {
				String sdkDir = NaviUtils.getStorageDir(this.context).getAbsolutePath() + "/" + "AmapSdk";
				String subPath = sdkDir + "/" + subName;
				File subDir = new File(subPath);
				if (!subDir.exists()) {
					subDir.mkdirs();
				}
				return subDir.getAbsolutePath();
			} else {
				return "";
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getWorkPath");
			return "";
		}
	}

	/**
	 * routeId is the caller's numbering; the core receives routeId - 1, so routeId 1 becomes 0.
	 * Guide, route and travel listeners are told about the start before the core call, and a
	 * naviType other than 0, 1 or 2 makes no core call and returns false.
	 */
	public final boolean startNavi(int routeId) {
		boolean startResult = false;

		try {
			
			if (guideManager != null) {
				guideManager.onStartNavi();
			}
			

			if (routeManager != null) {
				routeManager.onStartNavi();
			}
			

			if (travelObserver != null) {
				travelObserver.onStartNavi();
			}
			

			if (coreManager != null) {
				// Pushes the shared car-network flag into the core. When the core reports the
				// change, the callback receives the inverted flag. This line needs a callback to
				// have been set.
				boolean enableResult = coreManager.setECloudOptionCarNetworkEnable(CarHailingState.carNetworkEnabled);
				if (enableResult) {
					this.callback.onCarNetworkStateChanged(!CarHailingState.carNetworkEnabled);
				}
			}
			

			if (coreManager != null) {
				if (this.naviType == 0) {
					startResult = this.coreManager.startNavi(routeId - 1);
				} else if (this.naviType == 2) {
					startResult = this.coreManager.startTravelNavi(routeId - 1, 2);
				} else if (this.naviType == 1) {
					startResult = this.coreManager.startTravelNavi(routeId - 1, 3);
				}
			}

			// Only a successful start records routeId and posts message 26 carrying it. A failure
			// leaves the previous routeId unchanged.
			if (startResult) {
				this.routeId = routeId;
				if (handler != null) {
					handler.obtainMessage(26, routeId).sendToTarget();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "startNavi");
		}
		return startResult;
	}

	public final void pauseNavi() {
		if (coreManager != null) {
			coreManager.pauseNavi();
		}
	}

	/**
	 * naviType 0 stops drive navigation, and every other type stops travel navigation. On success
	 * routeId goes back to -1 and message 38 is posted; exceptions are logged and give false.
	 */
	public final boolean stopNavi() {
		boolean stopResult = false;
		try {
			if (coreManager != null) {
				if (this.naviType == 0) {
					stopResult = coreManager.stopNavi();
				} else {
					stopResult = coreManager.stopTravelNavi();
				}
			}

			if (stopResult) {
				this.routeId = -1;
				if (handler != null) {
					handler.obtainMessage(38).sendToTarget();
				}
			}
		} catch (Throwable t) {
			ErrorLogger.logError(t, "A8C", "stopNavi");
		}
		return stopResult;
	}

	public final void resumeNavi() {
		if (coreManager != null) {
			coreManager.resumeNavi();
		}
	}

	/**
	 * Returns true when there is no core, so a caller cannot tell "no core" apart from a broadcast
	 * that was played.
	 */
	public final boolean playManualBroadcast() {
		if (coreManager != null) {
			if (this.naviType == 0) {
				return coreManager.playNaviManual();
			} else {
				return coreManager.playTravelTRManual();
			}
		}
		return true;
	}

	@Override
	public final int getRouteId() {
		return this.routeId;
	}

	public final void resetRouteId() {
		this.routeId = -1;
	}

	public final AMapNaviCoreManager getCoreManager() {
		return this.coreManager;
	}

	/**
	 * Reads from the guide manager for drive navigation and from the travel observer otherwise. It
	 * returns null if that object throws or is null.
	 */
	public final NaviInfo getNaviInfo() {
		try {
			if (this.naviType == 0) {
				return guideManager.getNaviInfo();
			} else {
				return travelObserver.getNaviInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * Stores the callback for resolveBearing and startNavi and also hands it to the handler. A
	 * null handler here throws, because there is no null check.
	 */
	public final void setCallback(NaviCallback callback) {
		this.callback = callback;
		handler.setNaviCallback(callback);
	}

	public final boolean getMultiPathMode() {
		return this.multiPathMode;
	}

	/**
	 * Forwards the mode to the core only. The local multiPathMode flag read by getMultiPathMode is
	 * set separately through setMultiPathMode.
	 */
	@Override
	public final void setMultiPathsNaviMode(boolean isMultipath) {
		if (coreManager != null) {
			coreManager.setMultiPathsNaviMode(isMultipath);
		}
	}

	public final void setMultiPathMode(boolean isMultipath) {
		multiPathMode = isMultipath;
	}

	/**
	 * Unwraps amapNaviPath from the current path of the drive route manager or the travel
	 * observer. It gives null when there is no current path or when an error is logged.
	 */
	public final AMapNaviPath getCurrentNaviPath() {
		try {
			if (this.naviType == 0) {
				if (routeManager.getCurrentPath() != null) {
					return routeManager.getCurrentPath().amapNaviPath;
				}
			} else {
				if (travelObserver.getCurrentPath() != null) {
					return travelObserver.getCurrentPath().amapNaviPath;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getCurrentChosenNaviPath");
		}
		return null;
	}

	@Override
	public final void changeNaviPathToMainPath(long id) {
		if (coreManager != null) {
			coreManager.changeNaviPathToMainPath(id);
		}
	}

	/**
	 * Copies the id-to-path entries into a new map and never returns null. If iteration throws,
	 * the caller gets whatever entries were copied before the failure.
	 */
	@Override
	public HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated() {
		HashMap<Integer, AMapNaviPath> map = new HashMap<>(3);
		try {
			if (this.naviType == 0) {
				for (Map.Entry<Integer, NaviPath> entry : routeManager.getNaviPaths().entrySet()) {
					map.put(entry.getKey(), entry.getValue().amapNaviPath);
				}
			} else {
				for (Map.Entry<Integer, NaviPath> entry : travelObserver.getNaviPaths().entrySet()) {
					map.put(entry.getKey(), entry.getValue().amapNaviPath);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getMultipleNaviPathsCalculated");
		}
		return map;
	}

	public final List<AMapNaviGuide> getNaviGuideList() {
		try {
			if (this.naviType == 0) {
				if (routeManager != null) {
					return routeManager.getGuideList();
				}
			} else {
				if (travelObserver != null) {
					return travelObserver.getGuideList();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getNaviGuideList");
		}
		return null;
	}

	/**
	 * Clamps the speed to the range 9 to 120 before passing it on: 5 becomes 9, 200 becomes 120
	 * and 60 is unchanged. Without a core nothing happens.
	 */
	public final void setEmulatorSpeed(int speed) {
		if (coreManager != null) {
			if (speed < 9) {
				speed = 9;
			} else if (speed > 120) {
				speed = 120;
			}
			coreManager.setEmulatorNaviSpeed(speed);
		}
	}


	public final void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public final int getNaviType() {
		return this.naviType;
	}

	/**
	 * The core receives routeId - 12, so routeId 12 becomes 0 and 14 becomes 2. As in startNavi,
	 * naviType 2 and 1 map to travel types 2 and 3, and any other type returns false.
	 */
	public final boolean selectRoute(int routeId) {
		boolean selected = false;

		try {
			if (this.coreManager != null) {
				if (this.naviType == 0) {
					selected = this.coreManager.selectedRouteBeforeNavi(routeId - 12);
				} else if (this.naviType == 2) {
					selected = this.coreManager.selectedTravelRouteBeforeNavi(routeId - 12, 2);
				} else if (this.naviType == 1) {
					selected = this.coreManager.selectedTravelRouteBeforeNavi(routeId - 12, 3);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "selectRoute");
		}
		return selected;
	}

	/**
	 * Does nothing if fewer than 10000 ms have passed since the time stored by
	 * setLastTrafficUpdateTime. This method does not update that time itself.
	 */
	public final void updateTrafficStatus() {
		try {
			if (System.currentTimeMillis() - this.lastTrafficUpdateTime < 10000L) {
				return;
			}

			routeManager.updateTrafficStatus();
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "updateTrafficStatus");
		}
	}

	/**
	 * Clamps the interval to the range 5000 to 15000 ms, then converts it to whole seconds with
	 * integer division. So 3000 becomes 5, 12500 becomes 12 and 20000 becomes 15.
	 */
	public final void setGpsWeakInterval(long interval) {
		if (interval > 15000L) {
			interval = 15000L;
		} else if (interval < 5000L) {
			interval = 5000L;
		}
		if (coreManager != null) {
			int sec = (int) (interval / 1000L);
			coreManager.setGPSWeakDetecedInterval(sec);
		}
	}

	public final void setLastTrafficUpdateTime(long time) {
		this.lastTrafficUpdateTime = time;
	}


	public final void playCustomTts(SoundInfo info) {
		if (coreManager != null) {
			coreManager.playCustomTTS(info);
		}
	}

	public final int getPathCount() {
		if (coreManager != null) {
			return coreManager.getPathCount();
		}
		return 0;
	}

	public final Route getRoute(int index) {
		if (coreManager != null) {
			return coreManager.getRoute(index);
		}
		return null;
	}

	public final CorePoiInfo getStartPoi() {
		if (coreManager != null) {
			return coreManager.getStartPoi();
		}
		return null;
	}

	public final CorePoiInfo getEndPoi() {
		if (coreManager != null) {
			return coreManager.getEndPoi();
		}
		return null;
	}

	public final List<CorePoiInfo> getWayPoisNotPassed() {
		if (coreManager != null) {
			return coreManager.getWayPoisNoPass();
		}
		return null;
	}

	/**
	 * Hands a network reply straight to the core. Nothing here interprets the arguments.
	 */
	public final void networkCallback(int requestId, int resultId, byte[] data, String statusCode, byte[] callers) {
		if (this.coreManager != null) {
			this.coreManager.networkCallback(requestId, resultId, data, statusCode, callers);
		}
	}

	public final void travelNetworkCallback(int status, int callData, byte[] requestId, String flags) {
		try {
			if (this.coreManager != null) {
				this.coreManager.travelNetworkCallback(status, callData, requestId, flags);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setOnlineCarHailingType(int type) {
		if (this.coreManager != null) {
			this.coreManager.setOnlineCarHailingType(type);
		}
	}

	/**
	 * A coordinate type of 2 marks the location as encrypted, and the source type is 0 for the
	 * "gps" provider and 1 for any other. A null location throws inside the try and is only
	 * logged.
	 */
	public final void setGpsLocation(int coordType, Location loc) {
		try {
			if (this.coreManager != null) {
				LocationInfo info = new LocationInfo();
				info.lat = loc.getLatitude();
				info.lon = loc.getLongitude();
				info.speed = loc.getSpeed();
				info.accuracy = loc.getAccuracy();
				info.alt = (float) loc.getAltitude();
				info.course = loc.getBearing();
				info.isEncrypted = coordType == 2;
				info.sourType = "gps".equals(loc.getProvider()) ? 0 : 1;
				this.coreManager.setGpsInfo(info);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "sgi");
		}
	}


	@Override
	public final boolean calculateRideRoute(NaviLatLng startPoint, NaviLatLng endPoint) {
		try {
			if (startPoint == null) {
				callbackError(new AMapCalcRouteResult(3));
				return false;
			}
			if (endPoint == null) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			float startAngle = resolveBearing(startPoint, 0.1111F);
			CorePoiInfo start = toCorePoiInfoFromLatLng(startPoint, startAngle);
			CorePoiInfo end = toCorePoiInfoFromLatLng(endPoint, 0.1111F);
			if (this.coreManager != null) {
				return this.coreManager.calculateTravelRoute(3, start, end, TravelStrategy.SINGLE.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public final boolean calculateDriveRouteByPoi(NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPois, int strategy) {
		try {
			searchAndCalculateRoute(startPoi, endPoi, wayPois, strategy, null, startPoi == null
					|| (startPoi.getCoordinate() == null && TextUtils.isEmpty(startPoi.getPoiId())));
		} catch (Throwable e) {
			ErrorLogger.logError(e, "A8C", "calculateDriveRoute by NaviPoi");
		}
		return true;
	}


	@Override
	public final boolean calculateDriveRouteByPoiId(String startPoiId, String endPoiId, List<String> wayPoiIdList, int strategy) {
		try {
			NaviPoi startPoi = new NaviPoi(null, null, startPoiId);
			NaviPoi endPoi = new NaviPoi(null, null, endPoiId);
			List<NaviPoi> wayPois = new ArrayList<>();
			if (wayPoiIdList != null && wayPoiIdList.size() > 0) {
				for (String wayId : wayPoiIdList) {
					wayPois.add(new NaviPoi(null, null, wayId));
				}
			}
			// Passing false for isNullStart means a start id that cannot be resolved reports error
			// 3 instead of calculating without a start.
			searchAndCalculateRoute(startPoi, endPoi, wayPois, strategy, null, false);
		} catch (Throwable e) {
			ErrorLogger.logError(e, "A8C", "calculateDriveRoute by poiId");
		}
		return true;
	}


	@Override
	public final boolean calculateDriveRouteByPoiIdWithoutStart(String endPoiId, List<String> wayPoiIdList, int strategy) {
		try {
			NaviPoi endPoi = new NaviPoi(null, null, endPoiId);
			List<NaviPoi> wayPois = new ArrayList<>();
			if (wayPoiIdList != null && wayPoiIdList.size() > 0) {
				for (String wayId : wayPoiIdList) {
					wayPois.add(new NaviPoi(null, null, wayId));
				}
			}
			// A null start together with isNullStart true makes the background task use the unset
			// angle and pass a null start to the core.
			searchAndCalculateRoute(null, endPoi, wayPois, strategy, null, true);
		} catch (Throwable e) {
			ErrorLogger.logError(e, "A8C", "calculateDriveRoute by poiId without start point");
		}
		return true;
	}


	/**
	 * Looks in the cache first by normalized id, then falls back to an item built from the
	 * coordinate, with a null POI id and the name as both title and snippet. It returns null when
	 * neither source is available.
	 */
	private PoiItem getStartPoiItem(NaviPoi poi) {
		if (poi == null) {
			return null;
		}

		PoiItem poiItem = null;
		try {
			if (!TextUtils.isEmpty(poi.getPoiId())) {
				poiItem = poiItemCache.get(normalizePoiId(poi.getPoiId()));
			}

			if (poiItem == null && poi.getCoordinate() != null) {
				LatLonPoint lp = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
				poiItem = new PoiItem(null, lp, poi.getName(), poi.getName());
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getStartPoiItem");
		}
		return poiItem;
	}


	/**
	 * Same lookup as getStartPoiItem, with its own error tag. An end that has neither a cached id
	 * nor a coordinate yields null, and the callers then report an end error.
	 */
	private PoiItem getEndPoiItem(NaviPoi poi) {
		if (poi == null) {
			return null;
		}

		PoiItem poiItem = null;
		try {
			if (!TextUtils.isEmpty(poi.getPoiId())) {
				poiItem = poiItemCache.get(normalizePoiId(poi.getPoiId()));
			}

			if (poiItem == null && poi.getCoordinate() != null) {
				LatLonPoint lp = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
				poiItem = new PoiItem(null, lp, poi.getName(), poi.getName());
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getEndPoiItem");
		}
		return poiItem;
	}


	/**
	 * Null entries and entries that resolve to nothing are skipped. Unlike the start and end
	 * items, coordinate-built way items keep the original POI id. At most the first 16 are kept:
	 * 20 resolved way points become items 0 to 15, as a subList view.
	 */
	private List<PoiItem> getWayPoiItems(List<NaviPoi> wayPois) {
		List<PoiItem> poiItems = new ArrayList<>();
		if (wayPois == null || wayPois.isEmpty()) {
			return poiItems;
		}
		try {
			for (NaviPoi poi : wayPois) {
				if (poi == null) {
					continue;
				}

				PoiItem poiItem = null;
				if (!TextUtils.isEmpty(poi.getPoiId())) {
					poiItem = poiItemCache.get(normalizePoiId(poi.getPoiId()));
				}

				if (poiItem == null && poi.getCoordinate() != null) {
					LatLonPoint lp = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
					poiItem = new PoiItem(poi.getPoiId(), lp, poi.getName(), poi.getName());
				}

				if (poiItem != null) {
					poiItems.add(poiItem);
				}
			}

			if (poiItems.size() > 16) {
				poiItems = poiItems.subList(0, 16);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "getWayPoiItem");
		}
		return poiItems;
	}

	/**
	 * Records the request in the fields before queuing, so the comparison in the background task
	 * can detect a newer request made while this one was waiting.
	 */
	private void searchAndCalculateRoute(final NaviPoi sPoi, final NaviPoi ePoi, final List<NaviPoi> wayPois, final int strategy, final byte[] bytes, final boolean isNullStart) {
		this.startPoi = sPoi;
		this.endPoi = ePoi;
		this.wayPoiList = wayPois;
		this.routeStrategy = strategy;
		this.routeData = bytes;
		
		
		
		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public final void run() {
				try {
					// Collects only ids that are not yet cached, so a repeat request for the same
					// POIs does no search. Ids are added in their original case, and the search
					// results are cached under uppercase keys.
					List<String> poiIds = new ArrayList();
					if (sPoi != null && !TextUtils.isEmpty(sPoi.getPoiId())) {
						PoiItem poiItem = poiItemCache.get(normalizePoiId(sPoi.getPoiId()));
						if (poiItem == null) {
							poiIds.add(sPoi.getPoiId());
						}
					}

					if (ePoi != null && !TextUtils.isEmpty(ePoi.getPoiId())) {
						PoiItem poiItem = poiItemCache.get(normalizePoiId(ePoi.getPoiId()));
						if (poiItem == null) {
							poiIds.add(ePoi.getPoiId());
						}
					}

					if (wayPois != null && wayPois.size() > 0) {
						Iterator<NaviPoi> iterator = wayPois.iterator();

						while (iterator.hasNext()) {
							NaviPoi naviPoi = iterator.next();
							if (naviPoi != null && !TextUtils.isEmpty(naviPoi.getPoiId())) {
								PoiItem poiItem = poiItemCache.get(normalizePoiId(naviPoi.getPoiId()));
								if (poiItem == null) {
									poiIds.add(naviPoi.getPoiId());
								}
							}
						}
					}

					AMapCalcRouteResult callbackError = null;
					if (poiIds.size() > 0) {
						// A null result means the search worked or was not needed. Otherwise the
						// error is kept and reported only if the end or start then fails to
						// resolve.
						callbackError = batchSearchPoi(poiIds);
					}

					// The end is resolved before the start, so a request where both fail reports
					// the end error, or the search error if there was one.
					PoiItem endPoiItem = getEndPoiItem(ePoi);
					float startAngle;
					if (endPoiItem == null) {
						if (callbackError == null) {
							callbackError = new AMapCalcRouteResult(6);
							callbackError.setErrorDescription("终点错误");
						}

						callbackError(callbackError);
					} else {
						PoiItem startPoiItem = getStartPoiItem(sPoi);
						if (startPoiItem != null) {
							// A start item can only be non-null when sPoi is non-null, so reading
							// its direction is always possible here. An unset direction makes
							// resolveBearing look for a bearing instead.
							startAngle = resolveBearing(new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude()), sPoi.getDirection());
						} else {
							if (!isNullStart) {
								if (callbackError == null) {
									callbackError = new AMapCalcRouteResult(3);
									callbackError.setErrorDescription("起点错误");
								}

								callbackError(callbackError);
								return;
							}

							startAngle = 0.1111F;
						}

						List<PoiItem> wayPoiItems = getWayPoiItems(wayPois);
						// only the latest request is calculated
						if (startPoi == sPoi && wayPoiList == wayPois && endPoi == ePoi && routeStrategy == strategy && routeData == bytes) {
							// Null bytes mean a fresh calculation. Non-null bytes come from
							// pushDriveRouteWithData and are handed to the core as route data
							// together with the resolved points.
							if (bytes == null) {
								calculateDriveRouteInternal(startPoiItem, endPoiItem, wayPoiItems, strategy, startAngle);
							} else {
								pushDriveRoute(startPoiItem, endPoiItem, wayPoiItems, strategy, startAngle, bytes);
							}
						}
					}
				} catch (Throwable t) {
					NaviUtils.logException(t);
					ErrorLogger.logError(t, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
					// Any throwable in the task is turned into error 19 and reported, so the
					// caller always hears about a failure.
					AMapCalcRouteResult errorResult = new AMapCalcRouteResult(19);
					errorResult.setErrorDescription("引擎返回失败");
					callbackError(errorResult);
				}

			}
		});
	}

	/**
	 * Stores the strategy in NaviAltitude before converting the points, and reCalculateRoute later
	 * compares against that stored value. Only the start carries an angle; the end and the way
	 * points use the unset marker.
	 */
	private boolean calculateDriveRouteInternal(PoiItem startPi, PoiItem endPi, List<PoiItem> midPis, int strategy, float startAngle) {
		boolean calculateResult = false;

		try {
			NaviAltitude.setStrategy(strategy);
			CorePoiInfo start = toCorePoiInfo(startPi, startAngle);
			CorePoiInfo end = toCorePoiInfo(endPi, 0.1111F);
			List<CorePoiInfo> corePoiInfos = new ArrayList();
			if (midPis != null) {
				Iterator<PoiItem> iterator = midPis.iterator();

				while (iterator.hasNext()) {
					PoiItem poiItem = iterator.next();
					CorePoiInfo corePoiInfo = toCorePoiInfo(poiItem, 0.1111F);
					corePoiInfos.add(corePoiInfo);
				}
			}

			if (coreManager != null) {
				calculateResult = coreManager.calculateDriveRoute(start, end, corePoiInfos, strategy);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "calculateDriveRoute internal");
		}
		return calculateResult;
	}

	/**
	 * Builds the same points as calculateDriveRouteInternal but hands them to the core together
	 * with the supplied route data, instead of asking it to calculate.
	 */
	private boolean pushDriveRoute(PoiItem startPi, PoiItem endPi, List<PoiItem> midPis, int strategy, float startAngle, byte[] pathData) {
		boolean calculateResult = false;

		try {
			NaviAltitude.setStrategy(strategy);
			CorePoiInfo start = toCorePoiInfo(startPi, startAngle);
			CorePoiInfo end = toCorePoiInfo(endPi, 0.1111F);
			List<CorePoiInfo> corePoiInfos = new ArrayList();
			if (midPis != null) {
				Iterator<PoiItem> iterator = midPis.iterator();

				while (iterator.hasNext()) {
					PoiItem poiItem = iterator.next();
					CorePoiInfo corePoiInfo = toCorePoiInfo(poiItem, 0.1111F);
					corePoiInfos.add(corePoiInfo);
				}
			}

			if (coreManager != null) {
				calculateResult = coreManager.pushDriveRoute(pathData, start, end, corePoiInfos, strategy);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "cdrp");
		}

		return calculateResult;
	}


	/**
	 * type picks the core travel mode: the bike POI path passes 2 and the ride POI path passes 3.
	 * There are no way points.
	 */
	private boolean calculateTravelRouteInternal(PoiItem startPi, PoiItem endPi, int strategy, float startAngle,int type) {
		boolean calculateResult = false;

		try {
			CorePoiInfo start = toCorePoiInfo(startPi, startAngle);
			CorePoiInfo end = toCorePoiInfo(endPi, 0.1111F);

			if (coreManager != null) {
				calculateResult = coreManager.calculateTravelRoute(type, start, end, strategy);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "calculateDriveRoute internal");
		}
		return calculateResult;
	}


	/**
	 * Posts two messages for each error: 29 with just the error code, then 41 with the full
	 * result. Nothing is sent when there is no handler.
	 */
	private void callbackError(AMapCalcRouteResult errorResult) {
		try {
			if (handler != null) {
				handler.obtainMessage(29, errorResult.getErrorCode()).sendToTarget();
				handler.obtainMessage(41, errorResult).sendToTarget();
			}
		} catch (Throwable t) {
			ErrorLogger.logError(t, "A8C", "callbackErrorCode");
		}
	}

	/**
	 * Returns null on success. Each result is cached under its normalized id, and results with
	 * empty ids are skipped.
	 */
	private AMapCalcRouteResult batchSearchPoi(List<String> routePoiIds) {
		PoiRequest poiRequest = new PoiRequest();
		poiRequest.setPoiIds(routePoiIds);

		PoiSearcher poiSearcher = new PoiSearcher(context);
		AMapCalcRouteResult errorResult = null;
		try {
			Map<String, PoiItem> poiItemMap = poiSearcher.search(poiRequest);

			if (poiItemMap != null) {
				for (Map.Entry<String, PoiItem> item : poiItemMap.entrySet()) {
					String poiId = normalizePoiId(item.getKey());

					if (!TextUtils.isEmpty(poiId)) {
						poiItemCache.put(poiId, item.getValue());
					}
				}
			}
		} catch (PoiSearchException e) {
			int errorCode = 19;

			// Search error codes are mapped to route error codes, and any unlisted code keeps 19.
			// For example, 1008 becomes 22, and any code from 1102 to 1806 in the list becomes 2.
			switch (e.getErrorCode()) {
				case 1002:
					errorCode = 13;
					break;
				case 1008:
					errorCode = 22;
					break;
				case 1009:
					errorCode = 24;
					break;
				case 1010:
					errorCode = 17;
					break;
				case 1102:
				case 1103:
					errorCode = 2;
					break;
				case 1802:
					errorCode = 2;
					break;
				case 1803:
					errorCode = 2;
					break;
				case 1804:
					errorCode = 2;
					break;
				case 1806:
					errorCode = 2;
					break;
				default:
					break;
			}

			errorResult = new AMapCalcRouteResult(errorCode);
			StringBuilder errorMsg = new StringBuilder();

			// The message is chosen from the mapped code. Codes with no case here, such as 19 and
			// 24, keep the default message. The search tag is then appended and the exception
			// message is stored as the detail.
			String errorCodeMsg = "路线请求失败，请稍后重试";
			switch (errorCode) {
				case 2:
					errorCodeMsg = "网络不畅，请稍后重试";
					break;
				case 3:
					errorCodeMsg = "起点不在支持范围内";
					break;
				case 6:
					errorCodeMsg = "终点不在支持范围内";
					break;
				case 10:
					errorCodeMsg = "起点附近无道路，请重新设置";
					break;
				case 11:
					errorCodeMsg = "终点附近无道路，请重新设置";
					break;
				case 12:
					errorCodeMsg = "途经点附近无道路，请重新设置";
					break;
				case 17:
					errorCodeMsg = "算路失败,请求超出配额";
					break;
				case 20:
					errorCodeMsg = "路线距离太长，超出最大范围";
					break;
				case 22:
					errorCodeMsg = "算路失败,MD5安全码未通过验证";
					break;
				case 28:
					errorCodeMsg = "参数错误，缺失有效的导航路径，无法开始导航";
					break;
				case 13:
					errorCodeMsg = "算路失败,key非法或过期";
					break;
			}
			errorMsg.append(errorCodeMsg).append("[POI搜索]");
			errorResult.setErrorDescription(errorMsg.toString());
			errorResult.setErrorDetail(e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			errorResult = new AMapCalcRouteResult(19);
			errorResult.setErrorDescription("未知错误[POI搜索]");
			errorResult.setErrorDetail(t.getMessage());
			ErrorLogger.logError(t, "A8C", "batchSearchPOI");
			NaviUtils.logException(t);
		}

		return errorResult;
	}

	/**
	 * Returns null for an empty id, so an empty id never matches a cache entry. Locale.ENGLISH
	 * keeps uppercasing the same on devices with locales such as Turkish, where the default case
	 * rules differ.
	 */
	private static String normalizePoiId(String poiId) {
		if (TextUtils.isEmpty(poiId)) {
			return null;
		}
		return poiId.toUpperCase(Locale.ENGLISH);
	}

	// 0.1111F marks an angle that is not set
	private float resolveBearing(NaviLatLng target, float baseDirection) {
		// Any real angle passed in wins at once. Only the marker value leads to the lookups below.
		float bearing = baseDirection;
		if (baseDirection != 0.1111F) {
			return bearing;
		}

		try {
			AMapNaviLocation navLoc;
			if (this.naviType == 0) {
				navLoc = guideManager.getNaviLocation();
			} else {
				navLoc = travelObserver.getNaviLocation();
			}

			// An invalid target is replaced by the current position from NaviAltitude before the
			// callback is asked for a bearing. The last navigation location's bearing is used only
			// when the callback also returns the marker and that location is less than 100 away by
			// NaviUtils.calculateDistance.
			if (!NaviUtils.isValid(target)) {
				NaviLatLng lastLatLng = NaviAltitude.getCurrentLatLng(context);
				bearing = callback.getBearing(lastLatLng.getLatitude(), lastLatLng.getLongitude());
				if (bearing == 0.1111F && navLoc != null && NaviUtils.calculateDistance(navLoc.getCoord(), lastLatLng) < 100.0F) {
					bearing = navLoc.getBearing();
				}
			} else {
				bearing = callback.getBearing(target.getLatitude(), target.getLongitude());
				if (bearing == 0.1111F && navLoc != null && NaviUtils.calculateDistance(navLoc.getCoord(), target) < 100.0F) {
					bearing = navLoc.getBearing();
				}
			}
		} catch (Throwable t) {
			// Any failure, including a missing callback, is swallowed, and whatever bearing was
			// set so far is returned, possibly the marker.
			t.printStackTrace();
		}
		return bearing;
	}


	
	/**
	 * A null item gives null, which the core calls then receive as a missing point. The angle is
	 * copied only when it is not the marker, so otherwise CorePoiInfo keeps its own default.
	 */
	private static CorePoiInfo toCorePoiInfo(PoiItem poiInfo, float startAngle) {
		if (poiInfo == null) {
			return null;
		}

		CorePoiInfo targetPoiInfo = new CorePoiInfo();
		try {
			targetPoiInfo.mid = poiInfo.getPoiId();
			if (poiInfo.getLatLonPoint() != null) {
				targetPoiInfo.locPoint = new NaviLatLng(poiInfo.getLatLonPoint().getLatitude(), poiInfo.getLatLonPoint().getLongitude());
			}
			if (poiInfo.getEnter() != null) {
				targetPoiInfo.enterLocPoint = new NaviLatLng(poiInfo.getEnter().getLatitude(), poiInfo.getEnter().getLongitude());
			}
			targetPoiInfo.typeCode = poiInfo.getTypeCode();
			targetPoiInfo.parentID = poiInfo.getParentid();
			targetPoiInfo.name = poiInfo.getTitle();
			if (startAngle != 0.1111F) {
				targetPoiInfo.startAngle = startAngle;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return targetPoiInfo;
	}

	/**
	 * The same coordinate is used both as the location and as the entry point, because a bare
	 * coordinate has no separate entrance.
	 */
	private static CorePoiInfo toCorePoiInfoFromLatLng(NaviLatLng latLng, float startAngle) {
		if (latLng == null) {
			return null;
		}
		
		CorePoiInfo targetPoiInfo = new CorePoiInfo();
		try {
			
			targetPoiInfo.locPoint = new NaviLatLng(latLng.getLatitude(), latLng.getLongitude());
			targetPoiInfo.enterLocPoint = new NaviLatLng(latLng.getLatitude(), latLng.getLongitude());
			if (startAngle != 0.1111F) {
				targetPoiInfo.startAngle = startAngle;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return targetPoiInfo;
	}

	@Override
	public boolean calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints, List<NaviLatLng> midPoints, int strategy) {
		boolean calculateResult = false;
		try {
			if (startPoints == null || startPoints.isEmpty()) {
				callbackError(new AMapCalcRouteResult(3));
				return false;
			}
			if (endPoints == null || endPoints.isEmpty()) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			NaviAltitude.setStrategy(strategy);
			int startAngleType = 1;
			float startAngle = 0.1111F;
			if (startPoints.size() > startAngleType) {
				NaviLatLng start = startPoints.get(0);
				NaviLatLng next = startPoints.get(1);
				LatLng startLatLng = new LatLng(start.getLatitude(), start.getLongitude());
				LatLng nextLatLng = new LatLng(next.getLatitude(), next.getLongitude());
				if (!startLatLng.equals(nextLatLng)) {
					startAngle = NaviUtils.calculateBearing(startLatLng, nextLatLng);
				}
			}
			// resolveBearing is called with the first start point, but it only searches when no
			// angle came from the pair above.
			startAngle = resolveBearing(startPoints.get(0), startAngle);
			CorePoiInfo start = toCorePoiInfoFromLatLng(startPoints.get(startPoints.size() - startAngleType), startAngle);
			CorePoiInfo end = toCorePoiInfoFromLatLng(endPoints.get(endPoints.size() - startAngleType), 0.1111F);
			List<CorePoiInfo> corePoiInfos = new ArrayList();
			List<NaviLatLng> tempMidPoints = midPoints;
			if (midPoints != null) {
				// Keeps the first 16 way points, as indices 0 to 15. Null entries become null
				// CorePoiInfo values in the list.
				if (midPoints.size() > 16) {
					tempMidPoints = midPoints.subList(startAngleType - 1, 16);
				}
				Iterator<NaviLatLng> iterator = tempMidPoints.iterator();
				while (iterator.hasNext()) {
					NaviLatLng midPoint = iterator.next();
					CorePoiInfo corePoiInfo = toCorePoiInfoFromLatLng(midPoint, 0.1111F);
					corePoiInfos.add(corePoiInfo);
				}
			}
			if (this.coreManager != null) {
				calculateResult = this.coreManager.calculateDriveRoute(start, end, corePoiInfos, strategy);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "calculateDriveRoute with multi start and end points");
		}
		return calculateResult;
	}

	@Override
	public boolean calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> midPoints, int strategy) {
		boolean calculateResult = false;
		try {
			if (startPoints == null || startPoints.isEmpty()) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			NaviAltitude.setStrategy(strategy);
			List<NaviLatLng> destinations = startPoints.subList(startPoints.size() - 1, startPoints.size());
			CorePoiInfo end = toCorePoiInfoFromLatLng(destinations.get(0), 0.1111F);
			List<CorePoiInfo> corePoiInfos = new ArrayList();
			List<NaviLatLng> tempMidPoints = midPoints;
			if (midPoints != null) {
				if (midPoints.size() > 16) {
					tempMidPoints = midPoints.subList(0, 16);
				}

				Iterator<NaviLatLng> iterator = tempMidPoints.iterator();

				while (iterator.hasNext()) {
					NaviLatLng tempNaviLatLng = iterator.next();
					CorePoiInfo corePoiInfo = toCorePoiInfoFromLatLng(tempNaviLatLng, 0.1111F);
					corePoiInfos.add(corePoiInfo);
				}
			}

			if (this.coreManager != null) {
				calculateResult = this.coreManager.calculateDriveRoute(null, end, corePoiInfos, strategy);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "calculateDriveRoute with multi start and end points");
		}
		return calculateResult;
	}
	public final String getRouteVersion() {
		return coreManager != null ? coreManager.getRouteVersion() : null;
	}
	public final String getRouteSdkVersion() {
		return coreManager != null ? coreManager.getRouteSdkVersion() : null;
	}
	/**
	 * The core's getTravelRoute takes type before routeId, which is the reverse of
	 * getTravelNaviGuideList below.
	 */
	public final TravelRoute getTravelRoute(int routeId, int type) {
		if (this.coreManager != null) {
            return this.coreManager.getTravelRoute(type, routeId);
		}
		return null;
	}
	public final NaviGuideItem[] getTravelNaviGuideList(int routeId, int type) {
		if (this.coreManager != null) {
			return this.coreManager.getTravelNaviGuideList(routeId, type);
		} else {
			return null;
		}
	}
	@Override
	public final boolean calculateBikeRoute(NaviLatLng end) {
		try {
			if (end == null) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			CorePoiInfo endPoi = toCorePoiInfoFromLatLng(end, 0.1111F);

			if (coreManager != null) {
				return coreManager.calculateTravelRoute(2, null, endPoi, TravelStrategy.SINGLE.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}




	@Override
	public final boolean calculateBikeRoute(NaviLatLng start, NaviLatLng end) {
		try {
			if (start == null) {
				callbackError(new AMapCalcRouteResult(3));
				return false;
			}
			if (end == null) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			float startAngle = resolveBearing(start, 0.1111F);
			CorePoiInfo startPoi = toCorePoiInfoFromLatLng(start, startAngle);
			CorePoiInfo endPoi = toCorePoiInfoFromLatLng(end, 0.1111F);

			if (coreManager != null) {
				return coreManager.calculateTravelRoute(2, startPoi, endPoi, TravelStrategy.SINGLE.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	


	@Override
	public final boolean calculateRideRoute(NaviLatLng end) {
		try {
			if (end == null) {
				callbackError(new AMapCalcRouteResult(6));
				return false;
			}
			CorePoiInfo endPoi = toCorePoiInfoFromLatLng(end, 0.1111F);

			if (coreManager != null) {
				return coreManager.calculateTravelRoute(3, null, endPoi, TravelStrategy.SINGLE.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shares the start, end and strategy fields with the drive POI path, so a later drive or bike
	 * request also stops this pending calculation. The way-point and route-data fields are not
	 * touched. Returns true once the task is queued.
	 */
	public final boolean calculateRideRoutePoi(final NaviPoi startPoi, final NaviPoi endPoi, final int type) {
		this.startPoi = startPoi;
		this.endPoi = endPoi;
		this.routeStrategy = type;

		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public final void run() {
				try {
					List<String> routePoiIds = new ArrayList();

					
					PoiItem startPoiItem;
					if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId())) {
						startPoiItem = poiItemCache.get(normalizePoiId(startPoi.getPoiId()));
						if (startPoiItem == null) {
							routePoiIds.add(startPoi.getPoiId());
						}
					}

					if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId())) {
						startPoiItem = poiItemCache.get(normalizePoiId(endPoi.getPoiId()));
						if (startPoiItem == null) {
							routePoiIds.add(endPoi.getPoiId());
						}
					}

					AMapCalcRouteResult callbackError = null;
					if (routePoiIds.size() > 0) {
						callbackError = batchSearchPoi(routePoiIds);
					}

					PoiItem endPoiItem = getEndPoiItem(endPoi);
					float startAngle;
					if (endPoiItem == null) {
						if (callbackError == null) {
							callbackError = new AMapCalcRouteResult(6);
							callbackError.setErrorDescription("终点不在支持范围内");
						}

						callbackError(callbackError);
					} else {
						// If the start POI had an id that could not be resolved, the error is
						// reported but the method does not return. It goes on to the calculation
						// below with a null start item and the unset angle. A start with no id is
						// simply treated as absent.
						startPoiItem = getStartPoiItem(startPoi);
						if (startPoiItem != null) {
							startAngle = resolveBearing(new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude()), startPoi.getDirection());
						} else {
							if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId())) {
								if (callbackError == null) {
									callbackError = new AMapCalcRouteResult(3);
									callbackError.setErrorDescription("起点不在支持范围内");
								}

								callbackError(callbackError);
							}

							startAngle = 0.1111F;
						}

						// only the latest request is calculated
						if (NaviCoreEngine.this.startPoi == startPoi && NaviCoreEngine.this.endPoi == endPoi && routeStrategy == type) {
							calculateTravelRouteInternal(startPoiItem, endPoiItem, type, startAngle, 3);
						}
					}
				} catch (Throwable t) {
					NaviUtils.logException(t);
					ErrorLogger.logError(t, "A8C", "calculateRideRoute POI");
					AMapCalcRouteResult errorResult = new AMapCalcRouteResult(19);
					errorResult.setErrorDescription("引擎返回失败");
					callbackError(errorResult);
				}

			}
		});
		return true;
	}


	/**
	 * Identical to calculateRideRoutePoi except that the final core request uses travel type 2
	 * instead of 3.
	 */
	public final boolean calculateBikeRoutePoi(final NaviPoi startPoi, final NaviPoi endPoi, final int type) {
		this.startPoi = startPoi;
		this.endPoi = endPoi;
		this.routeStrategy = type;

		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public final void run() {
				try {
					List<String> routePoiIds = new ArrayList();


					PoiItem startPoiItem;
					if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId())) {
						startPoiItem = poiItemCache.get(normalizePoiId(startPoi.getPoiId()));
						if (startPoiItem == null) {
							routePoiIds.add(startPoi.getPoiId());
						}
					}

					if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId())) {
						startPoiItem = poiItemCache.get(normalizePoiId(endPoi.getPoiId()));
						if (startPoiItem == null) {
							routePoiIds.add(endPoi.getPoiId());
						}
					}

					AMapCalcRouteResult callbackError = null;
					if (routePoiIds.size() > 0) {
						callbackError = batchSearchPoi(routePoiIds);
					}

					PoiItem endPoiItem = getEndPoiItem(endPoi);
					float startAngle;
					if (endPoiItem == null) {
						if (callbackError == null) {
							callbackError = new AMapCalcRouteResult(6);
							callbackError.setErrorDescription("终点不在支持范围内");
						}

						callbackError(callbackError);
					} else {
						startPoiItem = getStartPoiItem(startPoi);
						if (startPoiItem != null) {
							startAngle = resolveBearing(new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude()), startPoi.getDirection());
						} else {
							if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId())) {
								if (callbackError == null) {
									callbackError = new AMapCalcRouteResult(3);
									callbackError.setErrorDescription("起点不在支持范围内");
								}

								callbackError(callbackError);
							}

							startAngle = 0.1111F;
						}

						// only the latest request is calculated
						if (NaviCoreEngine.this.startPoi == startPoi && NaviCoreEngine.this.endPoi == endPoi && routeStrategy == type) {
							calculateTravelRouteInternal(startPoiItem, endPoiItem, type, startAngle, 2);
						}
					}
				} catch (Throwable t) {
					NaviUtils.logException(t);
					ErrorLogger.logError(t, "A8C", "calculateRideRoute POI");
					AMapCalcRouteResult errorResult = new AMapCalcRouteResult(19);
					errorResult.setErrorDescription("引擎返回失败");
					callbackError(errorResult);
				}

			}
		});
		return true;
	}

	
	public final boolean reCalculateTravelRoute() {
		try {
			if (coreManager != null) {
				// A naviType of 2 asks for travel type 2, and any other value, including 0, asks
				// for 3.
				return coreManager.reCalculateTravelRoute(naviType == 2 ? 2 : 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setCarInfo(AMapCarInfo aMapCarInfo) {
		if (aMapCarInfo == null) {
			return;
		}
		carInfo = aMapCarInfo;
		if (coreManager != null) {
			coreManager.setVehicleInfo(aMapCarInfo);
			coreManager.setETARestriction(aMapCarInfo.isRestriction());
		}
	}

	@Override
	public void setCarNumber(String prefix, String carNumber) {
		if (carInfo == null) {
			carInfo = new AMapCarInfo();
		}
		carInfo.setCarNumber(prefix.concat(carNumber));
		if (coreManager != null) {
			coreManager.setVehicleInfo(carInfo);
			coreManager.setETARestriction(true);
		}
	}

	public final int getTravelPathCount(int type) {
		if (this.coreManager != null) {
			return this.coreManager.getTravelPathCount(type);
		}
		return 0;
	}

	@Override
	public void setLabelId(String labelId)
	{
		if (coreManager != null) {
			coreManager.setLabelId(labelId);
		}
	}

	@Override
	public boolean reCalculateRoute(int strategy) {
		boolean calculateResult = false;

		try {

			int calcType = 0;
			if (NaviAltitude.getStrategy() == strategy) 
			{
				calcType = 12;
			} 
			else
			{
				NaviAltitude.setStrategy(strategy);
				calcType = 3;
			}
			if (this.coreManager != null) {
				calculateResult = this.coreManager.reCalculateDriveRoute(NaviAltitude.getStrategy(), calcType);
				if (!calculateResult) {
					this.callbackError(new AMapCalcRouteResult(19));
				}
			}
		} catch (Throwable t) {
			NaviUtils.logException(t);
			ErrorLogger.logError(t, "AMapNavi", "reCalculateRoute");
		}
		return calculateResult;
	}


	@Override
	public void setOnlineCarHailingXML(String path)
	{
		if (this.coreManager != null)
		{
			this.coreManager.setOnlineCarHailingXML(path);
		}
	}


	@Override
	public List<AMapTrafficStatus> getTrafficStatuses(int start, int length)
	{
		try {
			// Returns the traffic statuses of the whole current path, or null when there is none
			// or an error is logged.
			if (getCurrentNaviPath() != null) {
				return getCurrentNaviPath().getTrafficStatuses();
			}
		} catch (Throwable t) {
			ErrorLogger.logError(t, "A8C", "getTrafficStatuses");
			t.printStackTrace();
			return null;
		}
		return null;
	}
	@Override
	public void startAimlessMode(int type) {
		if (this.coreManager != null) {
            this.coreManager.setCruiseDetectedMode(type);
        }
		if (handler != null) {
			handler.obtainMessage(26, 3).sendToTarget();
		}
		routeId = 3;
	}
	@Override
	public void stopAimlessMode() {
		if (this.coreManager != null) {
			this.coreManager.setCruiseDetectedMode(0);
		}
		if (handler != null) {
			handler.obtainMessage(38).sendToTarget();
		}
		routeId = -1;
	}
	@Override
	public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type)
	{
		if (coreObserver != null)
		{
			coreObserver.setOnlineCarHailingType(type);

		}

	}
	@Override
	public void setOpenNextRoadInfo(boolean open) {
		if (coreManager != null) {
			coreManager.setOpenNextRoadInfo(open);
		}
	}

	@Override
	public boolean readTrafficInfo(int type) {
		if (coreManager != null) {
			if (naviType == 0) {
				return coreManager.playTRManual(type);
			} else {
				return coreManager.playTravelTRManual();
			}
		}
		return false;
	}
	@Override
	public final void resetNavi() {
		if (guideManager != null) {
			guideManager.resetState();
			guideManager.resetData();
		}
		if (routeManager != null) {
			routeManager.resetState();
		}
		if (travelObserver != null) {
			travelObserver.resetState();
		}
	}
	@Override
	public void setDetectedMode(int type) {

	}


	@Override
	public void switchParallelRoad(int parallelRoadMode)
	{
		if (coreManager != null) {
			coreManager.switchParallelRoad(parallelRoadMode);
		}
	}

	@Override
	public void setEscortId(long id) {
		if (coreManager != null) {
			coreManager.setEscortInfo(id);
		}
	}
	@Override
	public void setReCalculateRouteForTrafficJam(boolean enable) {
	}
	@Override
	public void setReCalculateRouteForYaw(boolean enable) {
	}
	@Override
	public int strategyConvert(boolean congestion, boolean shouldHighway, boolean avoidCost, boolean avoidHighSpeed,
			boolean changeLaneCost) {
		try {
			return StrategyConverter.convert(congestion, shouldHighway, avoidCost,
					avoidHighSpeed);
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t, "A8C", "strategyConvert");
		}
		return 0;
	}
	@Override
	public boolean setBroadcastMode(int broadcastMode) {
		if (coreManager != null) {
			coreManager.setBroadcastMode(broadcastMode);
		}
		return true;
	}
	@Override
	public void setTrafficStatusUpdateEnabled(boolean enable) {
		if (coreManager != null) {
			coreManager.setTMCEnable(enable);
		}
	}
	@Override
	public void setTrafficInfoUpdateEnabled(boolean enable) {
		if (coreManager != null) {
			coreManager.setTTSTrafficRadioIsOpen(enable);
		}
	}
	@Override
	public void setCameraInfoUpdateEnabled(boolean enable) {
		if (coreManager != null) {
			coreManager.setTTSCameraIsOpen(enable);
		}
	}
	@Override
	public int[] getAllRouteID() {
		try {
			if (naviType == 0) {
				return routeManager.getRouteIds();
			} else {
				return travelObserver.getRouteIds();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorLogger.logError(t,"A8C", "getAllRouteID");
		}
		return null;
	}

	/**
	 * Runs the same background resolution as the POI drive calculation, but the non-null path data
	 * sends it to pushDriveRoute. A start that cannot be resolved is reported as an error. Returns
	 * true once queued.
	 */
	public final boolean pushDriveRouteWithData(byte[] pathData, NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPois, int strategy) {
		try {
			searchAndCalculateRoute(startPoi,endPoi,wayPois,strategy,pathData,false);
		} catch (Throwable e){
			ErrorLogger.logError(e, "A8C", "pushDriveRouteWithData");
		}
		return true;
	}

}
