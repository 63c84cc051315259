/*
 * Builds confidential data pool errors on BlackWhiteException, with ErrorMessages.CONF_DATA_POOL
 * as message prefix.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

public class ConfidentialDataPoolException extends BlackWhiteException {

	 /**
     * Constructor
     * 
     * @param cause
     *            the cause
     */
    public ConfidentialDataPoolException(final Throwable cause) {
        super(ErrorMessages.CONF_DATA_POOL, cause);
    }

    /**
     * Constructor
     * 
     * @param message
     *            the message
     */
    public ConfidentialDataPoolException(final String message) {
        // The detail follows the prefix directly, since the prefix already ends with spaces.
        super(ErrorMessages.CONF_DATA_POOL + message);
    }
}
