package com.alremex.bfi.sea.protocol.common;

/**
 * Plain data of a trusted data
 */
public class PlainTrustedData implements PlainData {

	String className;

	String trustedData;

	/**
	 * Return the class name
	 * 
	 * @return className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Return the trusted data
	 * 
	 * @return trustedData
	 */
	public String getTrustedData() {
		return trustedData;
	}

	/**
	 * Define the class name
	 * 
	 * @param className
	 *            the class name
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Define the trusted data
	 * 
	 * @param trustedData
	 *            the trusted data
	 */
	public void setTrustedData(String trustedData) {
		this.trustedData = trustedData;
	}

}
