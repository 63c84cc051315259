package com.alremex.bfi.sea.protocol.common;

/**
 * Authentication data proved with the PIN
 */
public class SEAAuthData extends SEAPlainAuthData {

	private String pin;

	/** Get pin
	 * @return the pin
	 */
	public String getPin() {
		return pin;
	}

	/** Set pin
	 * @param pin the pin
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}
}
