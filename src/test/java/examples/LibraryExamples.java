/*
 * Runs three examples that print their outcomes instead of asserting them. srpPairing does one
 * full exchange between SrpServer and SrpClientSession. navigation gives NaviCoreEngine a callback
 * and asks it for a drive route. It then has the core manager report a route through its observer
 * and waits on the main looper for event 40 before reading the route and starting navigation.
 * logging mirrors logcat to standard output and prints what LogUtil kept.
 */
package examples;

import android.os.Looper;
import android.util.Log;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.observer.NaviCallback;
import com.amap.api.navi.observer.NaviCoreEngine;
import com.autonavi.ae.route.route.Route;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.CorePoiInfo;
import com.hpplay.sdk.source.protocol.auth.srp.SrpClientSession;
import com.hpplay.sdk.source.protocol.auth.srp.SrpServer;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6Exception;
import com.tencent.bugly.crashreport.LogRecorder;
import com.tencent.bugly.crashreport.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A short caller of each bundled part, run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExamples {

    @Test
    public void srpPairing() throws SRP6Exception {
        SrpServer server = new SrpServer("tv-42", "1234");
        SrpClientSession client = new SrpClientSession();
        // The order is step1, step2, the server's verify, then step3, the same sequence the client
        // tests use.
        client.step1("tv-42", "1234");
        SRP6ClientCredentials credentials = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        BigInteger m2 = server.verify(credentials.A, credentials.M1);
        client.step3(m2);
        // getState after step3 shows where the client session ended, and the key comparison shows
        // both sides hold the same K.
        System.out.println("SRP: server accepts M1: " + (m2 != null) + ", client after M2: " + client.getState()
                + ", same K: " + Arrays.equals(server.key, client.getSessionKeyHash()));
    }

    @Test
    public void navigation() throws Exception {
        final List<Integer> events = new ArrayList<>();
        NaviCoreEngine engine = NaviCoreEngine.getInstance(RuntimeEnvironment.getApplication());
        // Every event the engine reports arrives in onNaviEvent; only its code is collected.
        engine.setCallback(new NaviCallback() {
            public float getBearing(double latitude, double longitude) {
                return 0.1111F; // no heading known
            }

            public void onCarNetworkStateChanged(boolean enabled) {
            }

            public void onNaviEvent(int what, int arg1, Object obj) {
                events.add(what);
            }
        });
        engine.calculateDriveRoute(Arrays.asList(new NaviLatLng(39.90, 116.40)),
                Arrays.asList(new NaviLatLng(39.92, 116.42)), null, 10);
        AMapNaviCoreManager core = engine.getCoreManager();
        System.out.println("Navigation: the engine was asked for a route to "
                + ((CorePoiInfo) core.last("calculateDriveRoute")[1]).locPoint);

        // The engine (a stand-in here) has calculated a route and tells its observer.
        Route route = new Route();
        // The 2800 set here is what getAllLength later reports, in metres.
        route.length = 2800;
        core.routes.add(route);
        // Calling the observer directly takes the place of the engine's own notice that a route is
        // ready.
        core.coreObserver.onUpdateNotMutiRouteData(0, 0, 1, "");
        // Polls up to 100 rounds of 20 ms for the event code 40, running main-looper tasks between
        // sleeps.
        for (int i = 0; i < 100 && !events.contains(40); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Navigation: route ids " + Arrays.toString(engine.getAllRouteID()) + ", length "
                + engine.getCurrentNaviPath().getAllLength() + " m, started: " + engine.startNavi(12));
        // Drains tasks that startNavi posted so their events are in the list before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Navigation: the caller got events " + events);
        engine.destroy();
    }

    @Test
    public void logging() {
        // Mirrors everything sent to logcat onto standard output.
        ShadowLog.stream = System.out; // logcat
        com.tencent.bugly.BuglyDebug.enabled = true;
        // At INFO the debug line is left out of the record, while warn and error are kept.
        LogUtil.setLogLevel(Log.INFO);
        LogUtil.debug("example", "below the level: to logcat, not kept");
        LogUtil.warn("example", "kept");
        LogUtil.errorWithThrowable("example", "failed", new IllegalStateException("boom"));
        // The record is static, so it also holds lines logged earlier in the same JVM.
        System.out.println("LogUtil record: " + LogRecorder.getRecord());
    }
}
