package com.tencent.bugly.crashreport;

import android.util.Log;

import com.tencent.bugly.a.aq;

/**
 * Each level method writes to logcat only while com.tencent.bugly.e.c is set, but always passes
 * the entry to aq.a under a one-letter level code: V, D, I, W or E.
 */
public class LogUtil {
    public static void verbose(String tag, String msg) {
        // A null tag becomes "" and a null msg the text "null", so neither logcat nor aq.a ever
        // receives null.
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        // Logcat output only when the debug flag is set; the entry is always recorded
        if (com.tencent.bugly.e.c) {
            Log.v(tag, msg);
        }
        aq.a("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (com.tencent.bugly.e.c) {
            Log.d(tag, msg);
        }
        aq.a("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (com.tencent.bugly.e.c) {
            Log.i(tag, msg);
        }
        aq.a("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (com.tencent.bugly.e.c) {
            Log.w(tag, msg);
        }
        aq.a("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (com.tencent.bugly.e.c) {
            Log.e(tag, msg);
        }
        aq.a("E", tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "null";
        }
        if (com.tencent.bugly.e.c) {
            Log.e(tag, msg, throwable);
        }
        // Only the throwable goes to aq.a here: msg appears in logcat output alone and is never
        // recorded with the entry.
        aq.a("E", tag, throwable);
    }

    /**
     * The level is passed straight to aq.a with no range check.
     */
    public static void setLogLevel(int level) {
        aq.a(level);
    }
}
