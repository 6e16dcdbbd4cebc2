package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;

/**
 * Computes the scrambler u from the public values.
 */
public interface HashedKeysRoutine {
	BigInteger computeHashedKeys(SrpGroup group, HashedKeysInput input);
}
