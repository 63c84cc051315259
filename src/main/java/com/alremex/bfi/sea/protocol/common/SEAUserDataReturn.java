package com.alremex.bfi.sea.protocol.common;

/**
 * Data returned by the server, as key and value
 */
public class SEAUserDataReturn {

	private String key;
	private String value;

	/** Get key
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/** Get value
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
