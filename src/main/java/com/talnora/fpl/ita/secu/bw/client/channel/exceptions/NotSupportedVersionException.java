package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class occurs when the protocol version is not supported
 *
 */
public class NotSupportedVersionException extends SecureChannelErrorException {
    /**
     * Constructor with error message
     * @param errorMessage error message
     */
    public NotSupportedVersionException(String errorMessage) {
        super(errorMessage);
    }
}
