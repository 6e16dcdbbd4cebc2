package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The private key x = H(s | H(I | ":" | P)).
 */
public class XRoutine {

	public BigInteger computeX(MessageDigest md, BigInteger salt, String userId, String password) {
		md.update((userId + ":" + password).getBytes(StandardCharsets.UTF_8));
		byte[] identity = md.digest();
		md.update(SrpUtils.toBytes(salt));
		md.update(identity);
		return SrpUtils.fromBytes(md.digest());
	}
}
