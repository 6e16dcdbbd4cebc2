/*
 * Checks that LogUtil writes to logcat only while BuglyDebug.enabled is set. Whatever that flag
 * says, it keeps lines in LogRecorder's bounded record, filtered by the lowest level. reset()
 * restores the lowest level to VERBOSE before each test and turns logcat output off. The record
 * isn't cleared, so tests look only at its newest entries. Record lines read "L/tag: message", and
 * errorWithThrowable records the throwable's text rather than the message it was given.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

import com.tencent.bugly.BuglyDebug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Before
    public void reset() {
        // The level is static, so a test that raises it would otherwise drop entries in the tests
        // after it.
        LogRecorder.setLowestLevel(Log.VERBOSE);
        BuglyDebug.enabled = false;
    }

    /**
     * Returns the last count entries, oldest first; it throws if fewer than count have been
     * recorded.
     */
    private static List<String> newest(int count) {
        List<String> record = LogRecorder.getRecord();
        return record.subList(record.size() - count, record.size());
    }

    private static void logEachLevel() {
        LogUtil.verbose("t", "v");
        LogUtil.debug("t", "d");
        LogUtil.info("t", "i");
        LogUtil.warn("t", "w");
        LogUtil.error("t", "e");
        LogUtil.errorWithThrowable("t", "not recorded", new IllegalStateException("boom"));
    }

    @Test
    public void eachLevelLogsWhileFlagSetAndAlwaysRecords() {
        BuglyDebug.enabled = true;
        logEachLevel();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("t");
        // Six logcat entries: one per call, with errorWithThrowable logged at ERROR along with its
        // throwable.
        assertEquals(6, logs.size());
        int[] levels = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logs.get(i).type);
        }
        assertEquals("not recorded", logs.get(5).msg);
        assertEquals("boom", logs.get(5).throwable.getMessage());
        List<String> record = newest(6);
        assertEquals(Arrays.asList("V/t: v", "D/t: d", "I/t: i", "W/t: w", "E/t: e"), record.subList(0, 5));
        assertTrue(record.get(5).startsWith("E/t: java.lang.IllegalStateException: boom"));

        ShadowLog.clear();
        BuglyDebug.enabled = false;
        logEachLevel();
        assertTrue(ShadowLog.getLogsForTag("t").isEmpty());
        // With the flag off, logcat gets nothing, yet the record gains the same five lines and the
        // exception line.
        assertEquals(record.subList(0, 5), newest(6).subList(0, 5));
        assertTrue(newest(1).get(0).startsWith("E/t: java.lang.IllegalStateException: boom"));
    }

    @Test
    public void nullTagAndMessageBecomeEmptyAndNull() {
        BuglyDebug.enabled = true;
        LogUtil.info(null, null);
        // A null tag is recorded as empty and a null message as "null", in both the record and
        // logcat.
        assertEquals("I/: null", newest(1).get(0));
        assertEquals("null", ShadowLog.getLogsForTag("").get(0).msg);
    }

    @Test
    public void setLogLevelChangesWhatIsKept() {
        // At WARN the info line is left out of the record, while warn and error are kept.
        LogUtil.setLogLevel(Log.WARN);
        LogUtil.info("t", "dropped");
        LogUtil.warn("t", "kept");
        LogUtil.error("t", "kept too");
        assertEquals(Arrays.asList("W/t: kept", "E/t: kept too"), newest(2));
    }

    @Test
    public void recordIsBoundedNewestLast() {
        // 150 entries exceed the cap of 100 by themselves, so the whole record comes from this
        // loop: the oldest 50 are dropped, putting entry 50 first and entry 149 last.
        for (int i = 0; i < 150; i++) {
            LogUtil.debug("t", "entry " + i);
        }
        List<String> record = LogRecorder.getRecord();
        assertEquals(100, record.size());
        assertEquals("D/t: entry 50", record.get(0));
        assertEquals("D/t: entry 149", record.get(99));
    }
}
