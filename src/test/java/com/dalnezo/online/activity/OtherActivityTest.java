/*
 * Tests OtherActivity, a single-WebView screen opened with a url extra, whose behaviour depends on
 * the page it shows. The open helper rebuilds the activity and refreshes the web and bridge
 * fields, so later assertions always apply to the newest instance. bridge is null when the page
 * got no dalnezo interface. City, appointment and login pages either return results or call back
 * into the page, and relocation state passes through static Constants fields. Bridge calls take
 * effect only after the main looper is idled.
 */
package com.dalnezo.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hjq.permissions.XXPermissions;
import com.dalnezo.online.R;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.util.JSDealAndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {
    private static final String ORG = "https://m.mygymonline.cn/android/v2/html/org/";
    private OtherActivity activity;
    private ShadowWebView web;
    private JSDealAndroidUtil bridge;

    @Before
    public void reset() {
        // The city page reads and writes these statics, so clearing them keeps one test's fix from
        // carrying into the next.
        Constants.reLocation = false;
        Constants.reLat = 0;
    }

    private void open(Intent intent) {
        // setClass fills in the target component, so callers only supply extras.
        activity = Robolectric.buildActivity(OtherActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), OtherActivity.class)).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Casting a missing interface yields null, which the tests use to spot a page loaded
        // without the bridge.
        bridge = (JSDealAndroidUtil) web.getJavascriptInterface("dalnezo");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A fix with no error code set, which these tests treat as successful; 武汉市 is expected to
     * arrive shortened to 武汉.
     */
    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(30.5);
        location.setLongitude(114.3);
        location.setProvince("湖北省");
        location.setCity("武汉市");
        return location;
    }

    @Test
    public void showsTitleAndPageWithBridgeOnAppPagesOnly() {
        open(new Intent().putExtra("url", ORG + "orgList.html").putExtra("title", "机构"));
        assertEquals("机构", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ORG + "orgList.html", web.getLastLoadedUrl());
        assertTrue(bridge != null);
        WebView page = (WebView) activity.findViewById(R.id.webview);
        web.getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/page.html");
        // On a foreign host the bridge is removed, and an org page brings back the same bridge
        // object.
        assertNull(web.getJavascriptInterface("dalnezo"));
        web.getWebViewClient().shouldOverrideUrlLoading(page, ORG + "orgDetail.html");
        assertEquals(bridge, web.getJavascriptInterface("dalnezo"));

        // A plain-http link on the app host and an https link on another host both load without
        // the bridge.
        open(new Intent().putExtra("url", "http://m.mygymonline.cn/android/v2/html/org/orgList.html"));
        assertNull(bridge);
        open(new Intent().putExtra("url", "https://other.example/org/orgList.html"));
        assertNull(bridge);
    }

    @Test
    public void cityPageSendsPassedPositionAndReturnsChosenCity() {
        // The position extras are copied into Constants at once. The city name carries a quote,
        // which must appear escaped as \' inside the JavaScript call.
        open(new Intent().putExtra("url", ORG + "cityList.html").putExtra("lat", 39.9).putExtra("lng", 116.4)
                .putExtra("province", "北京市").putExtra("cityName", "北'京"));
        assertEquals(39.9, Constants.reLat, 0);
        assertEquals("北'京", Constants.reCityName);
        idle();
        assertEquals("javascript:getLocation('39.9','116.4','北京市','北\\'京')", web.getLastEvaluatedJavascript());

        // On the city page, changeCity finishes the activity with RESULT_OK and returns the chosen
        // city in changeCity.
        bridge.changeCity("天津");
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("天津", shadowOf(activity).getResultIntent().getStringExtra("changeCity"));
    }

    @Test
    public void cityPageWithoutPositionWaitsForFix() {
        open(new Intent().putExtra("url", ORG + "cityList.html"));
        idle();
        // Without position extras nothing is sent until a fix arrives. That fix then reaches the
        // page without touching Constants.
        assertNull(web.getLastEvaluatedJavascript());
        activity.mLocationListener.onLocationChanged(fix());
        idle();
        assertEquals("javascript:getLocation('30.5','114.3','湖北省','武汉')", web.getLastEvaluatedJavascript());
        assertEquals(0, Constants.reLat, 0);
    }

    @Test
    public void reLocationAsksPermissionAndStoresNextFix() {
        open(new Intent().putExtra("url", ORG + "cityList.html"));
        // reLocation asks for location permission through XXPermissions. Its request fragment is
        // found by the class-name tag and answered directly; the outcome comes from the shadow's
        // granted state, not from the empty arrays passed.
        bridge.reLocation();
        idle();
        Fragment request = activity.getFragmentManager().findFragmentByTag(XXPermissions.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        request.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(Constants.reLocation);
        // A failed fix is ignored. The next good fix is written to the re fields, which
        // MapActivity applies on resume.
        AMapLocation failed = fix();
        failed.setErrorCode(12);
        activity.mLocationListener.onLocationChanged(failed);
        idle();
        assertEquals(0, Constants.reLat, 0);
        assertNull(web.getLastEvaluatedJavascript());
        activity.mLocationListener.onLocationChanged(fix());
        assertEquals(30.5, Constants.reLat, 0);
        assertEquals(114.3, Constants.reLng, 0);
        assertEquals("湖北省", Constants.reProvince);
        assertEquals("武汉", Constants.reCityName);
    }

    @Test
    public void refusedLocationOpensSettings() {
        open(new Intent().putExtra("url", ORG + "cityList.html"));
        bridge.reLocation();
        idle();
        // With nothing granted, the same empty answer counts as a refusal: reLocation stays false
        // and the app's details settings page opens.
        activity.getFragmentManager().findFragmentByTag(XXPermissions.class.getName()).onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertFalse(Constants.reLocation);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("package:com.dalnezo.online", settings.getData().toString());
    }

    @Test
    public void appointmentPageGetsEscapedCodeAndReturnsOnClose() {
        open(new Intent().putExtra("url", ORG + "getAppointment.html").putExtra("orgCode", "a\\b'c"));
        idle();
        // The code is escaped for a single-quoted JavaScript string: the value a\b'c arrives as
        // 'a\\b\'c', with the backslash doubled and the quote escaped.
        assertEquals("javascript:getCode('a\\\\b\\'c')", web.getLastEvaluatedJavascript());
        // changeCity has no effect on this page. Only the back button finishes it, returning
        // fromAppointment as true.
        bridge.changeCity("天津");
        idle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("fromAppointment", false));
    }

    @Test
    public void loginPageReturnsLoginStatus() {
        open(new Intent().putExtra("url", ORG + "orgList.html"));
        // useLogin finishes only the login page, and returns loginStatus as true.
        bridge.useLogin(true);
        idle();
        assertFalse(activity.isFinishing());

        open(new Intent().putExtra("url", ORG + "orgLogin.html"));
        bridge.useLogin(true);
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("loginStatus", false));
    }

    @Test
    public void phoneGuideAndTabCalls() {
        open(new Intent().putExtra("url", ORG + "orgDetail.html"));
        // An empty number shows no dialog; a real number asks first and starts a dial intent on
        // confirm.
        bridge.phone("");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        bridge.phone("010-123");
        idle();
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("010-123", shadowOf(phone).getMessage().toString());
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-123", dial.getData().toString());

        bridge.toGuide("Gym", 30.5, 114.3);
        idle();
        assertEquals("导航到Gym？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // switchTab(1) keeps this screen open; 2 finishes it without setting a result intent.
        bridge.switchTab(1);
        idle();
        assertFalse(activity.isFinishing());
        bridge.switchTab(2);
        idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
