/*
 * Exercises the drawing side of the navigation UI: a RouteOverlay subclass built over a hand-made
 * path, a NaviPanel attached to the route activity, ColorQuad colour and animation state, and
 * DataPacket serialisation. The overlay tests build an AMapNaviPath from steps and links, call
 * clearRoutePoints and then updateTraffic to draw, and inspect the resulting polyline options,
 * textures, markers and visibility. Private fields are reached by reflection where the class
 * offers no setter or getter.
 */
package com.amap.api.navi.observer;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.mapcore.animation.GLAlphaAnimation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouteOverlayTest {

    /** A caller's overlay, as callers extend the base. */
    static class CallerOverlay extends RouteOverlay {
        /**
         * Set when destroy() calls the overridable removeOverlays hook.
         */
        boolean removed;

        CallerOverlay(AMap map, AMapNaviPath path) {
            super(map, path, RuntimeEnvironment.getApplication());
        }

        @Override
        protected void removeOverlays() {
            removed = true;
        }
    }

    /**
     * Coordinates are given as latitude then longitude pairs; an odd count would read past the
     * array.
     */
    private static AMapNaviLink link(String name, int roadClass, int status, double... latLngs) {
        AMapNaviLink link = new AMapNaviLink();
        link.setRoadName(name);
        link.setRoadClass(roadClass);
        link.setTrafficStatus(status);
        for (int i = 0; i < latLngs.length; i += 2) {
            link.getCoords().add(new NaviLatLng(latLngs[i], latLngs[i + 1]));
        }
        return link;
    }

    /** An internal road to the route, then a free and a jammed link. */
    private static AMapNaviPath path() {
        AMapNaviStep step = new AMapNaviStep();
        // Link 0 has road class 10 and is left out of the route line, so the line starts at
        // 39.901, where link 1 begins.
        step.setLinks(Arrays.asList(link("内部道路", 10, 0, 39.900, 116.400, 39.901, 116.400),
                link("Road A", 1, 1, 39.901, 116.400, 39.902, 116.401, 39.903, 116.402),
                link("Road B", 1, 3, 39.903, 116.402, 39.904, 116.403, 39.905, 116.404)));
        // The step's own coordinates are Road A's, while its links span all three roads.
        step.setCoords(step.getLinks().get(1).getCoords());
        AMapNaviPath path = new AMapNaviPath();
        path.setStartPoint(new NaviLatLng(39.900, 116.400));
        path.setSteps(Collections.singletonList(step));
        // One limit info, which shows up as one marker once the route is fully displayed.
        path.setLimitInfos(new ArrayList<AMapNaviLimitInfo>(Collections.singletonList(new AMapNaviLimitInfo())));
        return path;
    }

    @Test
    public void routeLinesTexturesDisplayStateAndDestroy() throws Exception {
        AMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        AMapNaviPath path = path();
        // a foot point under 1000 m from the start leaves the whole route solid
        Field foot = AMapNaviPath.class.getDeclaredField("carToFootPoint");
        foot.setAccessible(true);
        // carToFootPoint has no setter, so it is set by reflection before the overlay is built.
        foot.set(path, new NaviLatLng(39.902, 116.401));
        CallerOverlay overlay = new CallerOverlay(map, path);
        // Drawing is clearRoutePoints then updateTraffic; the single empty traffic status leaves
        // each link's own status to pick the texture.
        overlay.clearRoutePoints();
        AMapTrafficStatus status = new AMapTrafficStatus();
        overlay.updateTraffic(Collections.singletonList(status));
        List<LatLng> points = overlay.routeLineOptions.getPoints();
        assertEquals(new LatLng(39.901, 116.400), points.get(0));
        assertEquals(new LatLng(39.905, 116.404), points.get(points.size() - 1));
        // Road A's 3 points and Road B's 3 share one point, giving 5 points and 4 segments.
        assertEquals(5, points.size());
        // Main textures follow each link's status (1 for Road A, 3 for Road B); the alternative
        // line uses status plus 6, giving 7 and 9.
        assertEquals(Arrays.asList(1, 1, 3, 3), overlay.routeLineOptions.getCustomTextureIndex());
        assertEquals(Arrays.asList(7, 7, 9, 9), overlay.routeLineOptionsAlt.getCustomTextureIndex());

        // The dotted line joins the path's start (39.900, 116.400) to where the drawn route begins
        // (39.901, 116.400), covering the skipped internal road.
        overlay.drawCarToFootLine(map, path);
        assertEquals(Arrays.asList(new LatLng(39.900, 116.400), new LatLng(39.901, 116.400)),
                overlay.mainDottedLine.getPoints());
        assertEquals(4, overlay.getPolylineIds().size());

        // At 0.5 the selected line is hidden, the alternative and unselected lines are shown, and
        // no limit markers are placed; at 1.0 this flips and the one limit marker appears.
        overlay.setDisplayState(0.5f);
        assertFalse(overlay.routeLine.isVisible());
        assertTrue(overlay.routeLineAlt.isVisible());
        assertTrue(overlay.mainUnselectedLine.isVisible());
        assertTrue(overlay.limitOverlay.getMarkers().isEmpty());
        overlay.setDisplayState(1.0f);
        assertTrue(overlay.routeLine.isVisible());
        assertFalse(overlay.mainUnselectedLine.isVisible());
        assertEquals(1, overlay.limitOverlay.getMarkers().size());

        // The z-index reaches both the route line and the dotted line.
        overlay.setZIndex(5);
        assertEquals(5f, overlay.routeLine.getZIndex(), 0f);
        assertEquals(5f, overlay.mainDottedLine.getZIndex(), 0f);

        // destroy calls removeOverlays, sets destroyed, clears the limit markers and leaves 2
        // polyline ids registered.
        overlay.destroy();
        assertTrue(overlay.removed);
        assertTrue(overlay.destroyed);
        assertTrue(overlay.limitOverlay.getMarkers().isEmpty());
        assertEquals(2, overlay.getPolylineIds().size());
    }

    private static AMapNaviStep step(AMapNaviLink link, int linkType) {
        // The link type is set before wrapping, and the step's coordinates are the link's, so each
        // step is exactly one link.
        link.setLinkType(linkType);
        AMapNaviStep step = new AMapNaviStep();
        step.setLinks(Collections.singletonList(link));
        step.setCoords(link.getCoords());
        return step;
    }

    /** A road, two ferry steps in a row, a road: each segment keeps its texture, one ferry marker. */
    @Test
    public void ferryStepsKeepTexturesAlignedAndShareOneMarker() {
        AMapNaviPath path = new AMapNaviPath();
        path.setSteps(Arrays.asList(
                step(link("Road A", 1, 3, 29.9000, 122.1000, 29.9010, 122.1010, 29.9020, 122.1020), 0),
                step(link("Ferry", 1, 0, 29.9020, 122.1020, 29.9100, 122.1100), 1),
                step(link("Ferry", 1, 0, 29.9100, 122.1100, 29.9200, 122.1200), 1),
                step(link("Road B", 1, 3, 29.9200, 122.1200, 29.9210, 122.1210), 0)));
        CallerOverlay overlay = new CallerOverlay(new MapView(RuntimeEnvironment.getApplication()).getMap(), path);
        overlay.clearRoutePoints();
        overlay.updateTraffic(Collections.singletonList(new AMapTrafficStatus()));
        // Road A gives 3 points and each following step adds one new point, as it shares its first
        // point with the previous step's last: 3 + 1 + 1 + 1 = 6.
        assertEquals(6, overlay.routeLineOptions.getPoints().size());
        // Segments map to steps as 2, 1, 1, 1: road texture 3, ferry texture 5, and 9 and 11 on
        // the alternative line.
        assertEquals(Arrays.asList(3, 3, 5, 5, 3), overlay.routeLineOptions.getCustomTextureIndex());
        assertEquals(Arrays.asList(9, 9, 11, 11, 9), overlay.routeLineOptionsAlt.getCustomTextureIndex());
        // Two consecutive ferry steps produce one ferry marker, not one each.
        assertEquals(1, overlay.ferryMarkers.size());

        // a traffic update draws the line and its one ferry marker again
        overlay.clearRoutePoints();
        // Redrawing after clearRoutePoints keeps 6 points and one ferry marker, so points and
        // markers are replaced rather than added.
        overlay.updateTraffic(Collections.singletonList(new AMapTrafficStatus()));
        assertEquals(6, overlay.routeLineOptions.getPoints().size());
        assertEquals(1, overlay.ferryMarkers.size());
    }

    @Test
    public void panelAttachesToRouteScreen() {
        AmapRouteActivity activity = Robolectric.buildActivity(AmapRouteActivity.class).setup().get();
        // A panel whose hooks do nothing is enough to check what attach itself does to the
        // activity.
        NaviPanel panel = new NaviPanel() {
            public void onInit() {
            }

            public View createView() {
                return null;
            }

            public void bindData() {
            }

            public void onClick(View v) {
            }
        };
        panel.attach(new Bundle(), activity);
        // Attaching sets FLAG_KEEP_SCREEN_ON on the activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // 10.9 dp comes back as 10, so the fractional part is dropped rather than rounded up at
        // this density.
        assertEquals(10, panel.dpToPx(10.9f));
    }

    @Test
    public void colorQuadColourAndAnimation() throws Exception {
        ColorQuad quad = new ColorQuad();
        // Arguments are red, green, blue, alpha in 0 to 255 and are stored as fractions: 128 / 255
        // is about 0.502 and 51 / 255 is 0.2.
        quad.setColor(128, 0, 255, 51);
        // The colour fields are private, so they are read by reflection.
        Field red = ColorQuad.class.getDeclaredField("red");
        Field alpha = ColorQuad.class.getDeclaredField("alpha");
        red.setAccessible(true);
        alpha.setAccessible(true);
        assertEquals(0.502f, red.getFloat(quad), 0.001f);
        assertEquals(0.2f, alpha.getFloat(quad), 0.001f);

        GLAlphaAnimation first = new GLAlphaAnimation(0f, 1f);
        first.setDuration(1000);
        // Starting an animation marks it to begin on the first frame.
        quad.startAnimation(first);
        assertEquals(GLAlphaAnimation.START_ON_FIRST_FRAME, first.getStartTime());
        GLAlphaAnimation second = new GLAlphaAnimation(1f, 0f);
        // Starting a second animation sets the first one's start time to Long.MIN_VALUE and marks
        // the new one to begin on the first frame.
        quad.startAnimation(second);
        assertEquals(Long.MIN_VALUE, first.getStartTime());
        assertEquals(GLAlphaAnimation.START_ON_FIRST_FRAME, second.getStartTime());
    }

    @Test
    public void dataPacketToBytes() throws Exception {
        DataPacket packet = new DataPacket();
        packet.setUrl("http://localhost/route");
        packet.setStatus(200);
        packet.setCode(10000);
        packet.setMessage("OK");
        packet.setBody(new byte[]{1, 2, 3});
        // toBytes yields UTF-8 JSON with url, status, code and body fields.
        JSONObject json = new JSONObject(new String(packet.toBytes(), StandardCharsets.UTF_8));
        assertEquals("http://localhost/route", json.getString("url"));
        assertEquals(200, json.getInt("status"));
        assertEquals(10000, json.getInt("code"));
        // The body is Base64: bytes 1, 2, 3 are the bits 000000 010000 001000 000011, which read
        // as A, Q, I, D.
        assertEquals("AQID", json.getString("body"));
    }
}
