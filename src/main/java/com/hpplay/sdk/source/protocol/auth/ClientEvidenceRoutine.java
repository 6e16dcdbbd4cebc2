package com.hpplay.sdk.source.protocol.auth;

import java.math.BigInteger;

/**
 * Computes the client's evidence message M1.
 */
public interface ClientEvidenceRoutine {
	BigInteger computeClientEvidence(SrpGroup group, SrpExchange exchange);
}
