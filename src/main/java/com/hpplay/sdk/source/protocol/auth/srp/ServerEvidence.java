/*
 * Computes the SRP-6 server evidence as the hash of A, then M1, then the session key hash, using
 * the group's digest, so that it matches what the client computes.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6ServerEvidenceContext;
import com.nimbusds.srp6.SRP6Session;
import com.nimbusds.srp6.ServerEvidenceRoutine;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The server's evidence M2 = H(A | M1 | K), as the client expects it.
 */
public class ServerEvidence implements ServerEvidenceRoutine {
	private final SRP6Session session;

	public ServerEvidence(SRP6Session session) {
		this.session = session;
	}

	@Override
	public BigInteger computeServerEvidence(SRP6CryptoParams group, SRP6ServerEvidenceContext context) {
		MessageDigest md = group.getMessageDigestInstance();
		// The order A, M1, key hash is fixed; any other order gives a different M2 than the
		// client's.
		md.update(BigIntegerUtils.bigIntegerToBytes(context.A));
		md.update(BigIntegerUtils.bigIntegerToBytes(context.M1));
		md.update(session.getSessionKeyHash());
		return BigIntegerUtils.bigIntegerFromBytes(md.digest());
	}
}
