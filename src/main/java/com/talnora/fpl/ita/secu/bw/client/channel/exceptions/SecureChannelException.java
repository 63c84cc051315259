package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

/**
 * Generic exception mother class for a secure channel.
 * All secure channel exception are defined as a sub class of this exception.
 *
 */
public class SecureChannelException extends BlackWhiteException {

    public SecureChannelException() {
    }

    public SecureChannelException(Exception exception) {
        super(exception);
    }
    public SecureChannelException(Throwable cause) {
        super(cause);
    }

    public SecureChannelException(String message) {
        super(message);
    }

    public SecureChannelException(String message, Throwable cause) {
        super(message, cause);
    }


}
