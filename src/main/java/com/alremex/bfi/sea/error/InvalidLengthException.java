package com.alremex.bfi.sea.error;

/**
 * Thrown when a block or a key does not have the length the cipher expects
 */
public class InvalidLengthException extends Exception {

	public InvalidLengthException(String message) {
		super(message);
	}
}
