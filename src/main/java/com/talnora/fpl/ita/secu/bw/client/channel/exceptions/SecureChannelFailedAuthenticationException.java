package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class in case of failed authentication
 *
 */
public class SecureChannelFailedAuthenticationException extends SecureChannelException {

    /**
     * Exception constructor with errorMessage
     * @param errorMessage error message
     */
    public SecureChannelFailedAuthenticationException(String errorMessage) {
        super(SecureChannelErrorMessage.FAILED_AUTHENTICATION+errorMessage);
    }
}
