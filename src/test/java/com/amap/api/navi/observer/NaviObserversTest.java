/*
 * Drives the engine's core and travel observers with hand-built engine data, then checks the
 * events the caller receives, their order and payloads, and the paths, guides and traffic the
 * engine builds from that data. Routes and guides are placed in the shared `core` fixture first,
 * because observer callbacks such as onUpdateCurrentRoute and onUpdateRouteData read them from
 * there. The network tests send requests through LocalServices and poll `core` for the callback
 * the engine gets back. Every event test waits on the last expected event code before it reads the
 * whole event list.
 */
package com.amap.api.navi.observer;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.NaviInfoEvent;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMatchInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.route.Route;
import com.autonavi.ae.route.route.TravelRoute;
import com.autonavi.ae.route.route.TravelRouteLink;
import com.autonavi.ae.route.route.TravelRouteSegment;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;
import com.autonavi.amap.navicore.AMapNaviCoreTravelObserver;
import com.autonavi.amap.navicore.LocalServices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NaviObserversTest extends EngineTestBase {

    /** Two segments; the second link has a traffic light and slow traffic. */
    static <T extends TravelRoute> T route(T route, long id) {
        // Fills a fresh route in place and returns it typed as given, so the same builder serves
        // both Route and TravelRoute; pathID is what getPathId() later reports.
        route.pathID = id;
        route.length = 1200;
        route.startInfo.latitude = 39.90;
        route.startInfo.longitude = 116.40;
        route.endInfo.latitude = 39.92;
        route.endInfo.longitude = 116.42;
        for (int s = 0; s < 2; s++) {
            TravelRouteSegment segment = new TravelRouteSegment();
            // Points are longitude then latitude pairs: segment 0 is (116.40, 39.90) to (116.41,
            // 39.91), segment 1 is (116.41, 39.91) to (116.42, 39.92), so a built path has 4
            // coordinates with latitudes from 39.90 to 39.92.
            segment.points = new double[]{116.40 + s / 100.0, 39.90 + s / 100.0, 116.41 + s / 100.0, 39.91 + s / 100.0};
            TravelRouteLink link = new TravelRouteLink();
            // Each segment has one link sharing the segment's points, so link and segment geometry
            // coincide.
            link.points = segment.points;
            link.roadName = "Road " + s;
            link.trafficLight = s == 1;
            // Gives link 0 status 1 and link 1 status 2, which getTrafficStatuses(0, 0) reports in
            // that order.
            link.trafficStatus = s + 1;
            link.length = 600;
            segment.links.add(link);
            route.segments.add(segment);
        }
        return route;
    }

    static LocInfo location(double lat, double lng) {
        LocInfo info = new LocInfo();
        LocMatchInfo match = new LocMatchInfo();
        // Degrees become integer units of 1/3600000 degree: 39.9 gives 143640000 and 116.4 gives
        // 419040000, both within int range, and the location event turns them back into 39.9 to
        // within 1e-6.
        match.stPos.lat = (int) Math.round(lat * 3600000);
        match.stPos.lon = (int) Math.round(lng * 3600000);
        match.course = 90f;
        // A single match that is on the guide road; the resulting location reports match status 1.
        match.isOnGuideRoad = 1;
        info.MatchInfos = new LocMatchInfo[]{match};
        info.speed = 12f;
        return info;
    }

    static SoundInfo sound(int type, String text) {
        SoundInfo sound = new SoundInfo();
        sound.type = type;
        sound.text = text;
        return sound;
    }

    @Test
    public void drivingEventsReachCallerInEngineOrder() {
        // Both routes must be in `core` before any callback, since the observer builds paths from
        // `core.routes` when it handles them.
        core.routes.add(route(new Route(), 1));
        Route second = route(new Route(), 2);
        NaviGuideItem guide = new NaviGuideItem();
        guide.name = "Turn left";
        // Only the second route carries a guide item, so getNaviGuideList() naming "Turn left"
        // shows that the selected path is route 2.
        second.guideItems.add(guide);
        core.routes.add(second);
        AMapNaviCoreObserver observer = core.coreObserver;
        // The calls below run in a fixed order; the expected code list further down mirrors that
        // order.
        observer.onLocInfoUpdate(location(39.9, 116.4));
        com.autonavi.ae.guide.model.NaviInfo info = new com.autonavi.ae.guide.model.NaviInfo();
        info.curRoadName = "Road 0";
        info.routeRemainDist = 900;
        info.type = 0;
        // One NaviInfo update yields three caller events (1, 27 and EXIT_DIRECTION), the first two
        // carrying the road name and the remaining distance 900.
        observer.onUpdateNaviInfo(new com.autonavi.ae.guide.model.NaviInfo[]{info}, new ExitDirectionInfo(), null);
        // The second field of the TTS event is derived from the sound type: -200 here yields 4,
        // while type 3 in the travel test yields 1.
        observer.onPlayTTS(sound(-200, "前方路口左转"));
        observer.onShowNaviLaneInfo(new LaneInfo());
        observer.onUpdateNotMutiRouteData(0, 1, 2, "");
        observer.onUpdateCurrentRoute(1, false);
        observer.onUpdateGPSSignalStrength(2);
        observer.onNaviStop(0);
        CalcRouteInfo failure = new CalcRouteInfo();
        failure.state = 10000;
        failure.errorInfo.infoCode = "10001";
        observer.onNewRouteError(failure);

        // Event 29 comes from onNewRouteError, the last call, so waiting for it first means
        // codes() holds the full sequence; its payload is 13 for state 10000 with info code
        // "10001".
        assertEquals(13, caller.await(29));
        assertEquals(Arrays.asList(22, 1, 27, UiHandler.EXIT_DIRECTION, 17, UiHandler.SHOW_LANE, 28, 40, 43, 36, 9, 41, 29),
                caller.codes());
        AMapNaviLocation location = (AMapNaviLocation) caller.await(22);
        assertEquals(39.9, location.getCoord().getLatitude(), 1e-6);
        assertEquals(1, location.getMatchStatus());
        assertEquals("Road 0", ((NaviInfo) caller.await(1)).getCurrentRoadName());
        assertEquals(900, ((InnerNaviInfo) caller.await(27)).getNaviInfo().getPathRetainDistance());
        assertEquals("前方路口左转", caller.await(17));
        // Index 4 is the TTS event (code 17), whose second field is 4 for sound type -200.
        assertEquals(4, caller.events.get(4)[1]);
        // Event 28 carries the route IDs 12 and 13, the same array getAllRouteID() returns, and
        // distinct from the pathIDs 1 and 2.
        assertArrayEquals(new int[]{12, 13}, (int[]) caller.await(28));
        assertEquals(true, caller.await(36));
        assertEquals(1, caller.await(9));

        // After onUpdateCurrentRoute(1, false) the current path is route 2, the one with the guide
        // item.
        assertArrayEquals(new int[]{12, 13}, engine.getAllRouteID());
        assertEquals(2, engine.getMultipleNaviPathsCalculated().size());
        AMapNaviPath current = engine.getCurrentNaviPath();
        assertEquals(2, current.getPathId());
        assertEquals("Turn left", engine.getNaviGuideList().get(0).getName());
        // Two segments of two points give 4 coordinates; only link 1 has a light, so one light;
        // step 1 spans coordinates 2 to 3, so its end index is 3.
        assertEquals(4, current.getCoordList().size());
        assertEquals(1, current.getLightList().size());
        assertEquals(3, current.getSteps().get(1).getEndIndex());
        assertEquals(Arrays.asList(1, 2), Arrays.asList(engine.getTrafficStatuses(0, 0).get(0).getStatus(),
                engine.getTrafficStatuses(0, 0).get(1).getStatus()));
        assertEquals("Road 0", engine.getNaviInfo().getCurrentRoadName());

        // resetNavi clears the current path; clearing the events lets the next await(40) match
        // only the new route selection.
        engine.resetNavi();
        assertNull(engine.getCurrentNaviPath());
        caller.events.clear();
        // With the flag true the same index selects the route whose pathID is 1.
        observer.onUpdateCurrentRoute(1, true);
        caller.await(40);
        assertEquals(1, engine.getCurrentNaviPath().getPathId());
        // Changing the status in `core` shows the engine re-reads traffic from the core route:
        // zeroing the last update time before updateTrafficStatus lets the new status 3 reach
        // getTrafficStatuses.
        core.routes.get(0).segments.get(0).links.get(0).trafficStatus = 3;
        engine.setLastTrafficUpdateTime(0);
        engine.updateTrafficStatus();
        caller.await(UiHandler.TRAFFIC_STATUS);
        assertEquals(3, engine.getTrafficStatuses(0, 0).get(0).getStatus());
    }

    @Test
    public void travelEventsBuildPathsAndReachCaller() throws Exception {
        // The local service's /log URL is set as the log_url setting so the engine's log posts
        // land in services.logs; try-with-resources closes the server at the end.
        try (LocalServices services = new LocalServices()) {
            setting("log_url", services.url("/log"));
            // Travel routes and guides are both keyed by 3, the first argument later passed to
            // onUpdateRouteData.
            core.travelRoutes.put(3, Collections.singletonList((TravelRoute) route(new TravelRoute(), 7)));
            NaviGuideItem guide = new NaviGuideItem();
            guide.name = "Go straight";
            core.travelGuides.put(3, Collections.singletonList(new NaviGuideItem[]{guide}));
            AMapNaviCoreTravelObserver observer = core.travelObserver;
            // Switching to navi type 1 before any travel callback; a travel NaviInfoEvent of type
            // 1 then reaches the caller as a NaviInfo whose getNaviType() is 2.
            engine.setNaviType(1);
            observer.onLocInfoUpdate(location(39.91, 116.41));
            observer.onUpdateRouteData(3, 0, 0);
            observer.onUpdateCurrentRoute(0, true);
            NaviInfoEvent event = new NaviInfoEvent();
            event.nextRoadName = "Road 1";
            event.type = 1;
            observer.onUpdateTravelNaviInfo(event);
            observer.onPlayTTS(sound(3, "直行"));
            observer.onUpdateGPSSignalStrength(1);
            observer.onNaviStop(1);
            CalcRouteInfo failure = new CalcRouteInfo();
            failure.state = 13;
            observer.onNewRouteError(failure);

            // Twelve events are expected here; route error state 13 yields payload 19.
            assertEquals(19, caller.await(29));
            assertEquals(Arrays.asList(22, 28, 40, 43, 61, 1, 27, 17, 36, 9, 41, 29), caller.codes());
            assertEquals(39.91, ((AMapNaviLocation) caller.await(22)).getCoord().getLatitude(), 1e-6);
            // The calculation result lists the single route ID 12.
            assertArrayEquals(new int[]{12}, ((AMapCalcRouteResult) caller.await(40)).getRouteid());
            assertEquals(2, ((NaviInfo) caller.await(1)).getNaviType());
            // Index 7 is the TTS event, whose second field is 1 for sound type 3.
            assertEquals(1, caller.events.get(7)[1]);
            // GPS strength 1 gives false here, where strength 2 gave true in the driving test.
            assertEquals(false, caller.await(36));
            assertTrue(engine.getMultiPathMode());
            assertEquals(2, caller.await(9));

            AMapNaviPath path = engine.getCurrentNaviPath();
            assertEquals(7, path.getPathId());
            assertEquals("Go straight", engine.getNaviGuideList().get(0).getName());
            // Bounds come from the travel route's points: latitudes 39.90 to 39.92, and the one
            // light sits at link 1's last point, latitude 39.92.
            assertEquals(39.9, path.getMinCoordForPath().getLatitude(), 1e-9);
            assertEquals(39.92, path.getMaxCoordForPath().getLatitude(), 1e-9);
            assertEquals(39.92, path.getLightList().get(0).getLatitude(), 1e-9);
            assertArrayEquals(new int[]{12}, engine.getAllRouteID());

            // Log posts arrive asynchronously, so this polls every 20 ms for up to 5 s until two
            // logs are in, then checks one of them names the calculation.
            for (int i = 0; i < 250 && services.logs.size() < 2; i++) {
                Thread.sleep(20);
            }
            assertTrue(services.logs.toString().contains("amap_navi_calculation"));
        }
    }

    /** A ride west of Greenwich: the travel path's bounds come out as a driving path's would. */
    @Test
    public void travelPathBoundsWithNegativeLongitudes() {
        // One segment from (-122.4200, 37.7700) to (-122.4140, 37.7780), longitude first.
        TravelRoute route = new TravelRoute();
        TravelRouteSegment segment = new TravelRouteSegment();
        TravelRouteLink link = new TravelRouteLink();
        link.points = segment.points = new double[]{-122.4200, 37.7700, -122.4140, 37.7780};
        segment.links.add(link);
        route.segments.add(segment);
        core.travelRoutes.put(3, Collections.singletonList(route));
        engine.setNaviType(1);
        core.travelObserver.onUpdateRouteData(3, 0, 0);
        caller.await(40);
        AMapNaviPath path = engine.getCurrentNaviPath();
        // The maximum corner takes the larger value on each axis, so the less negative longitude
        // -122.414 wins.
        assertEquals(37.778, path.getMaxCoordForPath().getLatitude(), 1e-9);
        assertEquals(-122.414, path.getMaxCoordForPath().getLongitude(), 1e-9);
        // The centre is the midpoint of the bounds: (37.770 + 37.778) / 2 = 37.774 and (-122.420 +
        // -122.414) / 2 = -122.417.
        assertEquals(37.774, path.getCenter().getLatitude(), 1e-9);
        assertEquals(-122.417, path.getCenter().getLongitude(), 1e-9);
    }

    /**
     * Polls every 20 ms for up to 5 s until `core` has recorded a call of that name, and returns
     * that call's arguments, or null if none came in time.
     */
    private Object[] awaitNetwork(String name) throws InterruptedException {
        for (int i = 0; i < 250 && core.last(name) == null; i++) {
            Thread.sleep(20);
        }
        return core.last(name);
    }

    @Test
    public void networkRequestsGoOverHttpAndBackToEngine() throws Exception {
        try (LocalServices services = new LocalServices()) {
            byte[] body = "{\"route\":1}".getBytes(StandardCharsets.UTF_8);
            // The first argument true asks for the answer to be returned; back holds the request
            // id 7, status 100, the answer body, the HTTP code "200" and no packet.
            core.coreObserver.onRequestSend(true, 1, 7, body, services.url(""), "/route");
            Object[] back = awaitNetwork("networkCallback");
            assertEquals(7, back[0]);
            assertEquals(100, back[1]);
            assertEquals("answer:1.0\n{\"route\":1}", new String((byte[]) back[2], StandardCharsets.UTF_8));
            assertEquals("200", back[3]);
            assertNull(back[4]);

            // Clearing the recorded calls makes awaitNetwork wait for this request's callback
            // instead of returning the previous one.
            core.calls.clear();
            // Type 3 with an infocode body makes the callback's fifth argument a JSON packet whose
            // status is the HTTP status 200.
            core.coreObserver.onRequestSend(true, 3, 8, "{\"infocode\":10000,\"info\":\"OK\"}".getBytes(StandardCharsets.UTF_8),
                    services.url(""), "/route");
            JSONObject packet = new JSONObject(new String((byte[]) awaitNetwork("networkCallback")[4], StandardCharsets.UTF_8));
            assertEquals(200, packet.getInt("status"));

            core.calls.clear();
            // A false first argument yields an answer body without the version line, and the
            // request goes out with key, scode and ts query parameters, which the request line
            // check below confirms.
            core.coreObserver.onRequestSend(false, 2, 9, body, services.url(""), "/guide");
            assertEquals("answer:{\"route\":1}", new String((byte[]) awaitNetwork("networkCallback")[2], StandardCharsets.UTF_8));
            String signed = services.requests.get(services.requests.size() - 1);
            assertTrue(signed, signed.startsWith("POST /guide?key=YOUR_AMAP_API_KEY&scode=") && signed.contains("&ts="));

            // Two travel requests with the same path go out; only one POST /ride reaches the
            // server, the callback carries id 11 with status 100, and start and end come through
            // as query parameters.
            core.travelObserver.onRequestSend(false, 3, 10, body, services.url(""), "/ride", "A", "B");
            core.travelObserver.onRequestSend(true, 3, 11, body, services.url(""), "/ride", "A", "B");
            back = awaitNetwork("travelNetworkCallback");
            assertEquals(11, back[0]);
            assertEquals(100, back[1]);
            assertTrue(services.requests.contains("POST /ride?end=B&start=A"));
            int rides = 0;
            for (String request : services.requests) {
                rides += request.startsWith("POST /ride") ? 1 : 0;
            }
            assertEquals(1, rides);
        }
        core.calls.clear();
        // This runs after the local service has closed; the failed request still calls back with
        // its id 12, code 6 and a null body.
        core.coreObserver.onRequestSend(false, 1, 12, new byte[]{1}, "http://localhost:9", "/guide");
        Object[] failed = awaitNetwork("networkCallback");
        assertEquals(12, failed[0]);
        assertEquals(6, failed[1]);
        assertNull(failed[2]);
    }

    @Test
    public void readsEngineFilesFromAssets() {
        // readResourceFile returns the named asset's bytes, and null for a name with no such
        // asset.
        String config = new String(core.coreObserver.readResourceFile("GNaviConfig.xml"), StandardCharsets.UTF_8);
        assertTrue(config.contains("<GNaviConfig />"));
        assertNull(core.coreObserver.readResourceFile("missing.dat"));
    }
}
