package com.autonavi.amap.navicore;

import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.ServerErrorInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;

/**
 * Stand-in for the navigation engine's native side, which can't run here: the driving events the
 * engine raises to its Java observer.
 */
public interface AMapNaviCoreObserver {
	void onLocInfoUpdate(LocInfo locInfo);

	void onParallelRoadUpdate(LocParallelRoads roads);

	void onNewRouteError(CalcRouteInfo routeInfo);

	void onNewRouteNotifyData(RouteNotifyData notifyData);

	void onPlayTTS(SoundInfo soundInfo);

	void onPlayRing(int ringType);

	boolean isPlaying();

	void onUpdateNaviInfo(NaviInfo[] naviInfos, ExitDirectionInfo exitDirection, NaviTravelDistanceInfo travelDistance);

	void onShowCrossImage(CrossImageInfo crossImageInfo);

	void onHideCrossImage(int crossImageType);

	void onShowNaviLaneInfo(LaneInfo laneInfo);

	void onHideNaviLaneInfo();

	void onShowNaviManeuver(ManeuverInfo maneuverInfo, boolean isShown);

	void onHasUpdateTMCLightBar();

	void onUpdateSAPA(NaviFacility[] facilities);

	void onNaviStop(int stopType);

	void onUpdateViaPass(long viaPassIndex);

	void onShowNaviCamera(NaviCameraInfo[] cameras);

	void onShowNaviIntervalCamera(NaviCameraInfo fromCamera, NaviCameraInfo toCamera, int cameraDistance);

	void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo);

	void onReroute(int rerouteType);

	void onSuggestChangePath(long fromPathId, long toPathId, int changeReason, String changeMessage);

	void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilities);

	void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDist);

	void onUpdateCruiseCongestionInfo(CruiseCongestionInfo cruiseCongestion);

	void onUpdateElecCameraInfo(CruiseFacilityInfo[] elecCameras);

	void onRequestSend(boolean isRouteRequest, int requestType, int requestId, byte[] requestBody, String host, String path);

	void onUpdateCurrentRoute(int routeId, boolean isRerouted);

	void onUpdateBackupRoute(long[] backupRouteIds);

	void onUpdateMutiRouteData(int routeId, boolean isPrimary, String routeText);

	void onUpdateNotMutiRouteData(int type, int routeIndex, int routeCount, String routeText);

	void onUpdateGPSSignalStrength(int signalStrength);

	void onNotRouteRestServerError(ServerErrorInfo serverErrorInfo);

	byte[] readResourceFile(String fileName);
}
