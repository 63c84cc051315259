package com.alremex.bfi.sea.core.authentication.exception;

/**
 * Declare a custom SeaException
 */
@SuppressWarnings("serial")
public final class SeaException extends Exception {

	/**
	 * Default constructor
	 */
	public SeaException() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            as string
	 */
	public SeaException(final String message) {
		super(message);
	}
}
