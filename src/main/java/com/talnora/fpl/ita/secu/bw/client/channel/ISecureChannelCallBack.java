package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelException;

/**
 * User callbacks used when building a secure channel.
 * Several kind of callback are defined.
 *
 */
public interface ISecureChannelCallBack {
    /**
     * Callback to execute when the secure channel is ready
     */
    void onReady();

    /**
     * Callback to execute when the secure channel must continue handshake.
     *
     * @param handshakeMessage the handshake message to send to the peer
     */
    void onContinueHandshake(byte[] handshakeMessage);

    /**
     * Callback to execute when the secure channel is ready, with a handshake message.
     *
     * @param handshakeMessage the handshake message to send to the peer
     */
    void onReady(byte[] handshakeMessage);

    /**
     * Callback to execute when an error occurs.
     *
     * @param exception the secure channel exception
     */
    void onError(SecureChannelException exception);

}
