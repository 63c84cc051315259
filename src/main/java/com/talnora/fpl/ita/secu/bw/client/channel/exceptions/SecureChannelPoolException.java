package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class in case of a secure channel pool error
 *
 */
public class SecureChannelPoolException extends SecureChannelErrorException {
    /**
     * Constructor with error message.
     * @param errorMessage error message
     */
    public SecureChannelPoolException(String errorMessage) {
        super(SecureChannelErrorMessage.SC_POOL_ERROR+errorMessage);
    }
}
