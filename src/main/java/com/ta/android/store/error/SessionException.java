/*
 * Checked exception that carries only the given message and extends Exception directly.
 */
package com.ta.android.store.error;

public final class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }

}
