package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when an internal error has occurred in the library.
 */
public class InternalErrorSafeException extends SafeException {
    public InternalErrorSafeException(String message) {
        super(message);
    }

    /**
     * Instantiates a new Internal error safe exception.
     *
     * @param message the message
     * @param e the exception
     */
    public InternalErrorSafeException(String message, Throwable e) {
        super(message, e);
    }
}
