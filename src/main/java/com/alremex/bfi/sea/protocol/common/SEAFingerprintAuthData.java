package com.alremex.bfi.sea.protocol.common;

/**
 * Authentication data proved with the fingerprint challenge
 */
public class SEAFingerprintAuthData extends SEAPlainAuthData {

	private String challenge;

	/** Get challenge
	 * @return the challenge
	 */
	public String getChallenge() {
		return challenge;
	}

	/** Set challenge
	 * @param challenge the challenge
	 */
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}
}
