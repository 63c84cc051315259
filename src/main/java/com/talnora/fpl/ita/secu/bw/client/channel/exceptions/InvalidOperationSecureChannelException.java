package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exceptions class in case of state is not compatible with the operation
 *
 */
public class InvalidOperationSecureChannelException extends SecureChannelErrorException {

    /**
     * Constructor
     * @param errorMessage error message
     */
    public InvalidOperationSecureChannelException(String errorMessage) {
        super(SecureChannelErrorMessage.INVALID_OPERATION + errorMessage);
    }
}
