package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class in case of serialization crash
 *
 */
public class EncodingSecureChannelException extends SecureChannelErrorException {
    /**
     * Constructor with a cause exception
     * @param exception cause exception
     */
    public EncodingSecureChannelException(Throwable exception) {
        super(SecureChannelErrorMessage.ERROR_ENCODING,exception);
    }

    /**
     * Constructor with error message
     * @param errorMessage error message
     */
    public EncodingSecureChannelException(String errorMessage) {
        super(SecureChannelErrorMessage.ERROR_ENCODING+errorMessage);
    }
}
