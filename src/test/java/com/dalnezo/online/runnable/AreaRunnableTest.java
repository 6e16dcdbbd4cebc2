/*
 * Runs AreaRunnable directly on the test thread and captures the AreaCityEvent it posts to the
 * default EventBus. The test instance subscribes before each test and unsubscribes after, so an
 * event lands only in the list of the test that caused it. One test reads the bundled city data
 * and checks that the three lists line up by index. cityItems.get(p) holds province p's cities,
 * and districtItems.get(p).get(c) holds the districts of city c in province p. The other test
 * swaps in an application with no city.json and still expects exactly one event, with all three
 * lists empty.
 */
package com.dalnezo.online.runnable;

import android.content.res.AssetManager;

import com.dalnezo.online.GymApplication;
import com.dalnezo.online.event.AreaCityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AreaRunnableTest {
    private final List<AreaCityEvent> events = new ArrayList<>();

    /**
     * With the default thread mode the subscriber runs on the posting thread, so events is filled
     * before run() returns and the tests can assert right after it.
     */
    @Subscribe
    public void onEvent(AreaCityEvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void postsProvincesCitiesAndDistrictsAlignedByIndex() {
        new AreaRunnable().run();
        assertEquals(1, events.size());
        AreaCityEvent event = events.get(0);
        assertEquals(3, event.provinceItems.size());
        // Index 1 is the second province: its city list has two entries, and city 1 of it has
        // three districts.
        assertEquals(Arrays.asList("济南市", "青岛市"), event.cityItems.get(1));
        assertEquals(Arrays.asList("市南区", "市北区", "黄岛区"), event.districtItems.get(1).get(1));
        assertEquals(Arrays.asList("福田区", "南山区"), event.districtItems.get(2).get(1));
    }

    /** An app whose assets hold no city.json. */
    public static class NoAssetsApplication extends GymApplication {
        @Override
        public AssetManager getAssets() {
            try {
                // The test builds a manager from the no-argument constructor rather than returning
                // the application's, so it doesn't hold the app's assets and city.json can't be
                // opened.
                return AssetManager.class.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Any reflection failure aborts the run with an unchecked exception instead of
                // handing back a null manager.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(application = NoAssetsApplication.class)
    public void unreadableDataPostsEmptyEvent() {
        new AreaRunnable().run();
        // An unreadable file still yields exactly one event, so subscribers always hear back.
        assertEquals(1, events.size());
        assertTrue(events.get(0).provinceItems.isEmpty());
        assertTrue(events.get(0).cityItems.isEmpty());
        assertTrue(events.get(0).districtItems.isEmpty());
    }
}
