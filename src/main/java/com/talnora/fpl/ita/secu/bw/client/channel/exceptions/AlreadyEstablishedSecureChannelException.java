package com.talnora.fpl.ita.secu.bw.client.channel.exceptions;

/**
 * Exception in case a handshake protocol is already done.
 *
 */
public class AlreadyEstablishedSecureChannelException extends SecureChannelErrorException {
    /**
     * Constructor
     * @param errorMessage error message
     */
    public AlreadyEstablishedSecureChannelException(String errorMessage) {
        super("The secure channel is already ready : no handshake is needed "+errorMessage);
    }
}
