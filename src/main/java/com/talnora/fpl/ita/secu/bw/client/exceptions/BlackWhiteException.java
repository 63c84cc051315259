/*
 * Checked base exception for this client's errors; each constructor passes its message and cause
 * straight through to Exception.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

public class BlackWhiteException extends Exception{

	
	/**
	 * Constructor
	 */
	public BlackWhiteException(final Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor
	 */
	public BlackWhiteException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor
	 */
	public BlackWhiteException(final String message) {
		super(message);
	}
	
	/**
	 * Constructor
	 */
	public BlackWhiteException() {
		super();
	}
	
}
