package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;

/**
 * The public values A and B that u = H(A | B) is computed from.
 */
public class HashedKeysInput {
	public final BigInteger clientPublicValue;
	public final BigInteger serverPublicValue;

	public HashedKeysInput(BigInteger clientPublicValue, BigInteger serverPublicValue) {
		this.clientPublicValue = clientPublicValue;
		this.serverPublicValue = serverPublicValue;
	}
}
