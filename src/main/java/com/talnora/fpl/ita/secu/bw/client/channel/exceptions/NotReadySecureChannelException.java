package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class in case a secure channel is not ready.
 *
 */
public class NotReadySecureChannelException extends SecureChannelErrorException {

    /**
     * Constructor with errorMessage
     * @param errorMessage error message
     */
    public NotReadySecureChannelException(String errorMessage) {
        super(SecureChannelErrorMessage.SECURE_CHANNEL_NOT_ESTABLISHED + errorMessage);
    }
}
