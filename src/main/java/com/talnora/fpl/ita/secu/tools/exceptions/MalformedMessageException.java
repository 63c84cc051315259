package com.talnora.fpl.ita.secu.tools.exceptions;

/**
 * A message field or entry that cannot be put in a message.
 */
public class MalformedMessageException extends Exception {

	public MalformedMessageException(String message) {
		super(message);
	}
}
