package com.hpplay.sdk.source.protocol.auth.srp;

import com.hpplay.sdk.source.protocol.auth.SrpGroup;
import com.hpplay.sdk.source.protocol.auth.SrpSession;
import com.hpplay.sdk.source.protocol.auth.SrpUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The server's evidence M2 = H(A | M1 | K), as the client expects it.
 */
public class ServerEvidence {
	private final SrpSession session;

	public ServerEvidence(SrpSession session) {
		this.session = session;
	}

	public BigInteger computeServerEvidence(SrpGroup group, BigInteger clientPublicValue, BigInteger clientEvidence) {
		MessageDigest md = group.getMessageDigest();
		md.update(SrpUtils.toBytes(clientPublicValue));
		md.update(SrpUtils.toBytes(clientEvidence));
		md.update(session.getSessionKeyHash());
		return SrpUtils.fromBytes(md.digest());
	}
}
