package com.autonavi.amap.navicore;

import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.NaviInfoEvent;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;

/**
 * Stand-in for the navigation engine's native side, which can't run here: the bike and ride
 * events the engine raises to its Java observer.
 */
public interface AMapNaviCoreTravelObserver {
	void onLocInfoUpdate(LocInfo locInfo);

	void onNewRouteError(CalcRouteInfo calcRouteInfo);

	void onPlayTTS(SoundInfo soundInfo);

	boolean isPlaying();

	void onReroute(int rerouteType);

	void onUpdateTravelNaviInfo(NaviInfoEvent naviInfoEvent);

	void onNaviStop(int stopType);

	void onUpdateRouteData(int routeType, int routeCount, int routeStatus);

	void onUpdateCurrentRoute(int routeId, boolean selected);

	void onRequestSend(boolean gpsRouteRequest, int routeType, int requestId, byte[] payload,
					   String routeParamsHead, String routeParamsTail, String startName, String endName);

	void onUpdateGPSSignalStrength(int signalStrength);
}
