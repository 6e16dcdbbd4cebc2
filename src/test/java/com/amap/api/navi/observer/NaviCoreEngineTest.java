/*
 * Drives the engine through route requests, POI lookups, navigation control and settings, checking
 * what reaches the core manager through its recorded calls and what reaches the caller as events.
 * Failed requests show up as event 29 carrying an error code and event 41 carrying an
 * AMapCalcRouteResult.
 */
package com.amap.api.navi.observer;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.CorePoiInfo;
import com.autonavi.amap.navicore.LocalServices;
import com.autonavi.amap.navicore.eyrie.EyrieControl;
import com.autonavi.ae.pos.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NaviCoreEngineTest extends EngineTestBase {

    @Test
    public void startsWithConfigAndTellsInitThenTearsDown() {
        assertEquals("YOUR_AMAP_API_KEY", core.config.appKey);
        assertEquals("00000000", core.config.deviceID);
        assertTrue(core.config.naviPath.endsWith("/AmapSdk/navipath"));
        assertTrue(new java.io.File(core.config.cachePath).isDirectory());

        // Destroying once must raise the static counter by exactly one and send destroy to the
        // core with no arguments.
        int destroyed = EyrieControl.destroyed;
        engine.destroy();
        assertEquals(destroyed + 1, EyrieControl.destroyed);
        assertArrayEquals(new Object[0], core.last("destroy"));
        // With initialisation set to fail, a fresh instance is built and reports event 34 instead
        // of the 32 that setup waits for.
        AMapNaviCoreManager.initSucceeds = false;
        NaviCoreEngine next = NaviCoreEngine.getInstance(RuntimeEnvironment.getApplication());
        assertNotSame(engine, next);
        // Reassigned so stop() destroys this second instance.
        engine = next;
        Caller second = new Caller();
        engine.setCallback(second);
        second.await(34);
    }

    @Test
    public void driveRouteByCoordinates() {
        List<NaviLatLng> ways = new ArrayList<>();
        // Twenty waypoints at latitudes 39.00 to 39.19.
        for (int i = 0; i < 20; i++) {
            ways.add(point(39.0 + i / 100.0, 116.0));
        }
        assertTrue(engine.calculateDriveRoute(Arrays.asList(point(39.90, 116.40), point(39.91, 116.40), point(39.92, 116.41)),
                Arrays.asList(point(31.0, 121.0), point(31.2, 121.4)), ways, 10));
        Object[] args = core.last("calculateDriveRoute");
        // Of several starts and ends only the last of each reaches the core: start 39.92, 116.41
        // and end 31.2, 121.4.
        assertAt((CorePoiInfo) args[0], 39.92, 116.41);
        assertEquals(0f, ((CorePoiInfo) args[0]).startAngle, 0.5f);
        assertAt((CorePoiInfo) args[1], 31.2, 121.4);
        // Only the first 16 waypoints are passed; the last kept is i = 15, latitude 39.0 + 15/100
        // = 39.15.
        assertEquals(16, ((List<?>) args[2]).size());
        assertAt((CorePoiInfo) ((List<?>) args[2]).get(15), 39.15, 116.0);
        assertEquals(10, args[3]);

        // The overload without a start passes null as start and the last point of the list as end.
        assertTrue(engine.calculateDriveRoute(Arrays.asList(point(30.0, 120.0), point(30.5, 120.5)), null, 12));
        args = core.last("calculateDriveRoute");
        assertNull(args[0]);
        assertAt((CorePoiInfo) args[1], 30.5, 120.5);

        // A null start fails with error code 3 in both events; an empty end list fails with code
        // 6, in both overloads.
        assertFalse(engine.calculateDriveRoute(null, Arrays.asList(point(31.0, 121.0)), null, 10));
        assertEquals(3, caller.await(29));
        assertEquals(3, ((AMapCalcRouteResult) caller.await(41)).getErrorCode());
        // Cleared so the next await cannot find the earlier event 29.
        caller.events.clear();
        assertFalse(engine.calculateDriveRoute(Arrays.asList(point(39.9, 116.4)), new ArrayList<NaviLatLng>(), null, 10));
        assertEquals(6, caller.await(29));
        caller.events.clear();
        assertFalse(engine.calculateDriveRoute(new ArrayList<NaviLatLng>(), null, 10));
        assertEquals(6, caller.await(29));
    }

    @Test
    public void driveRouteByPoiIdsSearchesOnceAndComputesLatest() throws Exception {
        try (LocalServices services = poiService()) {
            // Two requests in a row, the first with a lower-case id: only one route is computed,
            // for the later request to Gym C.
            engine.calculateDriveRouteByPoiId("b0ffa", "B0FFB", null, 10);
            engine.calculateDriveRouteByPoiId("B0FFA", "B0FFC", Collections.singletonList("B0FFB"), 10);
            // Gives the earlier request time to reach the core if it were going to, before the
            // calls are counted.
            Thread.sleep(500);
            Object[] args = awaitCall("calculateDriveRoute");
            assertAt((CorePoiInfo) args[1], 30.5, 114.3);
            assertEquals("Gym C", ((CorePoiInfo) args[1]).name);
            int computed = 0;
            for (Object[] call : core.calls) {
                computed += call[0].equals("calculateDriveRoute") ? 1 : 0;
            }
            assertEquals(1, computed);

            // Search count before the next request, to show that it is answered without a new
            // search.
            int searches = services.requests.size();
            core.calls.clear();
            engine.calculateDriveRouteByPoiIdWithoutStart("b0ffc", null, 10);
            args = awaitCall("calculateDriveRoute");
            assertNull(args[0]);
            // The lower-case id comes out upper-case on the core's POI.
            assertEquals("B0FFC", ((CorePoiInfo) args[1]).mid);
            assertEquals(searches, services.requests.size());

            // A start with a name and coordinate is used as given; the pushed data reaches the
            // core unchanged.
            engine.pushDriveRouteWithData(new byte[]{7}, new NaviPoi("here", new LatLng(39.0, 116.0), null),
                    new NaviPoi(null, null, "B0FFB"), null, 10);
            args = awaitCall("pushDriveRoute");
            assertArrayEquals(new byte[]{7}, (byte[]) args[0]);
            assertAt((CorePoiInfo) args[1], 39.0, 116.0);

            // An id the service does not know fails with code 6 and the end-point error text.
            engine.calculateDriveRouteByPoiId("B0FFA", "NOWHERE", null, 10);
            assertEquals(6, caller.await(29));
            assertEquals("终点错误", ((AMapCalcRouteResult) caller.await(41)).getErrorDescription());
        }
    }

    @Test
    public void poiSearchFailureIsMappedAndReported() throws Exception {
        LocalServices services = poiService();
        // Closing the server first makes the search's connection fail.
        services.close();
        engine.calculateDriveRouteByPoiId("B0FFA", "B0FFB", null, 10);
        // That failure is mapped to code 2, a network error description tagged as the POI search,
        // and a detail that names the ConnectException.
        assertEquals(2, caller.await(29));
        AMapCalcRouteResult result = (AMapCalcRouteResult) caller.await(41);
        assertEquals("网络不畅，请稍后重试[POI搜索]", result.getErrorDescription());
        assertTrue(result.getErrorDetail().contains("ConnectException"));
    }

    @Test
    public void bikeAndRideRoutes() throws Exception {
        assertTrue(engine.calculateBikeRoute(point(39.9, 116.4), point(39.95, 116.45)));
        Object[] args = core.last("calculateTravelRoute");
        // Bike routes reach the core as travel type 2 and ride routes as 3.
        assertEquals(2, args[0]);
        assertAt((CorePoiInfo) args[1], 39.9, 116.4);
        assertAt((CorePoiInfo) args[2], 39.95, 116.45);
        assertTrue(engine.calculateRideRoute(point(39.95, 116.45)));
        args = core.last("calculateTravelRoute");
        assertEquals(3, args[0]);
        // Given only an end, the ride route has a null start.
        assertNull(args[1]);
        // A null start fails with code 3, as for drive routes.
        assertFalse(engine.calculateRideRoute(null, point(39.95, 116.45)));
        assertEquals(3, caller.await(29));

        try (LocalServices services = poiService()) {
            core.calls.clear();
            // POI-based travel routes resolve ids through the same service, lower-case ids
            // included.
            engine.calculateRideRoutePoi(new NaviPoi(null, null, "B0FFA"), new NaviPoi(null, null, "b0ffb"), 1000);
            args = awaitCall("calculateTravelRoute");
            assertEquals(3, args[0]);
            assertAt((CorePoiInfo) args[2], 31.2, 121.4);
            core.calls.clear();
            engine.calculateBikeRoutePoi(null, new NaviPoi(null, null, "B0FFC"), 1000);
            args = awaitCall("calculateTravelRoute");
            assertEquals(2, args[0]);
            assertNull(args[1]);
        }
        engine.setNaviType(1);
        // Navi type 1 recalculates as travel type 3 and type 2 as 2.
        assertTrue(engine.reCalculateTravelRoute());
        assertEquals(3, core.last("reCalculateTravelRoute")[0]);
        engine.setNaviType(2);
        engine.reCalculateTravelRoute();
        assertEquals(2, core.last("reCalculateTravelRoute")[0]);
    }

    @Test
    public void navigationControl() {
        assertTrue(engine.startNavi(12));
        // The core gets 11 for route 12 and later 12 for 13, one less than the argument, while
        // getRouteId and event 26 report the argument itself.
        assertEquals(11, core.last("startNavi")[0]);
        assertEquals(12, engine.getRouteId());
        assertEquals(12, caller.await(26));
        // The caller's first event after the start is the network-state report recorded under -1.
        assertEquals(-1, caller.codes().get(0).intValue());
        engine.pauseNavi();
        engine.resumeNavi();
        assertTrue(core.last("pauseNavi") != null && core.last("resumeNavi") != null);
        assertTrue(engine.stopNavi());
        // Stopping resets the route id to -1 and raises event 38.
        assertEquals(-1, engine.getRouteId());
        caller.await(38);

        engine.setNaviType(2);
        engine.startNavi(13);
        // With type 2 the travel start call gets the type as its second argument.
        assertArrayEquals(new Object[]{12, 2}, core.last("startTravelNavi"));
        assertTrue(engine.selectRoute(14));
        assertArrayEquals(new Object[]{2, 2}, core.last("selectedTravelRouteBeforeNavi"));
        engine.setNaviType(0);
        engine.selectRoute(12);
        assertEquals(0, core.last("selectedRouteBeforeNavi")[0]);

        engine.setEmulatorSpeed(5);
        // Emulator speed is clamped: 5 becomes 9 and 200 becomes 120.
        assertEquals(9, core.last("setEmulatorNaviSpeed")[0]);
        engine.setEmulatorSpeed(200);
        assertEquals(120, core.last("setEmulatorNaviSpeed")[0]);
        engine.setGpsWeakInterval(7999);
        // The weak-GPS interval goes in whole seconds, 7999 ms giving 7, and 60000 ms is capped at
        // 15.
        assertEquals(7, core.last("setGPSWeakDetecedInterval")[0]);
        engine.setGpsWeakInterval(60000);
        assertEquals(15, core.last("setGPSWeakDetecedInterval")[0]);

        engine.startAimlessMode(1);
        // Aimless mode sets route id 3; stopping it turns cruise detection off (0) and resets the
        // id to -1.
        assertEquals(3, engine.getRouteId());
        engine.stopAimlessMode();
        assertEquals(0, core.last("setCruiseDetectedMode")[0]);
        assertEquals(-1, engine.getRouteId());

        NaviAltitude.setStrategy(10);
        assertTrue(engine.reCalculateRoute(10));
        assertArrayEquals(new Object[]{10, 12}, core.last("reCalculateDriveRoute"));
        // With the core refusing, recalculation returns false, still calls the core with 13 and 3,
        // and raises code 19.
        core.accepts = false;
        assertFalse(engine.reCalculateRoute(13));
        assertArrayEquals(new Object[]{13, 3}, core.last("reCalculateDriveRoute"));
        assertEquals(19, caller.await(29));
        core.accepts = true;

        // A car with restriction off sends false; setting a plate joins province and number into
        // one car info and turns the restriction back on.
        AMapCarInfo car = new AMapCarInfo();
        car.setRestriction(false);
        engine.setCarInfo(car);
        assertEquals(false, core.last("setETARestriction")[0]);
        engine.setCarNumber("京", "A12345");
        assertEquals("京A12345", ((AMapCarInfo) core.last("setVehicleInfo")[0]).getCarNumber());
        assertEquals(true, core.last("setETARestriction")[0]);

        engine.setBroadcastMode(2);
        engine.setTrafficStatusUpdateEnabled(false);
        engine.setTrafficInfoUpdateEnabled(false);
        engine.setCameraInfoUpdateEnabled(false);
        // Each broadcast switch maps to one core setter with the same value.
        assertEquals(2, core.last("setBroadcastMode")[0]);
        assertEquals(false, core.last("setTMCEnable")[0]);
        assertEquals(false, core.last("setTTSTrafficRadioIsOpen")[0]);
        assertEquals(false, core.last("setTTSCameraIsOpen")[0]);
        assertTrue(engine.playManualBroadcast());
        assertTrue(core.last("playNaviManual") != null);
        assertTrue(engine.readTrafficInfo(1));
        assertEquals(1, core.last("playTRManual")[0]);

        Location fix = new Location("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setSpeed(8f);
        engine.setGpsLocation(2, fix);
        // A GPS fix reaches the core as a LocationInfo marked encrypted with source type 0.
        LocationInfo info = (LocationInfo) core.last("setGpsInfo")[0];
        assertEquals(39.9, info.lat, 0);
        assertTrue(info.isEncrypted);
        assertEquals(0, info.sourType);

        // Expected strategy numbers for four flag combinations; the last, with the first flag off,
        // gives 0.
        assertEquals(12, engine.strategyConvert(true, false, false, false, false));
        assertEquals(18, engine.strategyConvert(true, false, true, true, false));
        assertEquals(20, engine.strategyConvert(true, true, false, false, false));
        assertEquals(0, engine.strategyConvert(false, true, true, false, false));
    }

    @Test
    public void startNaviWithoutCallbackFails() {
        engine.setCallback(null);
        // Without a callback navigation does not start and no route id is set.
        assertFalse(engine.startNavi(12));
        assertEquals(-1, engine.getRouteId());
    }
}
