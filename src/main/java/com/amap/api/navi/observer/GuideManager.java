/*
 * Receives the engine's driving guidance callbacks and relays them as messages on the engine's
 * UiHandler, converting locations and guidance info through NaviObserverImpl first. It keeps one
 * NaviInfo, one InnerNaviInfo and the last location between calls. The newest instance sits in a
 * static field so handleServerError can reach it; destroy clears both the handler and that field,
 * and every send after that is dropped.
 */
package com.amap.api.navi.observer;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.ServerErrorInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;

/**
 * Driving guidance: turns the engine's guidance events into the caller's models and messages, as
 * NaviObserverImpl does for bike and ride travel; events with no travel counterpart go to the
 * caller under their own codes (UiHandler).
 */
final class GuideManager {
	/**
	 * Only the most recently constructed manager is held here. Building a second one replaces the
	 * first for handleServerError.
	 */
	private static GuideManager current;

	private final NaviCoreEngine naviEngine;
	/**
	 * Not final because destroy sets it to null. send checks it, so callbacks that arrive after
	 * destroy are ignored instead of throwing.
	 */
	private UiHandler outputHandler;
	private NaviInfo naviInfo = new NaviInfo();
	private InnerNaviInfo innerNaviInfo = new InnerNaviInfo();
	private AMapNaviLocation naviLocation;

	GuideManager(NaviCoreEngine engine) {
		naviEngine = engine;
		outputHandler = engine.getUiHandler();
		current = this;
	}

	private void send(int what, Object obj) {
		if (outputHandler != null) {
			outputHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * The travel observer's conversion; the location goes out while driving.
	 */
	void updateLocInfo(LocInfo locInfo) {
		try {
			AMapNaviLocation location = NaviObserverImpl.toNaviLocation(locInfo, 2);
			// The speed is stored even when no location message is sent, and the int cast
			// truncates it.
			naviInfo.setCurrentSpeed((int) locInfo.speed);
			naviLocation = location;
			NaviAltitude.setLastLocation(location);
			// Only navi type 0 sends the location as message 22. Other types keep it for
			// getNaviLocation and NaviAltitude but send nothing.
			if (naviEngine.getNaviType() == 0) {
				send(22, location);
			}
		} catch (Throwable t) {
			ErrorLogger.logError(t, "GuideManager", "updateLocInfo");
		}
	}

	void playTTS(SoundInfo soundInfo) {
		if (outputHandler != null) {
			// Sound type -200 goes out with arg1 set to 4, and every other type with 1. The text
			// rides as the message object.
			outputHandler.obtainMessage(17, soundInfo.type == -200 ? 4 : 1, 0, soundInfo.text).sendToTarget();
		}
	}

	/**
	 * The first entry is the route being driven; the others belong to alternative routes.
	 */
	void updateNaviInfo(com.autonavi.ae.guide.model.NaviInfo[] naviInfos, NaviTravelDistanceInfo travelDistance) {
		if (naviInfos == null || naviInfos.length == 0) {
			return;
		}
		// Fills the shared naviInfo in place, then copies it. Message 1 therefore carries the same
		// object every time, while message 27 carries the copy taken now. Entries after the first
		// are not read.
		NaviObserverImpl.updateNaviInfo(naviInfo, naviInfos[0]);
		innerNaviInfo.setInnerNaviInfo(naviInfo);
		send(1, naviInfo);
		send(27, innerNaviInfo);
	}

	void stopNavi(int stopType) {
		// The route id is reset before the stop message is queued.
		naviEngine.resetRouteId();
		send(9, stopType);
	}

	void updateGpsSignalStrength(int signalStrength) {
		// A strength of 1 turns multi-path mode on and sends false. A strength of 2 turns it off
		// and sends true.
		naviEngine.setMultiPathMode(signalStrength == 1);
		send(36, signalStrength == 2);
	}

	void updateParallelRoads(LocParallelRoads roads) {
		send(UiHandler.PARALLEL_ROAD, roads);
	}

	void playRing(int ringType) {
		send(UiHandler.RING, ringType);
	}

	void updateExitDirection(ExitDirectionInfo exitDirection) {
		send(UiHandler.EXIT_DIRECTION, exitDirection);
	}

	void showCrossImage(CrossImageInfo crossImageInfo) {
		send(UiHandler.SHOW_CROSS, crossImageInfo);
	}

	void hideCrossImage(int crossImageType) {
		send(UiHandler.HIDE_CROSS, crossImageType);
	}

	void showLaneInfo(LaneInfo laneInfo) {
		send(UiHandler.SHOW_LANE, laneInfo);
	}

	void hideLaneInfo() {
		send(UiHandler.HIDE_LANE, null);
	}

	void showManeuver(ManeuverInfo maneuverInfo, boolean isShown) {
		// When isShown is false the message carries null, which the receiver must handle.
		send(UiHandler.MANEUVER, isShown ? maneuverInfo : null);
	}

	void updateTmcLightBar() {
		send(UiHandler.TMC_LIGHT_BAR, null);
	}

	void updateFacilities(NaviFacility[] facilities) {
		send(UiHandler.FACILITIES, facilities);
	}

	void updateViaPass(int viaPassIndex) {
		send(UiHandler.VIA_PASS, viaPassIndex);
	}

	void showCameras(NaviCameraInfo[] cameras) {
		send(UiHandler.CAMERAS, cameras);
	}

	void showIntervalCamera(NaviCameraInfo fromCamera, NaviCameraInfo toCamera, int cameraDistance) {
		if (outputHandler != null) {
			outputHandler.obtainMessage(UiHandler.INTERVAL_CAMERA, cameraDistance, 0,
					new NaviCameraInfo[]{fromCamera, toCamera}).sendToTarget();
		}
	}

	void updateCongestionInfo(CoreNaviCongestionInfo congestionInfo) {
		send(UiHandler.CONGESTION, congestionInfo);
	}

	void reroute(int rerouteType) {
		send(UiHandler.REROUTE, rerouteType);
	}

	void suggestChangePath(long fromPathId, long toPathId, int changeReason, String changeMessage) {
		// Packed in the order from id, to id, reason, message; the ids are boxed as Long and the
		// reason as Integer.
		send(UiHandler.SUGGEST_CHANGE_PATH, new Object[]{fromPathId, toPathId, changeReason, changeMessage});
	}

	void updateCruiseFacilities(CruiseFacilityInfo[] cruiseFacilities) {
		send(UiHandler.CRUISE_FACILITIES, cruiseFacilities);
	}

	void updateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDist) {
		send(UiHandler.CRUISE_TIME_AND_DIST, cruiseTimeAndDist);
	}

	void updateCruiseCongestion(CruiseCongestionInfo cruiseCongestion) {
		send(UiHandler.CRUISE_CONGESTION, cruiseCongestion);
	}

	void updateElecCameras(CruiseFacilityInfo[] elecCameras) {
		send(UiHandler.ELEC_CAMERAS, elecCameras);
	}

	/**
	 * A route service error outside route calculation, told to the caller of the current engine.
	 */
	static void handleServerError(ServerErrorInfo serverErrorInfo) {
		// Read once into a local, so the null check and the send use the same instance even if
		// current changes in between.
		GuideManager manager = current;
		if (manager != null) {
			manager.send(UiHandler.SERVER_ERROR, serverErrorInfo);
		}
	}

	void onStartNavi() {
		// Only naviInfo and innerNaviInfo are replaced; the last location stays until resetData.
		resetState();
	}

	NaviInfo getNaviInfo() {
		return naviInfo;
	}

	AMapNaviLocation getNaviLocation() {
		return naviLocation;
	}

	/**
	 * New objects rather than cleared ones, as queued messages may still hold the old.
	 */
	void resetState() {
		naviInfo = new NaviInfo();
		innerNaviInfo = new InnerNaviInfo();
	}

	void resetData() {
		naviLocation = null;
	}

	void destroy() {
		outputHandler = null;
		// Clears the static only if it still points to this instance, so destroying an older
		// manager doesn't unhook a newer one.
		if (current == this) {
			current = null;
		}
	}
}
