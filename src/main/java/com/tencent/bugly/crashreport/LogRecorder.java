package com.tencent.bugly.crashreport;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The log recorder a crash report reads: the latest entries, newest last, each as
 * "level/tag: text", from the lowest level set with setLowestLevel(int) up.
 */
public class LogRecorder {
    private static final int CAPACITY = 100;
    private static final LinkedList<String> record = new LinkedList<>();
    private static int lowestLevel = Log.VERBOSE;

    public static synchronized void record(String level, String tag, String message) {
        // priority maps V, D, I, W and E to 2 through 6; for example "W" is index 3, giving 5. Any
        // other level gives 1, so it is dropped unless the lowest level is set below 2.
        if (priority(level) < lowestLevel) {
            return;
        }
        record.add(level + "/" + tag + ": " + message);
        // Keeps the last 100 entries; adding the 101st drops the oldest.
        if (record.size() > CAPACITY) {
            record.removeFirst();
        }
    }

    /**
     * Not synchronized itself; the trace is built first, and the call it makes takes the lock.
     */
    public static void record(String level, String tag, Throwable throwable) {
        StringWriter trace = new StringWriter();
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        record(level, tag, throwable == null ? "null" : trace.toString());
    }

    /**
     * The lowest level kept, in Android's numbers: Log.VERBOSE (2) to Log.ERROR (6).
     */
    public static synchronized void setLowestLevel(int level) {
        lowestLevel = level;
    }

    /**
     * The record as it stands, for the crash report.
     */
    public static synchronized List<String> getRecord() {
        // A copy, so callers can keep it while recording goes on.
        return new ArrayList<>(record);
    }

    private static int priority(String level) {
        return Log.VERBOSE + "VDIWE".indexOf(level);
    }
}
