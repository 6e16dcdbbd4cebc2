/*
 * Checks both lesson players: each must show the title, video id and lesson page from its launch
 * intent. The visitor player loads the page without the dalnezo bridge, while the buyer player
 * exposes one whose clickAction swaps the lesson in place.
 */
package com.dalnezo.online.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnezo.online.R;
import com.dalnezo.online.util.JSDealAndroidUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Passes only vid, info_url and title, the extras both players are expected to display.
     */
    private static Intent lesson(Class<?> player) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("vid", "v1")
                .putExtra("info_url", "https://m.mygymonline.cn/lesson1.html").putExtra("title", "Lesson 1");
    }

    /**
     * Typed as VisitPlayerActivity, so IsBuyPlayerActivity must extend it for the buyer test to
     * compile.
     */
    private static void assertShows(VisitPlayerActivity player, String vid, String page, String title) {
        assertEquals(title, ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(vid, ((PolyvVideoView) player.findViewById(R.id.video_view)).getCurrentVid());
        assertEquals(page, shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void visitorPlayerShowsLessonWithoutBridge() {
        VisitPlayerActivity player = Robolectric.buildActivity(VisitPlayerActivity.class,
                lesson(VisitPlayerActivity.class)).setup().get();
        assertShows(player, "v1", "https://m.mygymonline.cn/lesson1.html", "Lesson 1");
        assertNull(shadowOf((WebView) player.findViewById(R.id.webview)).getJavascriptInterface("dalnezo"));
    }

    @Test
    public void buyersPageSwitchesLessonThroughBridge() {
        IsBuyPlayerActivity player = Robolectric.buildActivity(IsBuyPlayerActivity.class,
                lesson(IsBuyPlayerActivity.class)).setup().get();
        assertShows(player, "v1", "https://m.mygymonline.cn/lesson1.html", "Lesson 1");
        ShadowWebView web = shadowOf((WebView) player.findViewById(R.id.webview));
        ((JSDealAndroidUtil) web.getJavascriptInterface("dalnezo")).clickAction(1, "v2",
                "https://m.mygymonline.cn/lesson2.html", "bg", "cover", 0, "Lesson 2", 0, 3, 2, "u");
        // clickAction takes effect once the main looper runs. Its vid, page and title arguments
        // (v2, the lesson 2 page, Lesson 2) are then expected on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(player, "v2", "https://m.mygymonline.cn/lesson2.html", "Lesson 2");
    }
}
