package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception in case of secure channel not found.
 * It can be due to a bad secure channel identifier.
 *
 */
public class NotFoundSecureChannelException extends SecureChannelErrorException {
    /**
     * Constructor with secure channel id
     * @param secureChannelId secure channel id
     */
    public NotFoundSecureChannelException(String secureChannelId) {
        super(SecureChannelErrorMessage.SECURE_CHANNEL_NOT_FOUND+secureChannelId);
    }
}
