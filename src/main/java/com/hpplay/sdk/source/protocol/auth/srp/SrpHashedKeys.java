package com.hpplay.sdk.source.protocol.auth.srp;

import com.hpplay.sdk.source.protocol.auth.HashedKeysInput;
import com.hpplay.sdk.source.protocol.auth.HashedKeysRoutine;
import com.hpplay.sdk.source.protocol.auth.SrpGroup;
import com.hpplay.sdk.source.protocol.auth.SrpUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SrpHashedKeys implements HashedKeysRoutine {

	@Override
	public BigInteger computeHashedKeys(SrpGroup group, HashedKeysInput input) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(group.hashAlgorithm);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Could not locate requested algorithm", ex);
		}

		md.update(SrpUtils.toBytes(input.clientPublicValue));
		md.update(SrpUtils.toBytes(input.serverPublicValue));

		// u = H(A | B): client value first, then server; swapping them gives a different u.
		return SrpUtils.fromBytes(md.digest());
	}
}
