package com.tencent.bugly;

/**
 * Crash reporting's switches.
 */
public class BuglyDebug {
    /**
     * Whether LogUtil also writes to logcat.
     */
    public static boolean enabled = false;
}
