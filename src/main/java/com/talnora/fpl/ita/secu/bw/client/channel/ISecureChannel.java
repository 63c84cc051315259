package com.talnora.fpl.ita.secu.bw.client.channel;

import com.talnora.fpl.ita.secu.bw.client.ConfidentialData;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidOperationSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotReadySecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedVersionException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

/**
 * This interface defines operations available when the secure channel is ready.
 * Thus, the handshake must be concluded otherwise an exception is thrown.
 *
 */
public interface ISecureChannel {

    /**
     * Wraps generic data.
     *
     * @param data the data to protect
     * @return The wrapped data as a byte array to transmit to the peer.
     */
    byte[] wrap(byte[] data) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, InternalSecureChannelErrorException,
            EncodingSecureChannelException;

    /**
     * Wraps confidential data.
     *
     * @param data the confidential data to protect
     * @return The wrapped data as a byte array to transmit to the peer.
     */
    byte[] wrapConfidentialData(ConfidentialData data) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException,
            InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException,
            ConfidentialDataPoolException;

    /**
     * Wraps a {@link ICryptoKey crypto key}.
     *
     * @param key the crypto key to protect
     * @return The wrapped data as a byte array to transmit to the peer.
     */
    byte[] wrapKey(ICryptoKey key) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException,
            InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException;

    /**
     * Unwraps generic data.
     *
     * @param data The wrapped data as a byte array received from the peer.
     * @return The unwrapped data as a byte array.
     */
    byte[] unwrap(byte[] data) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException,
            SecureChannelFailedAuthenticationException, InternalSecureChannelErrorException,
            EncodingSecureChannelException, NotSupportedVersionException;

    /**
     * Unwraps confidential data.
     *
     * @param data The wrapped confidential data
     * @return The unwrapped confidential data.
     */
    ConfidentialData unwrapConfidentialData(byte[] data) throws NotFoundSecureChannelException,
            SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException,
            NotSupportedVersionException, EncodingSecureChannelException, InvalidOperationSecureChannelException,
            SecureChannelFailedAuthenticationException, InternalSecureChannelErrorException,
            ConfidentialDataPoolException;

    /**
     * Unwraps a crypto key.
     *
     * @param data The wrapped crypto key
     * @return The unwrapped crypto key.
     */
    ICryptoKey unwrapKey(byte[] data) throws NotFoundSecureChannelException, SecureChannelPoolException,
            NotReadySecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException,
            EncodingSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException,
            SecureChannelFailedAuthenticationException;

    /**
     * Dispose the secure channel and clean associated resources.
     */
    void dispose();

    /**
     * Called when the peer has sent a handshake message.
     *
     * @param data     a handshake message from the peer
     * @param callback a callback provided by the client
     */
    void onReceiveHandshakeMessage(byte[] data, ISecureChannelCallBack callback);
}
