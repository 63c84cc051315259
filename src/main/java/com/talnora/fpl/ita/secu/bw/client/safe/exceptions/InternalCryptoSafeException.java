package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when a cryptographic error has occurred.
 */
public class InternalCryptoSafeException extends InternalErrorSafeException {

    /**
     * Instantiates a new Internal crypto safe exception.
     *
     * @param message the message
     */
    public InternalCryptoSafeException(String message) {
        super(message);
    }
}
