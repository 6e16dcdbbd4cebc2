/*
 * Wraps the library's SRP6 client session and installs routines for M1, server evidence, x (hashed
 * with the user identity) and u. It also replaces session key derivation. The evidence routines
 * get this session so they can read K.
 */
package com.hpplay.sdk.source.protocol.auth.srp;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientSession;
import com.nimbusds.srp6.XRoutineWithUserIdentity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class SrpClientSession extends SRP6ClientSession {

	public SrpClientSession() {
		setClientEvidenceRoutine(new SrpClientEvidence(this));
		setServerEvidenceRoutine(new ServerEvidence(this));
		setXRoutine(new XRoutineWithUserIdentity());
		setHashedKeysRoutine(new SrpHashedKeys());
	}

	@Override
	public byte[] getSessionKeyHash() {
		// S is null until the shared secret is computed.
		if (S == null) {
			return null;
		}
		MessageDigest md = config.getMessageDigestInstance();
		if (md == null) {
			throw new IllegalArgumentException("Unsupported hash algorithm 'H': " +
					config.H);
		}
		//K = H(S || 0) || H(S || 1)
		md.update(BigIntegerUtils.bigIntegerToBytes(S));
		// A four-byte big-endian counter is appended: 0 for the first half, 1 for the second.
		md.update(new byte[]{0x00, 0x00, 0x00, 0x00});
		byte[] A = md.digest();
		md.update(BigIntegerUtils.bigIntegerToBytes(S));
		md.update(new byte[]{0x00, 0x00, 0x00, 0x01});
		byte[] B = md.digest();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(A);
			out.write(B);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The key is both digests joined: with a 20-byte hash, 40 bytes.
		return out.toByteArray();
	}

}
