/*
 * Runs SrpClientSession against SrpServer through the client's three steps. step1 takes identity
 * and password. step2 takes the group, the salt and the server's public value B, and yields A and
 * M1. step3 takes the server's M2. With the right password both sides end with the same 128-byte
 * key hash. With a wrong one the server returns no M2, and the client rejects even an M2 built
 * from the server's own key.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6Exception;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class SrpClientSessionTest {

    @Test
    public void exchangeAgreesOnKeyAndAcceptsServerEvidence() throws SRP6Exception {
        SrpServer server = new SrpServer("alice", "secret");
        SrpClientSession client = new SrpClientSession();
        client.step1("alice", "secret");
        // step2 uses the identity and password stored by step1, so it must follow it.
        SRP6ClientCredentials credentials = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        BigInteger m2 = server.verify(credentials.A, credentials.M1);
        assertNotNull(m2);
        assertArrayEquals(server.key, client.getSessionKeyHash());
        // 128 bytes is two 64-byte SHA-512 digests joined, the same shape SrpServer.verify gives
        // its key.
        assertEquals(128, client.getSessionKeyHash().length);
        client.step3(m2);
    }

    @Test
    public void wrongPasswordMakesEvidencesDiffer() throws SRP6Exception {
        SrpServer server = new SrpServer("alice", "secret");
        SrpClientSession client = new SrpClientSession();
        // Before step1 no key hash exists yet.
        assertNull(client.getSessionKeyHash());
        client.step1("alice", "guess");
        SRP6ClientCredentials credentials = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        assertNull(server.verify(credentials.A, credentials.M1));
        // Builds M2 the way verify would have if it had accepted, H(A, M1, K), with the server's
        // K; the client's K differs because its password differs, so step3 must refuse it.
        BigInteger serverM2 = SrpServer.hash(BigIntegerUtils.bigIntegerToBytes(credentials.A),
                BigIntegerUtils.bigIntegerToBytes(credentials.M1), server.key);
        try {
            client.step3(serverM2);
            fail("M2 from another key accepted");
        } catch (SRP6Exception expected) {
            assertEquals(SRP6Exception.CauseType.BAD_CREDENTIALS, expected.getCauseType());
        }
    }
}
