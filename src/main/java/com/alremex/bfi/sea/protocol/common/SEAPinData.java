package com.alremex.bfi.sea.protocol.common;

/**
 * Plain data of a PIN
 */
public class SEAPinData implements PlainData {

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
