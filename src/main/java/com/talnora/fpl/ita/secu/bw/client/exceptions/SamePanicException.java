/*
 * Checked exception carrying the SAME_PANIC message; unlike the other exceptions here, it logs
 * nothing.
 */
package com.talnora.fpl.ita.secu.bw.client.exceptions;

/**
 * Same panic exception
 */
public class SamePanicException extends BlackWhiteException {

	/**
     * Constructor
     */
    public SamePanicException() {
        super(ErrorMessages.SAME_PANIC);
    }
}
