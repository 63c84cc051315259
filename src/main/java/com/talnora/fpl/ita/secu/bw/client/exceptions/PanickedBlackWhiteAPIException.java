/*
 * Raises the panic-mode BlackWhiteException and logs the same fixed message through the caller's
 * logger when constructed.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import org.slf4j.Logger;

public class PanickedBlackWhiteAPIException extends BlackWhiteException {
	

	/**
     * Constructor
     */
    public PanickedBlackWhiteAPIException(final Logger logger) {
        super(ErrorMessages.PANICKED);
        logger.error(ErrorMessages.PANICKED);
    }
}
