package com.alremex.bfi.sea.protocol.common;

/**
 * Data sent in clear to the server, as key and value
 */
public class SEAClearData {

	private String key;
	private String value;

	public SEAClearData() {
	}

	public SEAClearData(String key, String value) {
		this.key = key;
		this.value = value;
	}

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

	/** Set key
	 * @param key the key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/** Set value
	 * @param value the value
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
