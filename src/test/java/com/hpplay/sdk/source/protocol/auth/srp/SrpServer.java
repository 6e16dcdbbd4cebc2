/*
 * Computes the server half of an SRP-6a exchange over the group in GROUP, using SHA-512 and the
 * same hash layouts the client uses. The constructor derives x from the salt and H(user:password),
 * then the verifier v = g^x mod N. It also derives the public value B = k·v + g^b mod N from a
 * fresh random b. verify takes the client's A and M1, derives u, the shared secret S and the
 * session key K, and stores K in key even when M1 doesn't match. It then compares M1 with its own
 * and answers with M2 or null. digest and hash feed any number of byte arrays, in order, into one
 * SHA-512 digest.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Routines;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The server's side of SRP-6a with the client's formulas, for the example and the tests.
 */
public class SrpServer {
    /** RFC 5054's 1024-bit group, hashed with SHA-512. */
    public static final SRP6CryptoParams GROUP = new SRP6CryptoParams(new BigInteger("EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF"
            + "3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6"
            + "CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61"
            + "D2FC0EB06E3", 16), BigInteger.valueOf(2), "SHA-512");

    /**
     * 64 random bits give a non-negative salt below 2^64, drawn fresh for each server.
     */
    public final BigInteger salt = new BigInteger(64, new SecureRandom());
    private final String userId;
    private final BigInteger verifier;
    /**
     * The private value b lies in [0, 2^256) and differs per instance, so each server offers a
     * different B.
     */
    private final BigInteger b = new BigInteger(256, new SecureRandom());
    public final BigInteger serverPublicValue;
    /**
     * key stays null until verify runs and is overwritten on every verify call.
     */
    public byte[] key;

    public SrpServer(String userId, String password) {
        this.userId = userId;
        // x = H(salt ‖ H(user ":" password)), with the inner text encoded as UTF-8.
        BigInteger x = hash(BigIntegerUtils.bigIntegerToBytes(salt), digest((userId + ":" + password).getBytes(StandardCharsets.UTF_8)));
        verifier = GROUP.g.modPow(x, GROUP.N);
        // k comes from the library's routine over N and g; B = (k·v + g^b) mod N.
        serverPublicValue = new SRP6Routines().computeK(GROUP.getMessageDigestInstance(), GROUP.N, GROUP.g).multiply(verifier)
                .add(GROUP.g.modPow(b, GROUP.N)).mod(GROUP.N);
    }

    /** M2 for a client whose M1 matches, else null. */
    public BigInteger verify(BigInteger clientPublicValue, BigInteger clientEvidence) {
        // u = H(A ‖ B), both written as minimal big-endian bytes.
        BigInteger u = hash(BigIntegerUtils.bigIntegerToBytes(clientPublicValue), BigIntegerUtils.bigIntegerToBytes(serverPublicValue));
        // S = (A · v^u)^b mod N, which equals the client's secret only when its password produced
        // the same x.
        byte[] s = BigIntegerUtils.bigIntegerToBytes(clientPublicValue.multiply(verifier.modPow(u, GROUP.N)).modPow(b, GROUP.N));
        // K joins SHA-512(S ‖ 00 00 00 00) and SHA-512(S ‖ 00 00 00 01), giving 128 bytes.
        key = concat(digest(s, new byte[]{0, 0, 0, 0}), digest(s, new byte[]{0, 0, 0, 1}));
        byte[] hN = digest(BigIntegerUtils.bigIntegerToBytes(GROUP.N));
        byte[] hg = digest(BigIntegerUtils.bigIntegerToBytes(GROUP.g));
        // Both digests are 64 bytes, so H(N) XOR H(g) is done byte by byte in place in hN.
        for (int i = 0; i < hN.length; i++) {
            hN[i] ^= hg[i];
        }
        // Expected M1 = H(H(N)⊕H(g), H(user), salt, A, B, K).
        BigInteger expected = hash(hN, digest(userId.getBytes(StandardCharsets.UTF_8)), BigIntegerUtils.bigIntegerToBytes(salt),
                BigIntegerUtils.bigIntegerToBytes(clientPublicValue), BigIntegerUtils.bigIntegerToBytes(serverPublicValue), key);
        // Only a matching M1 earns M2 = H(A, M1, K); otherwise the caller gets null.
        return expected.equals(clientEvidence)
                ? hash(BigIntegerUtils.bigIntegerToBytes(clientPublicValue), BigIntegerUtils.bigIntegerToBytes(clientEvidence), key) : null;
    }

    /**
     * Parts are hashed back to back with no separator, so {1},{2} and {1,2} give the same digest.
     */
    static byte[] digest(byte[]... parts) {
        MessageDigest md = GROUP.getMessageDigestInstance();
        for (byte[] part : parts) {
            md.update(part);
        }
        return md.digest();
    }

    static BigInteger hash(byte[]... parts) {
        // The digest is read as an unsigned big-endian number, so the result is never negative.
        return BigIntegerUtils.bigIntegerFromBytes(digest(parts));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = new byte[a.length + b.length];
        System.arraycopy(a, 0, joined, 0, a.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }
}
