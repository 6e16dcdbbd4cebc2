/*
 * Exercises MapActivity, which holds a map view, a near-organisations WebView, a footer WebView
 * and a shop info panel, tied together through the JSDealAndroidUtil bridge registered as dalnezo.
 * Setup resets the static Constants login and relocation flags, builds the activity and drains its
 * start queues, so each test sees only the intents it causes. Bridge calls take effect only after
 * the main looper is idled, which is why tests idle before asserting. Location fixes, activity
 * results, relocation and city changes all end in a getLocation JavaScript call to the near page.
 * Markers and the click listener are found by reflection because the map SDK offers no getter for
 * them.
 */
package com.dalnezo.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dalnezo.online.R;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.util.JSDealAndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Base of the organisation pages; every expected page URL is this prefix plus a file name.
     */
    private static final String ORG = "https://m.mygymonline.cn/android/v2/html/org/";
    private MapActivity activity;
    private ShadowActivity shadow;
    /**
     * Shadow of the near WebView, kept to read the last loaded URL and the last evaluated
     * JavaScript.
     */
    private ShadowWebView near;
    /**
     * Bridge object handed to the near page, called directly in place of the page's JavaScript.
     */
    private JSDealAndroidUtil bridge;

    @Before
    public void start() {
        // Constants fields are static and outlive each test, so they are cleared before the
        // activity reads them in onCreate.
        Constants.userHasLogin = false;
        Constants.reLocation = false;
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadow = shadowOf(activity);
        near = shadowOf((WebView) activity.findViewById(R.id.near_webview));
        bridge = (JSDealAndroidUtil) near.getJavascriptInterface("dalnezo");
        // startActivityForResult records an entry in both shadow queues, so each pass pops one
        // entry from each. The loop ends when the plain queue is empty, which also discards what
        // onCreate launched.
        while (shadow.getNextStartedActivity() != null) {
            shadow.getNextStartedActivityForResult(); // the location permission request
        }
    }

    private static void idle() {
        // Three seconds of looper time runs the posted and delayed tasks that bridge calls and
        // results queue on the UI thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A successful fix with error code 0 and fixed coordinates. The city name ends in 市, and the
     * activity is expected to drop it, so 上海市 shows as 上海.
     */
    private static AMapLocation fix(String city) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setLatitude(31.2);
        location.setLongitude(121.4);
        location.setProvince("上海市");
        location.setCity(city);
        return location;
    }

    /** Walks an object's fields for the instances of a type: the map SDK has no getters for them. */
    static <T> List<T> reach(Object root, Class<T> type) {
        // Starts a depth-first walk with an identity map, so each object is visited once even if
        // equals treats two as the same, and reference cycles end.
        List<T> found = new ArrayList<>();
        reach(root, type, 0, new IdentityHashMap<Object, Boolean>(), found);
        return found;
    }

    private static <T> void reach(Object o, Class<T> type, int depth, Map<Object, Boolean> seen, List<T> found) {
        // Stops on null, past twelve levels, on an object already seen (put returns a non-null
        // previous value), or on java.lang types such as String and boxed numbers.
        if (o == null || depth > 12 || seen.put(o, true) != null || o.getClass().getName().startsWith("java.lang.")) {
            return;
        }
        // A match is collected and still walked, so instances nested inside it are found too.
        if (type.isInstance(o)) {
            found.add(type.cast(o));
        }
        if (o instanceof Iterable) {
            for (Object item : (Iterable<?>) o) {
                reach(item, type, depth + 1, seen, found);
            }
        } else if (o instanceof Map) {
            // Only a map's values are searched; keys are skipped.
            reach(((Map<?, ?>) o).values(), type, depth + 1, seen, found);
        } else if (o instanceof Object[]) {
            for (Object item : (Object[]) o) {
                reach(item, type, depth + 1, seen, found);
            }
        } else {
            // Walks declared fields of the class and its superclasses, stopping at the first class
            // whose name starts with android., so framework base classes such as View are not
            // searched. Static and primitive fields are skipped.
            for (Class<?> k = o.getClass(); k != null && !k.getName().startsWith("android."); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                        try {
                            // setAccessible or get can throw for some SDK fields; such fields are
                            // simply left out of the search.
                            f.setAccessible(true);
                            reach(f.get(o), type, depth + 1, seen, found);
                        } catch (Exception | LinkageError ignored) {
                            // a field the SDK keeps closed
                        }
                    }
                }
            }
        }
    }

    private AMap map() {
        // The AMap owned by the layout's map view, used as the root for marker and listener
        // searches.
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private Marker showOrganisations() {
        // Two organisations passed as parallel arrays, with latitudes 39.9 for Gym A and 39.8 for
        // Gym B; click later uses these latitudes to pick a marker. The boolean array marks Gym A
        // true and Gym B false, and the last array holds distances of 1.2 and 3.4 km.
        bridge.getMarker(new double[]{116.4, 116.5}, new double[]{39.9, 39.8}, new String[]{"Gym A", "Gym B"},
                new String[]{"Road 1", "Road 2"}, new String[]{"010-1", "010-2"}, new String[]{"c'1", "c2"},
                new boolean[]{true, false}, new String[]{"1.2", "3.4"});
        idle();
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : reach(map(), Marker.class)) {
            // Markers tagged with the object "shop" are the organisation markers; any other
            // markers on the map are left out.
            if ("shop".equals(marker.getObject())) {
                markers.add(marker);
            }
        }
        // Exactly one shop marker per organisation must exist. The first one found is returned,
        // and the caller expects it to be Gym A.
        assertEquals(2, markers.size());
        return markers.get(0);
    }

    /**
     * Matches the shop marker by exact double comparison, which holds because the same literal was
     * passed in. It then fires the first marker-click listener found on the map with that marker.
     */
    private void click(double lat) {
        for (Marker marker : reach(map(), Marker.class)) {
            if ("shop".equals(marker.getObject()) && marker.getPosition().latitude == lat) {
                reach(map(), AMap.OnMarkerClickListener.class).get(0).onMarkerClick(marker);
            }
        }
    }

    private Intent nextPage(int requestCode, String page) {
        // Each call consumes one for-result start, so pages must be checked in the order the
        // activity opened them.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(OtherActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        assertEquals(ORG + page, next.intent.getStringExtra("url"));
        return next.intent;
    }

    @Test
    public void opensMapWithItsTwoPages() {
        assertEquals(ORG + "orgList.html", near.getLastLoadedUrl());
        ShadowWebView bottom = shadowOf((WebView) activity.findViewById(R.id.bottom_webview));
        assertEquals(ORG + "orgFooter.html", bottom.getLastLoadedUrl());
        assertTrue(bottom.getJavascriptInterface("dalnezo") instanceof JSDealAndroidUtil);
        // Before any location fix the city label shows its default, 北京.
        assertEquals("北京", text(R.id.tv_city));
        for (int id : new int[]{R.id.near_webview, R.id.bottom_webview}) {
            // Both WebViews must refuse mixed HTTP content.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                    ((WebView) activity.findViewById(id)).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void locationFixSetsCityAndAsksNearPage() {
        activity.onLocationChanged(fix("上海市"));
        assertEquals("上海", text(R.id.tv_city));
        assertEquals("上海", Constants.curCityName);
        idle();
        // The near page receives latitude, longitude, province and the shortened city, each
        // single-quoted.
        assertEquals("javascript:getLocation('31.2','121.4','上海市','上海')", near.getLastEvaluatedJavascript());

        AMapLocation failed = fix("杭州市");
        // A non-zero error code must leave the shown city unchanged.
        failed.setErrorCode(12);
        activity.onLocationChanged(failed);
        assertEquals("上海", text(R.id.tv_city));
    }

    @Test
    public void markersAndTheirShopPanel() {
        Marker ordered = showOrganisations();
        assertEquals(39.9, ordered.getPosition().latitude, 0);
        click(39.9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.near_webview).getVisibility());
        assertEquals("Gym A", text(R.id.tv_shop_name));
        assertEquals("Road 1", text(R.id.tv_shop_addr));
        assertEquals("010-1", text(R.id.tv_phone));
        // Gym A was passed as true in the boolean array, so its order button shows the
        // already-booked text.
        assertEquals("已预约", text(R.id.btn_order));

        // Once a fix has arrived, the address line gains that organisation's distance: Road 2
        // becomes "Road 2 距离3.4km".
        activity.onLocationChanged(fix("上海市"));
        click(39.8);
        assertEquals("Road 2 距离3.4km", text(R.id.tv_shop_addr));
        assertEquals("预约试听", text(R.id.btn_order));

        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.near_webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_layout).getVisibility());
    }

    @Test
    public void orderButtonFollowsLoginAndResultsRefresh() {
        showOrganisations();
        click(39.9);
        activity.findViewById(R.id.btn_order).performClick();
        // Not logged in yet, so the order button opens the login page with request code TO_LOGIN.
        Intent login = nextPage(MapActivity.TO_LOGIN, "orgLogin.html");
        // A true loginStatus result sets the static login flag and resends the position to the
        // near page. Since no fix was given, the call carries zero coordinates and empty names.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("loginStatus", true));
        assertTrue(Constants.userHasLogin);
        idle();
        assertEquals("javascript:getLocation('0.0','0.0','','')", near.getLastEvaluatedJavascript());

        activity.findViewById(R.id.btn_order).performClick();
        // Logged in and on Gym A, which is already booked: only a dialog appears and no page is
        // started.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已预约过该机构", shadowOf(dialog).getMessage().toString());
        assertNull(shadow.getNextStartedActivityForResult());

        click(39.8);
        activity.findViewById(R.id.btn_order).performClick();
        // Gym B is not booked, so the appointment page opens carrying Gym B's code c2.
        Intent appointment = nextPage(MapActivity.TO_APPOINTMENT, "getAppointment.html");
        assertEquals("c2", appointment.getStringExtra("orgCode"));
        // Changing city between opening the appointment page and returning from it shows that the
        // refresh uses the current city, 重庆, with coordinates still zero.
        activity.changeCity("重庆");
        idle();
        shadow.receiveResult(appointment, Activity.RESULT_OK, new Intent().putExtra("fromAppointment", true));
        idle();
        assertEquals("javascript:getLocation('0.0','0.0','','重庆')", near.getLastEvaluatedJavascript());
    }

    @Test
    public void pageCallsOpenLoginOrAppointment() {
        // While logged out, toOrder, hasOrdered and hasOrderLogin(false) each open the login page.
        bridge.toOrder("org1");
        idle();
        nextPage(MapActivity.TO_LOGIN, "orgLogin.html");
        bridge.hasOrdered();
        idle();
        nextPage(MapActivity.TO_LOGIN, "orgLogin.html");
        bridge.hasOrderLogin(false);
        idle();
        nextPage(MapActivity.TO_LOGIN, "orgLogin.html");

        // hasOrderLogin(true) only records the login and starts nothing; afterwards toOrder opens
        // the appointment page and hasOrdered shows a dialog.
        bridge.hasOrderLogin(true);
        idle();
        assertTrue(Constants.userHasLogin);
        assertNull(shadow.getNextStartedActivityForResult());
        bridge.toOrder("org1");
        idle();
        assertEquals("org1", nextPage(MapActivity.TO_APPOINTMENT, "getAppointment.html").getStringExtra("orgCode"));
        bridge.hasOrdered();
        idle();
        assertEquals("您已预约过该机构", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cityPageResultAndMessagesAndGuide() {
        activity.findViewById(R.id.tv_city).performClick();
        Intent cityPage = nextPage(MapActivity.TO_CHANGE_CITY, "cityList.html");
        // A city result updates both the label and the static current city.
        shadow.receiveResult(cityPage, Activity.RESULT_OK, new Intent().putExtra("changeCity", "广州"));
        assertEquals("广州", text(R.id.tv_city));
        assertEquals("广州", Constants.curCityName);

        // A positive count shows the message bar with the count in its text, tapping it opens the
        // appointment info page, and a count of zero hides the bar.
        bridge.getMsgNum(3);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_layout).getVisibility());
        assertEquals("您有3条预约消息", text(R.id.tv_msg));
        activity.findViewById(R.id.msg_layout).performClick();
        nextPage(MapActivity.TO_APPOINTMENT, "appointmentInfo.html");
        bridge.getMsgNum(0);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.msg_layout).getVisibility());

        // toGuide asks first. Confirming starts a geo: view intent with the name URL-encoded, so
        // Gym A becomes Gym%20A.
        bridge.toGuide("Gym A", 39.9, 116.4);
        idle();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent navigation = shadow.getNextStartedActivity();
        // Skips started intents without an action until the navigation intent appears; a null here
        // would throw and fail the test.
        while (navigation.getAction() == null) {
            navigation = shadow.getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("geo:39.9,116.4?q=39.9,116.4(Gym%20A)", navigation.getData().toString());
    }

    @Test
    public void resumeAppliesRelocationFromCityPage() {
        // Fills Constants as the city page does after a relocation. onResume must apply it to the
        // label, clear the flag and zero the latitude, then send the position to the near page.
        Constants.reLocation = true;
        Constants.reLat = 23.1;
        Constants.reLng = 113.3;
        Constants.reProvince = "广东省";
        Constants.reCityName = "广州";
        activity.onPause();
        activity.onResume();
        assertEquals("广州", text(R.id.tv_city));
        assertFalse(Constants.reLocation);
        assertEquals(0, Constants.reLat, 0);
        idle();
        assertEquals("javascript:getLocation('23.1','113.3','广东省','广州')", near.getLastEvaluatedJavascript());
    }

    @Test
    public void linksToAppPagesReturnTheirTab() {
        // Parallel arrays: each app page link maps to the tab number returned, home 1, course 3,
        // mine 4.
        String[] pages = {"home.html", "course.html", "mine.html"};
        int[] tabs = {1, 3, 4};
        for (int i = 0; i < pages.length; i++) {
            // A fresh activity is built per link, because each handled link finishes the activity
            // it lands in.
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            WebView page = (WebView) map.findViewById(R.id.near_webview);
            final Uri link = Uri.parse("https://m.mygymonline.cn/android/v2/html/" + pages[i]);
            // Uses the WebResourceRequest overload of shouldOverrideUrlLoading; the anonymous
            // request returns only the link and fixed flags.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
                public Uri getUrl() { return link; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return null; }
            });
            assertTrue(map.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
            assertEquals(tabs[i], shadowOf(map).getResultIntent().getIntExtra("tab", 0));
        }
        // below Android 7 the link arrives as a plain string
        WebView page = (WebView) activity.findViewById(R.id.near_webview);
        // The string overload must give the same result: the activity finishes with tab 4.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.mygymonline.cn/android/v2/html/mine.html");
        assertTrue(activity.isFinishing());
        assertEquals(4, shadow.getResultIntent().getIntExtra("tab", 0));
    }

    @Test
    public void linkOffTheAppHostLoadsWithoutBridge() {
        WebView page = (WebView) activity.findViewById(R.id.near_webview);
        // A link to another host loads in place with the bridge removed. Loading an org page
        // afterwards restores the bridge, and neither link finishes the activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/page.html");
        assertEquals("https://other.example/page.html", near.getLastLoadedUrl());
        assertNull(near.getJavascriptInterface("dalnezo"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ORG + "orgDetail.html");
        assertTrue(near.getJavascriptInterface("dalnezo") instanceof JSDealAndroidUtil);
        assertFalse(activity.isFinishing());
    }
}
