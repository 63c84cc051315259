package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Secure channel suite error exception
 *
 */
public class NotSupportedSecureChannelSuiteException extends SecureChannelErrorException {
    /**
     * Constructor with errorMessage
     * @param errorMessage error message
     */
    public NotSupportedSecureChannelSuiteException(String errorMessage) {
        super(errorMessage);
    }
}
