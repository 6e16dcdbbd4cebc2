/*
 * Defines what a navigation engine offers: driving, bike and ride route calculation, multi-path
 * choice, car and label settings, rerouting, aimless mode and switches for broadcasts and updates.
 * Subclasses implement the work. The base only owns the UiHandler that carries the engine's output
 * as messages. GuideManager takes that handler through getUiHandler when it is constructed, so the
 * handler a manager sends to is the one present at that moment.
 */
package com.amap.api.navi.observer;

import android.content.Context;

import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.HashMap;
import java.util.List;

/**
 * What a navigation engine offers its caller; its output goes through handler to the caller's
 * NaviCallback.
 */
public abstract class BaseNaviEngine {
	/**
	 * Protected and not final, so a subclass can replace it. getUiHandler returns whatever this
	 * field holds when it is called, and GuideManager reads it only once.
	 */
	protected UiHandler handler;

	/**
	 * The context is not used here. Creating the handler in this constructor means it exists
	 * before any subclass constructor body runs.
	 */
	public BaseNaviEngine(Context context) {
		handler = new UiHandler();
	}

	public final UiHandler getUiHandler() {
		return handler;
	}

	/**
	 * Drops the messages not yet delivered.
	 */
	public void release() {
		// A null token removes every pending callback and message of this handler. The handler
		// itself is kept and can still be sent to.
		handler.removeCallbacksAndMessages(null);
	}

	public abstract int getRouteId();

	public abstract void setMultiPathsNaviMode(boolean isMultipath);

	public abstract void changeNaviPathToMainPath(long id);

	public abstract HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated();

	/**
	 * Each travel mode has an overload with only the destination beside one with both ends.
	 */
	public abstract boolean calculateBikeRoute(NaviLatLng end);

	public abstract boolean calculateBikeRoute(NaviLatLng start, NaviLatLng end);

	public abstract boolean calculateRideRoute(NaviLatLng end);

	public abstract boolean calculateRideRoute(NaviLatLng start, NaviLatLng end);

	public abstract boolean calculateDriveRouteByPoi(NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPois, int strategy);

	public abstract boolean calculateDriveRouteByPoiId(String startPoiId, String endPoiId, List<String> wayPoiIdList, int strategy);

	public abstract boolean calculateDriveRouteByPoiIdWithoutStart(String endPoiId, List<String> wayPoiIdList, int strategy);

	public abstract boolean calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints, List<NaviLatLng> midPoints, int strategy);

	public abstract boolean calculateDriveRoute(List<NaviLatLng> endPoints, List<NaviLatLng> midPoints, int strategy);

	public abstract void setCarInfo(AMapCarInfo carInfo);

	public abstract void setCarNumber(String prefix, String carNumber);

	public abstract void setLabelId(String labelId);

	public abstract boolean reCalculateRoute(int strategy);

	public abstract void setOnlineCarHailingXML(String path);

	public abstract List<AMapTrafficStatus> getTrafficStatuses(int start, int length);

	public abstract void startAimlessMode(int type);

	public abstract void stopAimlessMode();

	public abstract void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type);

	public abstract void setOpenNextRoadInfo(boolean open);

	public abstract boolean readTrafficInfo(int type);

	public abstract void resetNavi();

	public abstract void setDetectedMode(int type);

	public abstract void switchParallelRoad(int parallelRoadMode);

	public abstract void setEscortId(long id);

	public abstract void setReCalculateRouteForTrafficJam(boolean enable);

	public abstract void setReCalculateRouteForYaw(boolean enable);

	public abstract int strategyConvert(boolean congestion, boolean shouldHighway, boolean avoidCost, boolean avoidHighSpeed, boolean changeLaneCost);

	public abstract boolean setBroadcastMode(int broadcastMode);

	public abstract void setTrafficStatusUpdateEnabled(boolean enable);

	public abstract void setTrafficInfoUpdateEnabled(boolean enable);

	public abstract void setCameraInfoUpdateEnabled(boolean enable);

	public abstract int[] getAllRouteID();
}
