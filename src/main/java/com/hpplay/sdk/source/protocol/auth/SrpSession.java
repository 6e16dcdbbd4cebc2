package com.hpplay.sdk.source.protocol.auth;

import com.hpplay.sdk.source.protocol.auth.srp.ServerEvidence;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The client's side of an SRP-6a exchange, run through the routines a subclass sets:
 * step1 takes the user id and password; step2 takes the group, the salt and the server's B and
 * gives the client's evidence M1 (A is then getClientPublicValue); step3 checks the server's M2.
 */
public abstract class SrpSession {
	protected SrpGroup group;
	protected BigInteger sharedSecret;

	private ClientEvidenceRoutine clientEvidenceRoutine;
	private ServerEvidence serverEvidenceRoutine;
	private XRoutine xRoutine;
	private HashedKeysRoutine hashedKeysRoutine;

	private String userId;
	private String password;
	private BigInteger clientPublicValue;
	private BigInteger clientEvidence;

	public void setClientEvidenceRoutine(ClientEvidenceRoutine routine) {
		this.clientEvidenceRoutine = routine;
	}

	public void setServerEvidenceRoutine(ServerEvidence routine) {
		this.serverEvidenceRoutine = routine;
	}

	public void setXRoutine(XRoutine routine) {
		this.xRoutine = routine;
	}

	public void setHashedKeysRoutine(HashedKeysRoutine routine) {
		this.hashedKeysRoutine = routine;
	}

	/**
	 * K, from the shared secret S; null before step2.
	 */
	public abstract byte[] getSessionKeyHash();

	public void step1(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	/**
	 * Refuses a B with B % N == 0 and a u of 0, as SRP-6a requires.
	 */
	public BigInteger step2(SrpGroup group, BigInteger salt, BigInteger serverPublicValue) {
		BigInteger n = group.prime;
		if (serverPublicValue.mod(n).signum() == 0) {
			throw new IllegalArgumentException("Bad server public value B");
		}
		this.group = group;
		BigInteger a = new BigInteger(256, new SecureRandom());
		clientPublicValue = group.generator.modPow(a, n);
		BigInteger u = hashedKeysRoutine.computeHashedKeys(group,
				new HashedKeysInput(clientPublicValue, serverPublicValue));
		if (u.signum() == 0) {
			throw new IllegalArgumentException("Bad hashed keys u");
		}
		BigInteger x = xRoutine.computeX(group.getMessageDigest(), salt, userId, password);
		// S = (B - k * g^x) ^ (a + u * x) % N
		BigInteger base = serverPublicValue.subtract(computeK(group).multiply(group.generator.modPow(x, n))).mod(n);
		sharedSecret = base.modPow(a.add(u.multiply(x)), n);
		clientEvidence = clientEvidenceRoutine.computeClientEvidence(group,
				new SrpExchange(userId, salt, clientPublicValue, serverPublicValue));
		return clientEvidence;
	}

	public BigInteger getClientPublicValue() {
		return clientPublicValue;
	}

	/**
	 * True when the server's M2 proves it holds the same K.
	 */
	public boolean step3(BigInteger serverEvidence) {
		return serverEvidenceRoutine.computeServerEvidence(group, clientPublicValue, clientEvidence)
				.equals(serverEvidence);
	}

	/**
	 * The multiplier k = H(N | PAD(g)), g padded to the length of N.
	 */
	public static BigInteger computeK(SrpGroup group) {
		byte[] n = SrpUtils.toBytes(group.prime);
		byte[] g = SrpUtils.toBytes(group.generator);
		byte[] padded = new byte[n.length];
		System.arraycopy(g, 0, padded, n.length - g.length, g.length);
		MessageDigest md = group.getMessageDigest();
		md.update(n);
		md.update(padded);
		return SrpUtils.fromBytes(md.digest());
	}
}
