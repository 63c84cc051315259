package com.alremex.bfi.sea.protocol.common;

/**
 * Meta data of a transaction context sent by the server, as key and value
 */
public class SEAMetaContext {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
