package com.hpplay.sdk.source.protocol.auth.srp;

import com.hpplay.sdk.source.protocol.auth.XRoutine;
import com.hpplay.sdk.source.protocol.auth.SrpSession;
import com.hpplay.sdk.source.protocol.auth.SrpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class SrpClientSession extends SrpSession {

	/**
	 * The evidence and server-evidence routines get this session so they read its key hash when
	 * they run.
	 */
	public SrpClientSession() {
		setClientEvidenceRoutine(new SrpClientEvidence(this));
		setServerEvidenceRoutine(new ServerEvidence(this));
		setXRoutine(new XRoutine());
		setHashedKeysRoutine(new SrpHashedKeys());
	}

	@Override
	public byte[] getSessionKeyHash() {
		// No shared secret yet means no key hash; callers get null.
		if (sharedSecret == null) {
			return null;
		}
		MessageDigest md = group.getMessageDigest();
		if (md == null) {
			throw new IllegalArgumentException("Unsupported hash algorithm 'H': " +
					group.hashAlgorithm);
		}
		//K = H(S || 0) || H(S || 1)
		md.update(SrpUtils.toBytes(sharedSecret));
		// Four-byte big-endian counter; with a 64-byte digest the joined key K is 128 bytes.
		md.update(new byte[]{0x00, 0x00, 0x00, 0x00});
		byte[] A = md.digest();
		md.update(SrpUtils.toBytes(sharedSecret));
		md.update(new byte[]{0x00, 0x00, 0x00, 0x01});
		byte[] B = md.digest();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(A);
			out.write(B);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

}
