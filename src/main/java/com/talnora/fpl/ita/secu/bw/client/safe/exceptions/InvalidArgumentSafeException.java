package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when an argument is invalid.
 */
public class InvalidArgumentSafeException extends SafeException {
    public InvalidArgumentSafeException(String message) {
        super(message);
    }
}
