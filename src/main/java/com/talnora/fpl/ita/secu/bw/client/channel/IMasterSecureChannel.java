package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelException;

/**
 * The secure channel that starts the handshake.
 *
 */
public interface IMasterSecureChannel extends ISecureChannel {

    /**
     * Build a first handshake message used to start a handshake.
     *
     * @param callback callback to use during the handshake
     * @throws EncodingSecureChannelException     in case of serialization error
     * @throws InternalSecureChannelErrorException in case of internal error
     * @throws SecureChannelException             in case of an error occurs during the secure channel handshake
     */
    void startHandshake(ISecureChannelCallBack callback)
            throws EncodingSecureChannelException,
            InternalSecureChannelErrorException,
            SecureChannelException;
}
