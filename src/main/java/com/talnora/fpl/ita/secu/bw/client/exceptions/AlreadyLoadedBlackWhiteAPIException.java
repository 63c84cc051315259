/*
 * Exception whose constructor logs the ALREADY_LOADED message at error level through the logger
 * the caller supplies.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import org.slf4j.Logger;

public class AlreadyLoadedBlackWhiteAPIException extends BlackWhiteException{

	public AlreadyLoadedBlackWhiteAPIException(final Logger logger) {
        super(ErrorMessages.ALREADY_LOADED);
        logger.error(ErrorMessages.ALREADY_LOADED);
    }
}
