package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Exception raised when the safe detect that he failed the integrity check.
 */
public class FailedIntegritySafeException extends SafeException {
    public FailedIntegritySafeException(String message) {
        super(message);
    }
}
