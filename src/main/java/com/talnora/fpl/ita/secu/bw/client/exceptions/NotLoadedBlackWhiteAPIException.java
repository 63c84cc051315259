/*
 * Exception whose constructor logs the NOT_LOADED message at error level; a null logger makes
 * construction throw NullPointerException.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import org.slf4j.Logger;

public class NotLoadedBlackWhiteAPIException extends BlackWhiteException {

	 public NotLoadedBlackWhiteAPIException(final Logger logger) {
	        super(ErrorMessages.NOT_LOADED);
	        logger.error(ErrorMessages.NOT_LOADED);
	    }
}
