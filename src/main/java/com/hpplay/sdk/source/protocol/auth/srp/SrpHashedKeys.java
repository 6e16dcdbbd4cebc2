/*
 * Computes the SRP scrambler u = H(A | B) with the group's hash, A and B each hashed as unsigned
 * bytes with no padding. SrpClientSession installs it as the session's hashed-keys routine.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.URoutine;
import com.nimbusds.srp6.URoutineContext;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SrpHashedKeys implements URoutine {

	@Override
	public BigInteger computeU(SRP6CryptoParams group, URoutineContext input) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(group.H);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Could not locate requested algorithm", ex);
		}

		md.update(BigIntegerUtils.bigIntegerToBytes(input.A));
		md.update(BigIntegerUtils.bigIntegerToBytes(input.B));

		// The digest is read back as a positive number.
		return BigIntegerUtils.bigIntegerFromBytes(md.digest());
	}
}
