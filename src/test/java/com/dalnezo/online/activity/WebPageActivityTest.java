/*
 * Drives WebPageActivity through the JavaScript bridge it registers on its WebView, then checks
 * what follows: started activities and their extras, loaded URLs, evaluated JavaScript, view state
 * and the static Constants fields. Each test begins in start(), which resets the shared Constants
 * fields, builds the activity and looks up the bridge object. Bridge calls take effect later
 * rather than inline. Tests therefore run the queued main-looper tasks (idle, settle) before
 * asserting. Where a result shows up only after more time, they poll with short sleeps.
 */
package com.dalnezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.online.R;
import com.dalnezo.online.property.Constants;
import com.dalnezo.online.util.JSDealAndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {
    private ActivityController<WebPageActivity> controller;
    private WebPageActivity activity;
    private ShadowWebView web;
    private JSDealAndroidUtil bridge;

    @Before
    public void start() {
        // Constants fields are static and outlive a single test in the same JVM. Resetting them
        // before the activity is built stops one test's state leaking into the next, such as the
        // login flag that setUserImgShowsUserAndKeepsLogin sets to true or the city that
        // chosenCityBecomesCurrentAndGoesToPage picks.
        Constants.curCityName = "";
        Constants.userHasLogin = false;
        // setup() takes the activity through creation to a resumed, visible state. The WebView has
        // therefore already been asked for its first page before any test looks.
        controller = Robolectric.buildActivity(WebPageActivity.class).setup();
        activity = controller.get();
        web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        // The bridge is fetched under the name the page's JavaScript calls it by. If the activity
        // registered it under any other name this would be null, which
        // launcherOpensHomePageWithBridge checks.
        bridge = (JSDealAndroidUtil) web.getJavascriptInterface("dalnezo");
    }

    /**
     * Robolectric's main looper runs posted tasks only when told to, so this drains every task
     * already queued before a test reads the results of a bridge call.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensHomePageWithBridge() {
        // Asks the package manager which activity answers a launcher intent for this package; the
        // first match must be WebPageActivity, so the manifest makes it the entry screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dalnezo.online");
        assertEquals(WebPageActivity.class.getName(),
                activity.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        // The home page is loaded during setup alone, with no bridge call.
        assertEquals("https://m.mygymonline.cn/android/v2/html/home.html", web.getLastLoadedUrl());
        assertNotNull(bridge);
    }

    @Test
    public void dealVidOpensDetailWithItsExtras() {
        // The arguments map by position to extras: 1 to isBuy, "vid1" to vid, the URL to info_url,
        // "Yoga" to title, 10 to totalCourse and 4 to updateCourse. The remaining arguments aren't
        // checked here.
        bridge.clickAction(1, "vid1", "https://m.mygymonline.cn/info", "bg", "cover", 2, "Yoga", 3, 10, 4, "u1");
        // The activity start happens on a posted task, so the queue is drained before reading the
        // next started activity.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("isBuy", 0));
        assertEquals("vid1", intent.getStringExtra("vid"));
        assertEquals("https://m.mygymonline.cn/info", intent.getStringExtra("info_url"));
        assertEquals("Yoga", intent.getStringExtra("title"));
        assertEquals(10, intent.getIntExtra("totalCourse", 0));
        assertEquals(4, intent.getIntExtra("updateCourse", 0));
    }

    @Test
    public void setUserImgShowsUserAndKeepsLogin() throws Exception {
        // A real 8×8 PNG on disk gives the image loading a file URI it can decode.
        File image = File.createTempFile("user", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge.getUserImg(image.toURI().toString(), "Lily", true);
        ImageView avatar = (ImageView) activity.findViewById(R.id.iv_user_img);
        // Waits up to 100 rounds of 20 ms, about two seconds, and stops as soon as the avatar
        // holds a drawable, since the image arrives later than the name.
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Lily", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(Constants.userHasLogin);
    }

    /** Runs the drawer's slide, which a real screen drives frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // 100 ticks of 16 ms advance the clock 1.6 seconds; calling computeScroll after each tick
        // moves the drawer's slide forward, as drawing a frame would.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void dealDrawersOpensAndCloses() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // dealDrawers toggles the start drawer, so the first call opens it and the second closes
        // it.
        bridge.dealDrawers();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        bridge.dealDrawers();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void chosenCityBecomesCurrentAndGoesToPage() throws Exception {
        bridge.showCityList();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_city);
        // The adapter is attached only once the city data has been loaded, so the test polls for
        // up to about two seconds.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        // Measuring with zero (unspecified) specs and laying out at 480×1600 makes the
        // RecyclerView bind rows; without a layout pass findViewHolderForAdapterPosition has no
        // holders to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("济南市", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Rows show a divider below them except the last, position 4 of the five, whose divider is
        // GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.divider).getVisibility());
        // A click makes that city current, hides the list and reports the choice to the page.
        row.performClick();
        assertEquals("济南市", Constants.curCityName);
        assertEquals(View.GONE, list.getVisibility());
        // The page learns the choice through getLocation, with coordinates '0.0','0.0', a single
        // space as the third argument and the city name last.
        assertEquals("javascript:getLocation('0.0','0.0',' ','济南市')", web.getLastEvaluatedJavascript());
    }

    @Test
    public void playActionOpensPlayer() {
        // Arguments are the video id, an image and the title; only id and title are checked as
        // extras.
        bridge.playAction("vid9", "img", "Lesson 9");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vid9", intent.getStringExtra("vid"));
        assertEquals("Lesson 9", intent.getStringExtra("title"));
    }

    @Test
    public void switchTabLoadsPagesAndMapRoundTrip() {
        // Tabs 3 and 4 load course.html and mine.html into the same WebView. Tab 2 instead starts
        // MapActivity for a result, and a RESULT_OK carrying tab 1 brings the WebView back to
        // home.html.
        bridge.switchTab(3);
        idle();
        assertEquals("https://m.mygymonline.cn/android/v2/html/course.html", web.getLastLoadedUrl());
        bridge.switchTab(4);
        idle();
        assertEquals("https://m.mygymonline.cn/android/v2/html/mine.html", web.getLastLoadedUrl());
        bridge.switchTab(2);
        idle();
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("tab", 1));
        assertEquals("https://m.mygymonline.cn/android/v2/html/home.html", web.getLastLoadedUrl());
    }
}
