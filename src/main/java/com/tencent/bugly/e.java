package com.tencent.bugly;

/**
 * Crash reporting's switches.
 */
public class e {
    /**
     * Whether LogUtil also writes to logcat.
     */
    public static boolean c = false;
}
