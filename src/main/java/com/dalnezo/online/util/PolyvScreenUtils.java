/*
 * Reads whether the screen is portrait and requests a fixed portrait or landscape orientation for
 * an activity.
 */
package com.dalnezo.online.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Reads and sets the screen orientation of a player.
 */
public class PolyvScreenUtils {

    public static boolean isPortrait(Context context) {
        // Landscape and undefined orientations both count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        // A fixed request keeps the activity in landscape until another orientation is requested.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
