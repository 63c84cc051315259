package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception class when an argument is not accepted.
 *
 */
public class InvalidArgumentSecureChannelException extends SecureChannelErrorException {

    /**
     * Constructor with argumentName and reason
     * @param argumentName argument name
     * @param reason invalid reason
     */
    public InvalidArgumentSecureChannelException(String argumentName, String reason) {
        super(String.format(SecureChannelErrorMessage.INVALID_ARGUMENT,"", argumentName)+reason);
    }

    /**
     * Constructor with full errorMessage.
     * @param errorMessage error message
     */
    public InvalidArgumentSecureChannelException(String errorMessage) {
        super(errorMessage);
    }

}
