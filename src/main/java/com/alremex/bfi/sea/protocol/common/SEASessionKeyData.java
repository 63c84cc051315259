package com.alremex.bfi.sea.protocol.common;

import com.google.gson.annotations.SerializedName;

/**
 * Plain data of a session key and its parameters
 */
public class SEASessionKeyData implements PlainData {

	@SerializedName("paramInb64")
	private String paramInB64;

	@SerializedName("skeyInb64")
	private String skeyInB64;

	/**
	 * Return the paramInb64
	 * 
	 * @return the paramInb64
	 */
	public String getParamInB64() {
		return paramInB64;
	}

	/**
	 * Return the skeyInb64
	 * 
	 * @return the skeyInb64
	 */
	public String getSkeyInB64() {
		return skeyInB64;
	}

	/**
	 * Set the paramInb64
	 * 
	 * @param param
	 *            the paramInb64
	 */
	public void setParamInB64(String param) {
		this.paramInB64 = param;
	}

	/**
	 * Set the skeyInb64
	 * 
	 * @param skeyInb64
	 *            the skeyInb64
	 */
	public void setSkeyInB64(String skeyInb64) {
		this.skeyInB64 = skeyInb64;
	}

}
