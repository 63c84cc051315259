package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when an encoding error has occurred.
 */
public class InternalEncodingSafeException extends InternalErrorSafeException {

    /**
     * Instantiates a new Internal encoding safe exception.
     *
     * @param message the message
     */
    public InternalEncodingSafeException(String message) {
        super(message);
    }
}
