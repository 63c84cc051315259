/*
 * Exception whose constructor logs the NOT_INITIALIZED message at error level; a null logger makes
 * construction throw NullPointerException.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import org.slf4j.Logger;

public class NotInitializedBlackWhiteAPIException  extends BlackWhiteException {
    
	 public NotInitializedBlackWhiteAPIException(final Logger logger) {
		 super(ErrorMessages.NOT_INITIALIZED);
		 logger.error(ErrorMessages.NOT_INITIALIZED);
	}
}
