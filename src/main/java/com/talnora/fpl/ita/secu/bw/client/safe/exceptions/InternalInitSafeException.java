package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when a the secure storage fail to be initialize.
 */
public class InternalInitSafeException extends InternalErrorSafeException {

	/**
	 * Instantiates a new Internal init safe exception.
	 *
	 * @param message the message
	 */
	public InternalInitSafeException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new Internal init safe exception.
	 *
	 * @param message the message
	 * @param e       the e
	 */
	public InternalInitSafeException(String message, Throwable e) {
		super(message, e);
	}
}
