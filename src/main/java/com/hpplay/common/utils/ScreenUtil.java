package com.hpplay.common.utils;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class ScreenUtil {

    public static int getScreenHeight(Context context) {
        // Follows the current rotation: the portrait height becomes the width in landscape.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
