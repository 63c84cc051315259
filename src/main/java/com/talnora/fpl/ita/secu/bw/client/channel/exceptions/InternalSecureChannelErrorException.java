package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception thrown in case of an internal error.
 *
 */
public class InternalSecureChannelErrorException extends SecureChannelErrorException {

    /**
     * Constructor with errorMessage
     *
     * @param errorMessage error message
     */
    public InternalSecureChannelErrorException(String errorMessage) {
        super(SecureChannelErrorMessage.INTERNAL_ERROR+errorMessage);
    }

    /**
     * Constructor with cause
     * @param exception cause exception
     */
    public InternalSecureChannelErrorException(Throwable exception) {
        super(SecureChannelErrorMessage.INTERNAL_ERROR+exception.getMessage(),exception);
    }
}
