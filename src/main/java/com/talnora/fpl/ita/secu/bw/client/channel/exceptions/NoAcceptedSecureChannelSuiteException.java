package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Secure channel suite rejected exception.
 * This exception is thrown if none of the proposed secure channel suites is accepted.
 *
 */
public class NoAcceptedSecureChannelSuiteException extends SecureChannelException {
    /**
     * Constructor with errorMessage
     * @param errorMessage error message
     */
    public NoAcceptedSecureChannelSuiteException(String errorMessage) {
        super(errorMessage);
    }
}
