package com.hpplay.sdk.source.protocol.auth.srp;

import com.hpplay.sdk.source.protocol.auth.HashedKeysInput;
import com.hpplay.sdk.source.protocol.auth.HashedKeysRoutine;
import com.hpplay.sdk.source.protocol.auth.SrpGroup;
import com.hpplay.sdk.source.protocol.auth.SrpUtils;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SrpClientSessionTest {

    @Test
    public void exchangeAgreesOnKeyAndAcceptsServerEvidence() {
        SrpServer server = new SrpServer("alice", "secret");
        SrpClientSession client = new SrpClientSession();
        client.step1("alice", "secret");
        BigInteger m1 = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        BigInteger m2 = server.verify(client.getClientPublicValue(), m1);
        assertNotNull(m2);
        assertArrayEquals(server.key, client.getSessionKeyHash());
        assertEquals(128, client.getSessionKeyHash().length);
        assertTrue(client.step3(m2));
        assertFalse(client.step3(m2.add(BigInteger.ONE)));
    }

    @Test
    public void wrongPasswordMakesEvidencesDiffer() {
        SrpServer server = new SrpServer("alice", "secret");
        SrpClientSession client = new SrpClientSession();
        assertNull(client.getSessionKeyHash());
        client.step1("alice", "guess");
        BigInteger m1 = client.step2(SrpServer.GROUP, server.salt, server.serverPublicValue);
        assertNull(server.verify(client.getClientPublicValue(), m1));
        BigInteger serverM2 = SrpServer.hash(SrpUtils.toBytes(client.getClientPublicValue()), SrpUtils.toBytes(m1),
                server.key);
        assertFalse(client.step3(serverM2));
    }

    @Test
    public void refusesServerValueZeroModNAndZeroScrambler() {
        SrpClientSession client = new SrpClientSession();
        client.step1("alice", "secret");
        try {
            client.step2(SrpServer.GROUP, BigInteger.ONE, SrpServer.GROUP.prime.shiftLeft(1));
            fail("B % N == 0 accepted");
        } catch (IllegalArgumentException expected) {
            assertNull(client.getSessionKeyHash());
        }
        client.setHashedKeysRoutine(new HashedKeysRoutine() {
            @Override
            public BigInteger computeHashedKeys(SrpGroup group, HashedKeysInput input) {
                return BigInteger.ZERO;
            }
        });
        try {
            client.step2(SrpServer.GROUP, BigInteger.ONE, BigInteger.TEN);
            fail("u == 0 accepted");
        } catch (IllegalArgumentException expected) {
            assertNull(client.getSessionKeyHash());
        }
    }

    @Test
    public void numbersHashAsUnsignedBigEndian() {
        assertArrayEquals(new byte[]{(byte) 0xFF}, SrpUtils.toBytes(BigInteger.valueOf(255)));
        assertArrayEquals(new byte[]{0x01, 0x00}, SrpUtils.toBytes(BigInteger.valueOf(256)));
        assertArrayEquals(new byte[]{0}, SrpUtils.toBytes(BigInteger.ZERO));
        assertEquals(BigInteger.valueOf(255), SrpUtils.fromBytes(new byte[]{(byte) 0xFF}));
    }
}
