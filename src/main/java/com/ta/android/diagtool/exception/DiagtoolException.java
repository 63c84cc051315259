/*
 * Checked exception that carries only a message, used to report library errors.
 */
package com.ta.android.diagtool.exception;

/** Diagtool internal error. */
public class DiagtoolException extends Exception {

    public DiagtoolException(String message) {
        super(message);
    }
}
