package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SRP group both sides agree on: the safe prime N, the generator g and the hash H.
 */
public class SrpGroup {
	public final BigInteger prime;
	public final BigInteger generator;
	public final String hashAlgorithm;

	public SrpGroup(BigInteger prime, BigInteger generator, String hashAlgorithm) {
		this.prime = prime;
		this.generator = generator;
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * A new digest of the group's hash, or null when the platform lacks it.
	 */
	public MessageDigest getMessageDigest() {
		try {
			return MessageDigest.getInstance(hashAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
