package com.talnora.fpl.ita.secu.tools.exceptions;

/**
 * A message that cannot be serialised.
 */
public class EncodingException extends Exception {

	public EncodingException(String message) {
		super(message);
	}
}
