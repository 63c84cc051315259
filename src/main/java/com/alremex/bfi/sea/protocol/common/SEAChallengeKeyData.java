package com.alremex.bfi.sea.protocol.common;

/**
 * Plain data of challenge key
 */
public class SEAChallengeKeyData implements PlainData {

	private String challengeKeyInb64;
	private String paramInb64;

	/**
	 * Return challengeKeyInb64
	 * 
	 * @return challengeKeyInb64
	 */
	public String getChallengeKeyInb64() {
		return challengeKeyInb64;
	}

	/**
	 * Return paramInb64
	 * 
	 * @return paramInb64
	 */
	public String getParamInb64() {
		return paramInb64;

	}

	/**
	 * Set challengeKeyInb64
	 * 
	 * @param challengeKeyInb64
	 *            challengeKeyInb64
	 */
	public void setChallengeKeyInb64(String challengeKeyInb64) {
		this.challengeKeyInb64 = challengeKeyInb64;
	}

	/**
	 * Set paramInb64
	 * 
	 * @param paramInb64
	 *            paramInb64
	 */
	public void setParamInb64(String paramInb64) {
		this.paramInb64 = paramInb64;
	}
}
