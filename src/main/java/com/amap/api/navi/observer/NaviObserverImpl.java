/*
 * Bridges the navigation core's travel callbacks to the caller's UI handler. Each callback is
 * packed into a message and queued on a private HandlerThread, where ObserverHandler turns engine
 * models (locations, guidance info, route failures, TTS, route data) into the caller's models and
 * forwards them to the UiHandler taken from the engine. Route network requests go the other way:
 * onRequestSend runs a RouteTask on a shared executor, and its response is queued back and handed
 * to the engine's travelNetworkCallback. Route data updates rebuild naviPaths and routeIds from
 * the engine, and route selections pick currentPath from that map. The last location and guidance
 * info are kept so sendCurrentState can replay them, resetState clears them before a new
 * navigation, and release stops the queue for good.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.NaviInfoEvent;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMatchInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.model.POIInfo;
import com.autonavi.ae.route.route.TravelRoute;
import com.autonavi.ae.route.route.TravelRouteLink;
import com.autonavi.ae.route.route.TravelRouteSegment;
import com.autonavi.amap.navicore.AMapNaviCoreTravelObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class NaviObserverImpl implements AMapNaviCoreTravelObserver {

    // 消息处理线程
    private HandlerThread handlerThread;
    // 消息队列
    private ObserverHandler messageHandler;

    private Context context;

    /**
     * Paths of the latest route data, keyed by route id (list index plus 12). initNaviPaths
     * rebuilds it on the worker thread, and selectPath and getNaviPaths read it.
     */
    private Map<Integer, NaviPath> naviPaths = new HashMap();
    private NaviPath currentPath;
    /**
     * Ids matching the keys of naviPaths, in engine order. The array is replaced rather than
     * refilled on each rebuild, so arrays already sent to the UI handler keep their values.
     */
    private int[] routeIds;

    /**
     * Last converted location, replayed by sendCurrentState; null until the first location update
     * and again after resetState.
     */
    private AMapNaviLocation naviLocation;
    private NaviInfo naviInfo;
    private InnerNaviInfo innerNaviInfo;
    private NaviCoreEngine naviEngine;
    /**
     * Last guidance event; used only to tell whether sendCurrentState has guidance info to replay.
     */
    private NaviInfoEvent naviEvent;
    /**
     * Receives every converted result as a message; when null, results are still computed and
     * stored but not forwarded.
     */
    private UiHandler outputHandler;

    /**
     * Takes the context and UI handler from the engine and starts the worker thread at once, so
     * callbacks can be queued as soon as the object exists; release must be called to stop that
     * thread.
     */
    public NaviObserverImpl(NaviCoreEngine naviCoreEngine) {
        naviEngine = naviCoreEngine;
        context = naviCoreEngine.getContext();
        outputHandler = naviCoreEngine.getUiHandler();

        naviInfo = new NaviInfo();
        innerNaviInfo = new InnerNaviInfo();
        handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        handlerThread.start();
        messageHandler = new ObserverHandler(handlerThread.getLooper());
    }

    /**
     * 向消息队列发送消息
     *
     * @param message 消息
     * @param object  消息内容
     */
    private synchronized void postMessage(int message, Object object) {
        // Once release has nulled messageHandler, messages are dropped without error; since both
        // methods lock this object, the null check and the send cannot interleave with release.
        if (messageHandler != null) {
            messageHandler.obtainMessage(message, object).sendToTarget();
        }
    }

    /**
     * Drops the stored paths, discards queued messages and ends the worker thread, using
     * quitSafely where the API level allows and quit otherwise. routeIds, naviLocation and
     * naviInfo are left as they are, and any failure is printed and swallowed.
     */
    public final synchronized void release() {
        try {
            naviPaths.clear();
            currentPath = null;

            // 移除所有Message
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

            if (handlerThread != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void onLocInfoUpdate(LocInfo locInfo) {
        // Engine callbacks only enqueue; the conversion runs on the worker thread in
        // ObserverHandler under the matching message code, here 3.
        postMessage(3, locInfo);
    }

    @Override
    public final void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        postMessage(4, calcRouteInfo);
    }

    @Override
    public final void onPlayTTS(SoundInfo soundInfo) {
        postMessage(5, soundInfo);
    }

    @Override
    public final boolean isPlaying() {
        // Reports the static playing flag held by NaviUtils, not any state of this observer.
        return NaviUtils.playing;
    }

    @Override
    public final void onReroute(int rerouteType) {
        // Empty
    }

    @Override
    public final void onUpdateTravelNaviInfo(NaviInfoEvent naviInfoEvent) {
        postMessage(6, naviInfoEvent);
    }

    @Override
    public final void onNaviStop(int stopType) {
        // The stop type is boxed into msg.obj and unboxed with an int cast in case 7.
        postMessage(7, stopType);
    }

    /**
     * Carries the three onUpdateRouteData arguments to the worker thread, since a Message holds
     * only one object.
     */
    private final class RouteDataMessage {
        int routeType;
        int routeCount;
        int routeStatus;

        public RouteDataMessage(int routeType, int routeCount, int routeStatus) {
            this.routeType = routeType;
            this.routeCount = routeCount;
            this.routeStatus = routeStatus;
        }
    }

    @Override
    public final void onUpdateRouteData(int routeType, int routeCount, int routeStatus) {
        postMessage(8, new RouteDataMessage(routeType, routeCount, routeStatus));
    }

    private final class RouteSelectMessage {
        int routeId;
        boolean selected;

        public RouteSelectMessage(int routeId, boolean selected) {
            this.routeId = routeId;
            this.selected = selected;
        }
    }

    @Override
    public final void onUpdateCurrentRoute(int routeId, boolean selected) {
        postMessage(9, new RouteSelectMessage(routeId, selected));
    }

    /**
     * Performs one route request on the shared executor, away from the worker thread, and reports
     * back through message 1 so the engine callback itself runs on the worker thread.
     */
    final class RouteTask implements Runnable {
        int routeType;
        int requestId;
        byte[] payload;
        String startName;
        String endName;
        String routeParams;

        RouteTask(int routeType, int requestId, byte[] payload,
                  String startName, String endName, String routeParams) {
            this.routeType = routeType;
            this.requestId = requestId;
            this.payload = payload;
            this.startName = startName;
            this.endName = endName;
            this.routeParams = routeParams;
        }

        @Override
        public final void run() {
            try {
                HttpResponse httpResponse = RequestCodec.sendRequest(
                        context, this.routeParams, this.payload, this.startName, this.endName);
                // A null response gives a null body, which case 1 turns into status 6 for the
                // engine.
                byte[] resBytes = httpResponse != null ? httpResponse.body : null;
                String responseString = RequestCodec.getResponseInfo(httpResponse);
                postMessage(1,
                        new GuideResult(requestId, resBytes, responseString, null));
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorLogger.logError(t, "rObserver", "RouteTask run");
                // On any failure the engine is still answered for this requestId, with a null
                // body, so the pending request gets a reply.
                postMessage(1, new GuideResult(requestId, null, null, null));
            }
        }
    }

    @Override
    public final void onRequestSend(boolean gpsRouteRequest, int routeType, int requestId,
                                    byte[] payload, String routeParamsHead, String routeParamsTail,
                                    String startName, String endName) {
        // Only requests flagged gpsRouteRequest are sent; other requests get no response from this
        // class. The route parameters arrive in two parts and are joined before sending.
        if (gpsRouteRequest) {
            String routeParams = routeParamsHead + routeParamsTail;
            ExecutorHolder.getExecutor().execute(
                    new RouteTask(routeType, requestId, payload, startName, endName, routeParams));
            return;
        }
    }

    @Override
    public final void onUpdateGPSSignalStrength(int signalStrength) {
        postMessage(10, signalStrength);
    }

    /**
     * The engine's location as the caller's model, with the given output location type.
     */
    static AMapNaviLocation toNaviLocation(LocInfo locInfo, int type) {
        // Uses only the first match entry; an empty MatchInfos array throws, which case 3 catches
        // and logs. Coordinates are divided by 3,600,000, e.g. a stored lat of 143,640,000 gives
        // 39.9.
        LocMatchInfo locMatchInfo = locInfo.MatchInfos[0];
        double latitude = locMatchInfo.stPos.lat / 3600000.0d;
        double longitude = locMatchInfo.stPos.lon / 3600000.0d;

        AMapNaviLocation amapNaviLocation = new AMapNaviLocation();
        amapNaviLocation.setAccuracy(locInfo.posAcc);
        amapNaviLocation.setAltitude(NaviAltitude.getAltitude());
        amapNaviLocation.setBearing(locMatchInfo.course);
        amapNaviLocation.setSpeed(locInfo.speed);
        amapNaviLocation.setCurStepIndex(locMatchInfo.segmCur);
        amapNaviLocation.setCurLinkIndex(locMatchInfo.linkCur);
        amapNaviLocation.setCurPointIndex(locMatchInfo.posCur);
        amapNaviLocation.setType(type);
        // Match status is 1 when isOnGuideRoad is 1 or 2, else 0; a separate check for 128 sets
        // the location type.
        amapNaviLocation.setMatchStatus(
                locMatchInfo.isOnGuideRoad == 1
                        || locMatchInfo.isOnGuideRoad == 2
                        ? 1 : 0);
        amapNaviLocation.setCoord(new NaviLatLng(latitude, longitude));
        // The time is stamped when the conversion runs, not taken from the engine's fix.
        amapNaviLocation.setTime(System.currentTimeMillis());
        amapNaviLocation.setLocationType(
                locMatchInfo.isOnGuideRoad == 128 ? 1 : 0);
        return amapNaviLocation;
    }

    /**
     * Copies the engine's guidance event into the caller's NaviInfo.
     */
    static void updateNaviInfo(NaviInfo naviInfo, com.autonavi.ae.guide.model.NaviInfo naviInfoEvent) {
        naviInfo.pathID = naviInfoEvent.pathID;
        // The engine's type is shifted by one, so engine type 0 becomes navi type 1; the remaining
        // fields are copied unchanged.
        naviInfo.setNaviType(naviInfoEvent.type + 1);
        naviInfo.setCurrentRoadName(naviInfoEvent.curRoadName);
        naviInfo.setNextRoadName(naviInfoEvent.nextRoadName);
        naviInfo.setPathRetainDistance(naviInfoEvent.routeRemainDist);
        naviInfo.setPathRetainTime(naviInfoEvent.routeRemainTime);
        naviInfo.setCurStepRetainDistance(naviInfoEvent.segmentRemainDist);
        naviInfo.setCurStepRetainTime(naviInfoEvent.segmentRemainTime);
        naviInfo.setCurStep(naviInfoEvent.curSegIdx);
        naviInfo.setCurLink(naviInfoEvent.curLinkIdx);
        naviInfo.setCurPoint(naviInfoEvent.curPointIdx);
        naviInfo.m_Split = naviInfoEvent.split;
        naviInfo.setIconType(naviInfoEvent.maneuverID);
    }

    /**
     * Runs on the worker thread, so conversions and updates of naviInfo, naviLocation and the path
     * map happen in order on one thread. Each case has its own catch, so one bad event does not
     * stop later messages.
     */
    final class ObserverHandler extends Handler {

        ObserverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 3: // 定位更新
                        LocInfo locInfo = (LocInfo) msg.obj;
                        try {
                            // Output location type is 1 when the engine's navi type is 2,
                            // otherwise 2.
                            AMapNaviLocation amapNaviLocation = toNaviLocation(locInfo,
                                    naviEngine.getNaviType() == 2 ? 1 : 2);

                            // Speed is truncated to an int, e.g. 12.9 becomes 12.
                            naviInfo.setCurrentSpeed((int) locInfo.speed);

                            naviLocation = amapNaviLocation;
                            NaviAltitude.setLastLocation(naviLocation);
                            // With navi type 0 the location is kept and recorded for altitude but
                            // not forwarded; the return leaves handleMessage directly.
                            if (naviEngine.getNaviType() == 0) {
                                return;
                            }
                            if (outputHandler != null) {
                                outputHandler.obtainMessage(22,
                                        naviLocation).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorLogger.logError(t, "gObserver", "updateNaviInfo");
                            t.printStackTrace();
                        }
                        break;
                    case 4: // 算路失败
                        CalcRouteInfo calcRouteInfo = (CalcRouteInfo) msg.obj;
                        try {
                            int naviCoreErrorCode = calcRouteInfo.state;
                            int naviType = 3;
                            // State 10000 is a service error: its infoCode string is parsed and
                            // mapped, with failure type 2. States 13 and 19 become codes 19 and
                            // 20, and any other state is used as the code with failure type 3. If
                            // infoCode does not parse, the exception is caught below and nothing
                            // is sent.
                            if (calcRouteInfo.state == 10000) {
                                naviCoreErrorCode = ErrorCodeMapper.mapInfoCode(Integer.parseInt(calcRouteInfo.errorInfo.infoCode));
                                naviType = 2;
                            } else if (calcRouteInfo.state == 13) {
                                naviCoreErrorCode = 19;
                            } else if (calcRouteInfo.state == 19) {
                                naviCoreErrorCode = 20;
                            }

                            AMapCalcRouteResult amapCalcRouteResult = new AMapCalcRouteResult();
                            amapCalcRouteResult.setCalcRouteType(NaviUtils.toCalcRouteType(calcRouteInfo.type));
                            amapCalcRouteResult.setErrorCode(naviCoreErrorCode);
                            amapCalcRouteResult.setErrorDescription(calcRouteInfo.stateText);
                            amapCalcRouteResult.setErrorDetail("原始算路类型为：" + calcRouteInfo.type
                                    + "原始引擎错误码为：" + calcRouteInfo.errorCode
                                    + "开平错误码为：" + calcRouteInfo.state
                                    + "rest服务错误码" + calcRouteInfo.errorInfo.infoCode);

                            ErrorCodeMapper.reportError(calcRouteInfo.errorInfo, naviCoreErrorCode);

                            if (outputHandler != null) {
                                // The result object goes out before the bare error code, so
                                // receivers see them in this order.
                                outputHandler.obtainMessage(41,
                                        amapCalcRouteResult).sendToTarget();
                                outputHandler.obtainMessage(29,
                                        naviCoreErrorCode).sendToTarget();
                            }

                            // Codes 19 and 2 override the failure type to 1 even after state 10000
                            // set 2; e.g. state 13 maps to code 19 and is logged with type 1.
                            if (19 == naviCoreErrorCode || 2 == naviCoreErrorCode) {
                                naviType = 1;
                            }

                            JSONObject object = new JSONObject();
                            object.put("amap_navi_calculation", "0");
                            object.put("amap_navi_calculation_fail_type", String.valueOf(naviType));
                            object.put("amap_navi_calculation_fail_code", String.valueOf(naviCoreErrorCode));
                            // Navi type in the log is 1 when the request mode is 2, else 2.
                            object.put("amap_navi_type", calcRouteInfo.mode == 2 ? "1" : "2");

                            // The failure is logged as an O006 event with calculation 0; case 8
                            // logs success under the same event id with calculation 1.
                            NaviLogEvent event = new NaviLogEvent(context, "navi", "7.5.0", "O006");
                            event.setContent(object.toString());
                            NaviLogUploader.upload(event, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5: // 语音播报
                        int playTTS;
                        SoundInfo soundInfo = (SoundInfo) msg.obj;
                        try {
                            playTTS = soundInfo.type;
                            // Sound type -200 is sent as 4 and every other type as 1, in arg1,
                            // with the text as obj.
                            if (playTTS == -200) {
                                playTTS = 4;
                            } else {
                                playTTS = 1;
                            }

                            if (outputHandler != null) {
                                outputHandler.obtainMessage(17, playTTS,
                                        0, soundInfo.text).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorLogger.logError(t, "gObserver", "onPlayTTS");
                            t.printStackTrace();
                        }
                        break;
                    case 6: // 导航信息更新
                        NaviInfoEvent naviInfoEvent = (NaviInfoEvent) msg.obj;
                        // A null event is dropped before naviEvent is set, so it does not make
                        // sendCurrentState start replaying.
                        if (naviInfoEvent == null) {
                            return;
                        }
                        try {
                            // The same naviInfo and innerNaviInfo instances are updated and sent
                            // each time, so a receiver holding them sees later updates in place
                            // until resetState swaps in new objects.
                            naviEvent = naviInfoEvent;
                            updateNaviInfo(naviInfo, naviInfoEvent);

                            innerNaviInfo.setInnerNaviInfo(naviInfo);

                            if (outputHandler != null) {
                                outputHandler.obtainMessage(1,
                                        naviInfo).sendToTarget();
                                outputHandler.obtainMessage(27,
                                        innerNaviInfo).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorLogger.logError(t, "MyGuideObserver", "onUpdateNaviInfo");
                            t.printStackTrace();
                        }
                        break;
                    case 7: // 导航结束
                        int naviStopType = (int) msg.obj;
                        try {
                            if (naviEngine != null) {
                                // Route ids are reset in the engine before the stop is reported;
                                // the stop type is sent shifted up by one.
                                naviEngine.resetRouteId();
                            }
                            if (outputHandler != null) {
                                outputHandler.obtainMessage(9,
                                        naviStopType + 1).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorLogger.logError(t, "gObserver", "onNaviStop");
                            t.printStackTrace();
                        }
                        break;
                    case 8: // 路线数据更新
                        RouteDataMessage naviPathMessage = (RouteDataMessage) msg.obj;
                        try {
                            // routeStatus serves as the index of the route to select after the
                            // rebuild, while routeCount is what goes to toCalcRouteType.
                            initNaviPaths(naviPathMessage.routeType, naviPathMessage.routeStatus);

                            AMapCalcRouteResult amapCalcRouteResult = new AMapCalcRouteResult();
                            amapCalcRouteResult.setCalcRouteType(NaviUtils.toCalcRouteType(naviPathMessage.routeCount));
                            // routeIds is the array just built by initNaviPaths, or the previous
                            // one if the rebuild returned early.
                            amapCalcRouteResult.setRouteid(routeIds);
                            if (outputHandler != null) {
                                outputHandler.obtainMessage(28,
                                        routeIds).sendToTarget();
                                outputHandler.obtainMessage(40,
                                        amapCalcRouteResult).sendToTarget();
                            }

                            NaviLogEvent event = new NaviLogEvent(context, "navi", "7.5.0", "O006");
                            JSONObject object = new JSONObject();
                            object.put("amap_navi_calculation", "1");
                            // Route type 3 is logged as navi type 1, others as 2.
                            object.put("amap_navi_type", naviPathMessage.routeType == 3 ? "1" : "2");
                            event.setContent(object.toString());
                            NaviLogUploader.upload(event, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 9: // 当前路线切换
                        RouteSelectMessage routeSelectMessage = (RouteSelectMessage) msg.obj;
                        try {
                            // selectPath takes a list index and adds the key offset of 12.
                            selectPath(routeSelectMessage.routeId);
                            if (outputHandler != null) {
                                outputHandler.obtainMessage(43,
                                        routeSelectMessage.routeId).sendToTarget();
                                // Message 61 follows only when the engine marks the route as
                                // selected.
                                if (routeSelectMessage.selected) {
                                    outputHandler.obtainMessage(61).sendToTarget();
                                }
                            }
                        } catch (Throwable t) {
                            ErrorLogger.logError(t, "MyRouteObserver", "onSelectRouteId");
                            t.printStackTrace();
                        }
                        break;
                    case 10: // GPS信号强度
                        int gpsSignalStrength = (int) msg.obj;
                        // Signal strength 1 turns multi-path mode on and any other value turns it
                        // off; message 36 carries whether the strength equals 2.
                        if (naviEngine != null) {
                            naviEngine.setMultiPathMode(gpsSignalStrength == 1);
                        }
                        if (outputHandler != null) {
                            outputHandler.obtainMessage(36, gpsSignalStrength == 2).sendToTarget();
                        }
                        break;
                    case 2:
                    case 1: // 网络请求回调
                        try {
                            GuideResult guideResult = (GuideResult) msg.obj;
                            // A non-null body is reported as status 100 and a null one as status
                            // 6, with the response info string passed through.
                            naviEngine.travelNetworkCallback(guideResult.requestId,
                                    guideResult.responseData != null ? 100 : 6,
                                    guideResult.responseData, guideResult.responseInfo);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds naviPaths and routeIds from the engine's routes of routeType, then selects
     * selectedIndex. It returns early, keeping the old map and ids, when there is no engine or the
     * count is zero or below. The outer loop runs once, since every branch returns. A route that
     * is null or fails part way is still stored under its id as an empty or partly filled
     * NaviPath.
     */
    private synchronized void initNaviPaths(int routeType, int selectedIndex) {
        int[] pathIds;
        while (true) {
            try {
                if (naviEngine == null) {
                    return;
                }
                int travelPathCount = naviEngine.getTravelPathCount(routeType);
                if (travelPathCount <= 0) {
                    return;
                }

                naviPaths.clear();
                pathIds = new int[travelPathCount];
                // routeIds points at the new array before it is filled, so it is complete only
                // once the loop ends.
                routeIds = pathIds;

                int pathIndex = 0;
                while (true) {
                    if (pathIndex >= travelPathCount) {
                        break;
                    }
                    NaviPath naviPath = new NaviPath();
                    TravelRoute route;
                    try {
                        route = naviEngine.getTravelRoute(routeType, pathIndex);
                        if (route != null) {
                            POIInfo originPoiInfo = route.getStartInfo();
                            naviPath.setStartPoint(new NaviLatLng(originPoiInfo.latitude, originPoiInfo.longitude));
                            POIInfo destPoiInfo = route.getEndInfo();
                            naviPath.setEndPoint(new NaviLatLng(destPoiInfo.latitude, destPoiInfo.longitude));
                            naviPath.setPathId(route.getPathID());
                            naviPath.setAllLength(route.getLength());
                            naviPath.setAllTime(route.getTravelTime());
                            naviPath.setStepsCount(route.getSegmentCount());
                            naviPath.setRouteType(routeType);
                            naviPath.setLabels(route.getPathText());
                            naviPath.setTrafficIncident(route.getRouteIncident());
                            List<AMapNaviStep> steps = new ArrayList<>();
                            List<NaviLatLng> trafficLights = new ArrayList<>();
                            List<NaviLatLng> pathCoords = new ArrayList<>();
                            int segmentCount = route.getSegmentCount();
                            int segmentIndex = 0;
                            // The running min starts at Double.MAX_VALUE and the running max at
                            // -Double.MAX_VALUE, so coordinates of either sign are picked up. With
                            // no link points at all, the bounds stay at these sentinel values.
                            double strPosLat = Double.MAX_VALUE;
                            double strPosLon = Double.MAX_VALUE;
                            double endPosLat = -Double.MAX_VALUE;
                            double endPosLon = -Double.MAX_VALUE;
                            int startIndex = 0;
                            while (true) {
                                // Once all segments are done, the collected lists and bounds are
                                // stored, with the running min and max as the LatLngBounds
                                // corners.
                                if (segmentIndex >= segmentCount) {
                                    naviPath.setLightList(trafficLights);
                                    naviPath.setListStep(steps);
                                    naviPath.setList(pathCoords);
                                    naviPath.setMaxCoordForPath(new NaviLatLng(endPosLat, endPosLon));
                                    naviPath.setMinCoordForPath(new NaviLatLng(strPosLat, strPosLon));
                                    naviPath.setCenter(NaviUtils.getCenter(strPosLat, strPosLon, endPosLat, endPosLon));
                                    naviPath.setBounds(new LatLngBounds(new LatLng(strPosLat, strPosLon),
                                            new LatLng(endPosLat, endPosLon)));

                                    List<AMapNaviGuide> amapNaviGuidesList = new ArrayList<>();
                                    // Guide items are fetched by path index then route type, the
                                    // reverse of getTravelRoute's argument order, and wrapped one
                                    // by one.
                                    for (NaviGuideItem naviGuideItem : naviEngine.getTravelNaviGuideList(pathIndex, routeType)) {
                                        amapNaviGuidesList.add(new AMapNaviGuide(naviGuideItem));
                                    }
                                    naviPath.setGuideList(amapNaviGuidesList);

                                    naviPath.setGuideGroups(route.getGuideGroups());
                                    break;
                                }
                                TravelRouteSegment segment = route.getSegment(segmentIndex);
                                AMapNaviStep step = new AMapNaviStep();
                                step.setTime(segment.getTravelTime());
                                step.setIconType(segment.getManeuverIconID());
                                step.setLength(segment.getLength());
                                // startIndex counts points across all segments, so each step's
                                // range indexes pathCoords; e.g. a first step with 3 points spans
                                // 0 to 2 and a next one with 4 spans 3 to 6. A step with no points
                                // gets an end one below its start.
                                step.setStartIndex(startIndex);
                                double[] pointsData = segment.getPoints();
                                List<NaviLatLng> naviLats = new ArrayList<>();
                                if (pointsData != null) {
                                    // Points come as lon, lat pairs; a trailing odd value is
                                    // skipped, e.g. length 5 gives two points.
                                    for (int k = 0; k < pointsData.length - 1; k += 2) {
                                        double lat = pointsData[k + 1];
                                        double lon = pointsData[k];
                                        naviLats.add(new NaviLatLng(lat, lon));
                                        startIndex++;
                                    }
                                }
                                step.setEndIndex(startIndex - 1);
                                step.setCoords(naviLats);
                                // Step points form the path line, while the bounds below come only
                                // from link points.
                                pathCoords.addAll(naviLats);
                                List<AMapNaviLink> naviLinks = new ArrayList<>();
                                for (int j = 0; j < segment.getLinkCount(); j++) {
                                    TravelRouteLink link = segment.getLink(j);
                                    AMapNaviLink naviLink = new AMapNaviLink();
                                    naviLink.setTime(link.getTravelTime());
                                    naviLink.setRoadClass(link.getRoadClass());
                                    naviLink.setRoadName(link.getRoadName());
                                    naviLink.setOwnership(link.getOwnership());
                                    naviLink.setRoadType(link.getRoadType());
                                    naviLink.setTrafficLights(link.hasTrafficLight());
                                    naviLink.setLength(link.getLength());
                                    double[] linkPoints = link.getPoints();
                                    // A link with a light adds its last point, read from the final
                                    // lon, lat pair.
                                    if (link.hasTrafficLight() && linkPoints.length > 1) {
                                        trafficLights.add(new NaviLatLng(linkPoints[linkPoints.length - 1], linkPoints[linkPoints.length - 2]));
                                    }
                                    List<NaviLatLng> pointsOfLink = new ArrayList<>();
                                    for (int k = 0; k < linkPoints.length - 1; k += 2) {
                                        double lat = linkPoints[k + 1];
                                        double lon = linkPoints[k];
                                        pointsOfLink.add(new NaviLatLng(lat, lon));
                                        // Each link point widens the running box; e.g. starting
                                        // from the sentinels, a first point (39.9, 116.4) becomes
                                        // both the min and the max.
                                        double newMaxLat = endPosLat;
                                        if (endPosLat < lat) {
                                            newMaxLat = lat;
                                        }
                                        double newMaxLon = endPosLon;
                                        if (endPosLon < lon) {
                                            newMaxLon = lon;
                                        }
                                        double newMinLat = strPosLat;
                                        if (strPosLat > lat) {
                                            newMinLat = lat;
                                        }
                                        double newMinLon = strPosLon;
                                        if (strPosLon > lon) {
                                            newMinLon = lon;
                                        }

                                        endPosLat = newMaxLat;
                                        endPosLon = newMaxLon;
                                        strPosLat = newMinLat;
                                        strPosLon = newMinLon;
                                    }
                                    naviLink.setCoords(pointsOfLink);
                                    naviLinks.add(naviLink);
                                }
                                step.setLinks(naviLinks);
                                // The step counts lights from the links just set, so this must
                                // come after setLinks.
                                step.setTrafficLightCount(step.getTrafficLightNumber());
                                steps.add(step);
                                segmentIndex++;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        ErrorLogger.logError(t, "rObserver", "initNaviPath1");
                    }

                    // Ids are the list index plus 12, e.g. three routes get 12, 13 and 14;
                    // selectPath relies on this offset.
                    pathIds[pathIndex] = pathIndex + 12;
                    naviPaths.put(pathIds[pathIndex], naviPath);
                    pathIndex++;
                }
                selectPath(selectedIndex);
                return;
            } catch (Throwable ex) {
                ErrorLogger.logError(ex, "MyRouteObserver", "initNaviPath");
                ex.printStackTrace();
                return;
            }
        }
    }

    private void selectPath(int index) {
        // Picks by list index, so index 1 looks up key 13. An index at or above the path count
        // leaves currentPath unchanged; a negative index passes the check but finds no key, so
        // currentPath becomes null.
        if (naviPaths != null && naviPaths.size() > index) {
            currentPath = naviPaths.get(index + 12);
        }
    }

    public final NaviPath getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns the live map, which the worker thread clears and refills on each route data update.
     */
    public final Map<Integer, NaviPath> getNaviPaths() {
        return naviPaths;
    }

    public final int[] getRouteIds() {
        return routeIds;
    }

    public final NaviInfo getNaviInfo() {
        return naviInfo;
    }

    public final AMapNaviLocation getNaviLocation() {
        return naviLocation;
    }

    /**
     * Guides of the selected path, or null when no path is selected.
     */
    public final List<AMapNaviGuide> getGuideList() {
        try {
            if (currentPath != null) {
                return currentPath.getGuideList();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorLogger.logError(t, "AMapNaviCoreTravelObserver", "getNaviGuideList");
        }
        return null;
    }

    /**
     * Replays the latest location and, once a guidance event has arrived since the last reset, the
     * current naviInfo and innerNaviInfo, using the same message codes as live updates.
     */
    public final void sendCurrentState() {
        if (outputHandler == null) {
            return;
        }
        if (naviLocation != null) {
            outputHandler.obtainMessage(22, naviLocation).sendToTarget();
        }
        if (naviEvent != null) {
            outputHandler.obtainMessage(1, naviInfo).sendToTarget();
            outputHandler.obtainMessage(27, innerNaviInfo).sendToTarget();
        }
    }

    public final void onStartNavi() {
        // Starting navigation clears the cached location and guidance info, so values from the
        // previous trip are not replayed.
        resetState();
    }

    /**
     * New objects are created rather than cleared, so instances already sent to the UI handler
     * keep their values; route data is left untouched.
     */
    public final void resetState() {
        naviLocation = null;
        naviEvent = null;
        naviInfo = new NaviInfo();
        innerNaviInfo = new InnerNaviInfo();
    }
}
