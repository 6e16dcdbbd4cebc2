package examples;

import android.util.Log;

import com.hpplay.sdk.source.protocol.auth.srp.SrpClientSession;
import com.hpplay.sdk.source.protocol.auth.srp.SrpServer;
import com.tencent.bugly.a.aq;
import com.tencent.bugly.crashreport.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A short caller of each bundled part, run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExamples {

    @Test
    public void srpPairing() {
        SrpServer server = new SrpServer("tv-42", "1234");
        SrpClientSession client = new SrpClientSession();
        client.step1("tv-42", "1234");
        BigInteger m1 = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        BigInteger m2 = server.verify(client.getClientPublicValue(), m1);
        System.out.println("SRP: server accepts M1: " + (m2 != null) + ", client accepts M2: " + client.step3(m2)
                + ", same K: " + Arrays.equals(server.key, client.getSessionKeyHash()));
    }

    @Test
    public void logging() {
        ShadowLog.stream = System.out; // logcat
        com.tencent.bugly.e.c = true;
        LogUtil.setLogLevel(Log.INFO);
        LogUtil.debug("example", "below the level: to logcat, not kept");
        LogUtil.warn("example", "kept");
        LogUtil.errorWithThrowable("example", "failed", new IllegalStateException("boom"));
        System.out.println("LogUtil record: " + aq.b());
    }
}
