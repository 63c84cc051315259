package com.talnora.fpl.ita.secu.bw.client;

import static com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier.AES_256;
import static com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage.KEY_DERIVATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelFastParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParametersBuilder;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SecureChannelTest {

    private final byte[] data = "transaction".getBytes();
    private final Peer master = new Peer(), slave = new Peer();
    private ICryptoKey shared;

    @Before
    public void boot() throws Exception {
        TestBoot.boot();
        shared = BlackWhiteAPI.getCryptoInstance().generateKey(AES_256, false, KEY_DERIVATION);
    }

    @Test
    public void afterTheHandshakeEachUnwrapsWhatTheOtherWrapped() throws Exception {
        IMasterSecureChannel masterChannel = BlackWhiteAPI.getMasterSecureChannelInstance(parameters(shared));
        ISecureChannel slaveChannel = BlackWhiteAPI.getSlaveSecureChannelInstance(parameters(shared));
        handshake(masterChannel, slaveChannel);
        assertTrue(master.ready && slave.ready);

        assertArrayEquals(data, slaveChannel.unwrap(masterChannel.wrap(data)));
        assertArrayEquals(data, masterChannel.unwrap(slaveChannel.wrap(data)));
        byte[] record = masterChannel.wrap(data);
        record[5] ^= 1;
        assertThrows(SecureChannelFailedAuthenticationException.class, () -> slaveChannel.unwrap(record));

        TestBoot.waitsForTheCryptoLock(() -> { masterChannel.dispose(); return null; });
        assertThrows(NotFoundSecureChannelException.class, () -> masterChannel.wrap(data));
    }

    @Test
    public void aSlaveWithAnotherKeyFailsTheHandshake() throws Exception {
        ICryptoKey other = BlackWhiteAPI.getCryptoInstance().generateKey(AES_256, false, KEY_DERIVATION);
        handshake(BlackWhiteAPI.getMasterSecureChannelInstance(parameters(shared)),
                BlackWhiteAPI.getSlaveSecureChannelInstance(parameters(other)));
        assertTrue(master.error instanceof SecureChannelFailedAuthenticationException);
    }

    private static SecureChannelParameters parameters(ICryptoKey key) throws Exception {
        return new SecureChannelParametersBuilder().addSecureChannelSuite(BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256,
                new SecureChannelFastParameters(key)).setContext("GlobalCash".getBytes()).build();
    }

    private void handshake(IMasterSecureChannel masterChannel, ISecureChannel slaveChannel) throws Exception {
        masterChannel.startHandshake(master);
        while (master.toSend != null || slave.toSend != null) {
            if (master.toSend != null) {
                slaveChannel.onReceiveHandshakeMessage(master.take(), slave);
            } else {
                masterChannel.onReceiveHandshakeMessage(slave.take(), master);
            }
        }
    }

    static final class Peer implements ISecureChannelCallBack {
        byte[] toSend;
        boolean ready;
        SecureChannelException error;

        byte[] take() {
            byte[] message = toSend;
            toSend = null;
            return message;
        }

        @Override public void onReady() { ready = true; }
        @Override public void onReady(byte[] message) { ready = true; toSend = message; }
        @Override public void onContinueHandshake(byte[] message) { toSend = message; }
        @Override public void onError(SecureChannelException exception) { error = exception; }
    }
}
