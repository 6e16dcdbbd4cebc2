package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Numbers as unsigned big-endian bytes, the form SRP hashes them in.
 */
public class SrpUtils {

	/**
	 * Drops the sign byte BigInteger adds when the top bit is set, e.g. 255 gives {0xFF}.
	 */
	public static byte[] toBytes(BigInteger value) {
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			return Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return bytes;
	}

	public static BigInteger fromBytes(byte[] bytes) {
		return new BigInteger(1, bytes);
	}
}
