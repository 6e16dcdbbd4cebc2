/*
 * Starts the navigation engine singleton before each test with a recording caller, waits for its
 * event 32 and clears the log so tests see only their own events, then destroys it after. Events
 * are read back with Caller.await, core calls with awaitCall, and poiService serves three test
 * POIs whose address is written into the engine's shared preferences.
 */
package com.amap.api.navi.observer;

import android.content.Context;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.CorePoiInfo;
import com.autonavi.amap.navicore.LocalServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation engine started as its caller starts it, with the caller that keeps its events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    /** The engine's caller: keeps each event as {what, arg1, obj}. */
    static class Caller implements NaviCallback {
        /**
         * Synchronized because the engine may report from other threads; iteration still takes the
         * list's lock, as await and codes do.
         */
        final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

        @Override
        public float getBearing(double latitude, double longitude) {
            return 0.1111F;
        }

        @Override
        public void onCarNetworkStateChanged(boolean enabled) {
            // Network changes go in under code -1 so they share the log with engine events.
            events.add(new Object[]{-1, enabled ? 1 : 0, null});
        }

        @Override
        public void onNaviEvent(int what, int arg1, Object obj) {
            events.add(new Object[]{what, arg1, obj});
        }

        /** The object of the first event with that code, waiting for it. */
        Object await(int what) {
            // Up to 250 rounds, each idling the main looper for 20 ms of Robolectric time and
            // sleeping 10 ms, about 2.5 s of real time in all; main-thread posts run only when the
            // looper is idled.
            for (int i = 0; i < 250; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                synchronized (events) {
                    for (Object[] event : events) {
                        // Returns the first match, so an earlier event with the same code wins
                        // unless the log was cleared.
                        if ((Integer) event[0] == what) {
                            return event[2];
                        }
                    }
                }
            }
            throw new AssertionError("no event " + what + " in " + codes());
        }

        List<Integer> codes() {
            List<Integer> codes = new ArrayList<>();
            synchronized (events) {
                for (Object[] event : events) {
                    codes.add((Integer) event[0]);
                }
            }
            return codes;
        }
    }

    NaviCoreEngine engine;
    AMapNaviCoreManager core;
    final Caller caller = new Caller();

    @Before
    public void start() {
        engine = NaviCoreEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setCallback(caller);
        core = engine.getCoreManager();
        caller.await(32);
        caller.events.clear();
    }

    @After
    public void stop() {
        engine.destroy();
        // Reset because a test turns initialisation failure on and the static flag would carry
        // into later tests.
        AMapNaviCoreManager.initSucceeds = true;
    }

    static NaviLatLng point(double lat, double lng) {
        return new NaviLatLng(lat, lng);
    }

    static void assertAt(CorePoiInfo poi, double lat, double lng) {
        assertEquals(lat, poi.locPoint.getLatitude(), 1e-9);
        assertEquals(lng, poi.locPoint.getLongitude(), 1e-9);
    }

    LocalServices poiService() throws Exception {
        LocalServices services = new LocalServices();
        services.addPoi("B0FFA", "Gym A", 39.9, 116.4);
        services.addPoi("B0FFB", "Gym B", 31.2, 121.4);
        services.addPoi("B0FFC", "Gym C", 30.5, 114.3);
        // commit writes at once, so the engine sees the URL by the time a test searches.
        setting("poi_url", services.url("/poi"));
        return services;
    }

    static void setting(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("amap_navi", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    Object[] awaitCall(String name) throws InterruptedException {
        // Polls for up to 250 × 20 ms, about 5 s, and returns null if the call never came.
        for (int i = 0; i < 250 && core.last(name) == null; i++) {
            Thread.sleep(20);
        }
        return core.last(name);
    }
}
