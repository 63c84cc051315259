package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Base class of the secure channel error exceptions.
 *
 */
public class SecureChannelErrorException extends SecureChannelException {
    /**
     * Constructor with a message and a cause
     *
     * @param errorMessage error message
     * @param exception cause exception
     */
    public SecureChannelErrorException(String errorMessage, Throwable exception) {
        super(errorMessage, exception);
    }

    /**
     * Construct from {@link String}
     *
     * @param errorMessage error message
     */
    public SecureChannelErrorException(String errorMessage) {
        super(errorMessage);
    }
}
