package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;

/**
 * Exception raised when the safe is in a bad state.
 */
public class SafeStateException extends SafeException {
    /**
     * Instantiates a new SafeStateException.
     *
     * @param operation the name operation tried (for details).
     * @param state the bad state of the safe.
     */
    public SafeStateException(String operation, SafeState state) {
        super(String.format(SafeErrorMessage.SAFE_STATE_ERROR_MSG, operation, state.toString()));
    }
}
