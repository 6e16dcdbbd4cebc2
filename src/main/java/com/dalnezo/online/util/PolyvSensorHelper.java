/*
 * Watches the device's physical tilt and rotates the activity between portrait and landscape to
 * follow it. toggle() sets the two flags the listener reads, and enable() and disable() start and
 * stop sensor callbacks. While switchFlag stays false, the listener only flips isLandscape and
 * never rotates. isLandscape works as a phase flag that the callbacks flip themselves, not as a
 * record of the current screen.
 */
package com.dalnezo.online.util;

import android.app.Activity;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

public class PolyvSensorHelper {

    private boolean isLandscape;
    private OrientationEventListener eventListener;
    private boolean switchFlag;

    public PolyvSensorHelper(Activity activity) {

        // The weak reference lets the activity be collected while the listener still exists;
        // callbacks after that do nothing.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);

        this.eventListener = new OrientationEventListener(activity.getApplicationContext()) {
            public void onOrientationChanged(int orientation) {
                Activity activity = weakActivity.get();

                if (activity != null) {

                    boolean isPortrait = PolyvScreenUtils.isPortrait(activity);

                    // Device held upright (near 0 or 180 degrees) versus sideways (near 90 or 270 degrees)
                    if ((orientation > -1 && orientation <= 10) || (orientation >= 350) || (orientation <= 190 && orientation >= 170)) {
                        // Example: switchFlag is true, isLandscape is false, the screen is
                        // landscape, and the device is tilted to 5 degrees, so this rotates to
                        // portrait. The next upright callback sees a portrait screen and flips
                        // isLandscape to true, which arms the switch back to landscape.
                        if (!isPortrait && switchFlag && !isLandscape) {
                            PolyvScreenUtils.setPortrait(activity);
                        }

                        if (isPortrait && !isLandscape) {
                            isLandscape = !isLandscape;
                            return;
                        }
                    } else if ((orientation <= 100 && orientation >= 80) || (orientation <= 280 && orientation >= 260)) {
                        // Mirror of the upright case: with a portrait screen and isLandscape true,
                        // a tilt within 10 degrees of 90 or 270 rotates to landscape. The callback
                        // after that flips isLandscape back to false. Readings outside both bands,
                        // including -1 for an unknown angle, change nothing.
                        if (isPortrait && switchFlag && isLandscape) {
                            PolyvScreenUtils.setLandscape(activity);
                        }

                        if (!isPortrait && isLandscape) {
                            isLandscape = !isLandscape;
                            return;
                        }
                    }
                }
            }
        };
    }


    public void enable() {
        eventListener.enable();
    }

    public void disable() {
        eventListener.disable();
    }

    public void toggle(boolean switchFlag, boolean isLandscape) {
        this.switchFlag = switchFlag;
        this.isLandscape = isLandscape;
    }
}
