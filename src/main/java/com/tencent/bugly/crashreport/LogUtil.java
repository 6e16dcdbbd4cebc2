package com.tencent.bugly.crashreport;

import android.util.Log;

import com.tencent.bugly.BuglyDebug;

/**
 * Each level method writes to logcat only while BuglyDebug.enabled is set, but always passes
 * the entry to LogRecorder.record under a one-letter level code: V, D, I, W or E.
 */
public class LogUtil {
    public static void verbose(String tag, String msg) {
        // A null tag becomes "" and a null msg the text "null", so neither logcat nor
        // LogRecorder.record ever receives null.
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        // Logcat output only when the debug flag is set; the entry is always recorded
        if (BuglyDebug.enabled) {
            Log.v(tag, msg);
        }
        LogRecorder.record("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (BuglyDebug.enabled) {
            Log.d(tag, msg);
        }
        LogRecorder.record("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (BuglyDebug.enabled) {
            Log.i(tag, msg);
        }
        LogRecorder.record("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (BuglyDebug.enabled) {
            Log.w(tag, msg);
        }
        LogRecorder.record("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (BuglyDebug.enabled) {
            Log.e(tag, msg);
        }
        LogRecorder.record("E", tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (BuglyDebug.enabled) {
            Log.e(tag, msg, throwable);
        }
        // Only the throwable goes to LogRecorder.record here: msg appears in logcat output alone
        // and is never recorded with the entry.
        LogRecorder.record("E", tag, throwable);
    }

    /**
     * The level is passed straight to LogRecorder.setLowestLevel with no range check.
     */
    public static void setLogLevel(int level) {
        LogRecorder.setLowestLevel(level);
    }
}
