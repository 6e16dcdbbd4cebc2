/*
 * Feeds fake accelerometer readings through Robolectric's sensor manager and checks which screen
 * orientation PolyvSensorHelper asks its activity for. Setup registers one accelerometer. hold()
 * sends a reading to whichever listeners are registered at that moment, so a helper must be
 * enabled before hold is called. helped() builds a plain Activity, passes the two flags to toggle
 * and then enables the helper. The VisitPlayerActivity test shows that the player, once set up,
 * reacts to the same readings on its own.
 */
package com.dalnezo.online.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dalnezo.online.activity.VisitPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolyvSensorHelperTest {
    /**
     * The tests treat this value, which an activity reports before any request, as "no turn
     * requested".
     */
    private static final int UNSET = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void accelerometer() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    /** Gravity along the device's long side reads as upright, along its short side as sideways. */
    private void hold(boolean upright) {
        // Values are x, y, z in m/s²: upright puts 9.8 (about Earth's gravity) on y, the long
        // axis, while sideways puts it on x.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{upright ? 0f : 9.8f, upright ? 9.8f : 0f, 0f}).build());
    }

    /**
     * toggle receives switchFlag then landscapeNext, and enable comes after so the helper is
     * listening when hold() sends readings.
     */
    private Activity helped(boolean switchFlag, boolean landscapeNext) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolyvSensorHelper helper = new PolyvSensorHelper(activity);
        helper.toggle(switchFlag, landscapeNext);
        helper.enable();
        return activity;
    }

    @Test
    public void playerTurnsToLandscapeWhenDeviceTurns() {
        Activity player = Robolectric.buildActivity(VisitPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitPlayerActivity.class)).setup().get();
        // An upright reading changes nothing; the following sideways reading requests landscape.
        hold(true);
        assertEquals(UNSET, player.getRequestedOrientation());
        hold(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void switchOffLeavesScreen() {
        // With the switch off, even a sideways reading leaves the orientation unrequested.
        Activity activity = helped(false, true);
        hold(false);
        assertEquals(UNSET, activity.getRequestedOrientation());
    }

    @Test
    public void expectedPortraitFlipsOnceUprightThenTurns() {
        // With landscapeNext false the first sideways reading is ignored, an upright one arms the
        // helper, and only the next sideways reading turns it: unset, unset, landscape.
        Activity activity = helped(true, false);
        hold(false);
        assertEquals(UNSET, activity.getRequestedOrientation());
        hold(true);
        assertEquals(UNSET, activity.getRequestedOrientation());
        hold(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void landscapeScreenTurnsBackToPortraitWhenUpright() {
        // "+land" puts the configuration in landscape before the activity is built, so an upright
        // reading asks for portrait.
        RuntimeEnvironment.setQualifiers("+land");
        Activity activity = helped(true, false);
        hold(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
