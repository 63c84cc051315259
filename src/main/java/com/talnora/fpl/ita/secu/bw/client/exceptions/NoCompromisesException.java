/*
 * Checked exception whose constructor logs the NO_COMPROMISES message as an error through the
 * given logger.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

import org.slf4j.Logger;

public class NoCompromisesException extends BlackWhiteException {

	public NoCompromisesException(final Logger log) {
		super(ErrorMessages.NO_COMPROMISES);
		log.error(ErrorMessages.NO_COMPROMISES);
	}
}
