package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;

/**
 * What the two sides have exchanged: the user id, the salt s, and the public values A and B.
 */
public class SrpExchange {
	public final String userId;
	public final BigInteger salt;
	public final BigInteger clientPublicValue;
	public final BigInteger serverPublicValue;

	public SrpExchange(String userId, BigInteger salt, BigInteger clientPublicValue, BigInteger serverPublicValue) {
		this.userId = userId;
		this.salt = salt;
		this.clientPublicValue = clientPublicValue;
		this.serverPublicValue = serverPublicValue;
	}
}
