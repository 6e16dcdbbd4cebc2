/*
 * Computes the SRP client evidence M1 as H(H(N) xor H(g) | H(I) | s | A | B | K), with every hash
 * using the group's algorithm H. K comes from the session given at construction, which
 * SrpClientSession supplies as itself. Big integers are hashed as their unsigned byte forms.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import android.annotation.TargetApi;
import android.os.Build;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.ClientEvidenceRoutine;
import com.nimbusds.srp6.SRP6ClientEvidenceContext;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Session;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SrpClientEvidence implements ClientEvidenceRoutine {
	private final SRP6Session session;

	public SrpClientEvidence(SRP6Session session) {
		this.session = session;
	}

	/**
	 * Calculate M1
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public BigInteger computeClientEvidence(SRP6CryptoParams group, SRP6ClientEvidenceContext exchange) {
		MessageDigest md;
		try {
			// An unknown algorithm name is rethrown as an unchecked exception.
			md = MessageDigest.getInstance(group.H);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Could not locate requested algorithm", ex);
		}

		md.update(BigIntegerUtils.bigIntegerToBytes(group.N));
		// digest() resets md, so each update and digest pair here is a separate, fresh hash.
		final byte[] hN = md.digest();

		md.update(BigIntegerUtils.bigIntegerToBytes(group.g));
		final byte[] hg = md.digest();

		// xor sizes its result from the first array; both inputs are outputs of the same digest,
		// so their lengths match.
		final byte[] hNhg = xor(hN, hg);

		md.update(exchange.userID.getBytes(StandardCharsets.UTF_8));
		final byte[] hi = md.digest();

		md.update(hNhg);
		md.update(hi);
		md.update(BigIntegerUtils.bigIntegerToBytes(exchange.s));
		md.update(BigIntegerUtils.bigIntegerToBytes(exchange.A));
		md.update(BigIntegerUtils.bigIntegerToBytes(exchange.B));
		// K is null until the shared secret S is set, so this must run after it.
		md.update(session.getSessionKeyHash());

		// Signum 1 reads the digest as a non-negative number.
		return new BigInteger(1, md.digest());
	}

	private static byte[] xor(byte[] arrayA, byte[] arrayB) {
		final byte[] xor = new byte[arrayA.length];

		for (int i = 0; i < arrayA.length; i++) {
			xor[i] = (byte) (arrayA[i] ^ arrayB[i]);
		}

		return xor;
	}
}
