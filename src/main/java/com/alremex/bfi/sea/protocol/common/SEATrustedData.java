package com.alremex.bfi.sea.protocol.common;

/**
 * Trusted (encrypted or signed) data with the name of the class of its plain data
 */
public class SEATrustedData {

	private String className;
	private String data;

	/** Get data
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/** Set className
	 * @param className the className
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/** Set data
	 * @param data the data
	 */
	public void setData(String data) {
		this.data = data;
	}
}
