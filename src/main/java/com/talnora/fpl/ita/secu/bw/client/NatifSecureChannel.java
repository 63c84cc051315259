/*
 * Drives a secure channel held by the native engine, known on the Java side only by the long
 * handle returned when the channel is built. Each native call is made while holding the shared
 * BlackWhiteAPI.cryptoLock, so calls from any instance on any thread run one at a time. An
 * incoming handshake message is fed in, then the waiting and ready states are queried to decide
 * what goes back to the callback. Once the handshake is done, bytes, confidential data and keys
 * are wrapped and unwrapped through the same handle. After dispose resets the handle, the instance
 * methods report NotFoundSecureChannelException.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.AlreadyEstablishedSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidOperationSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NoAcceptedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotReadySecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedVersionException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

import nativeengine.NativeEngine;

/**
 * Extends NativeEngine for access to its static native calls; an instance carries no state but the
 * handle.
 */
public class NatifSecureChannel extends NativeEngine implements ISecureChannel {
    /**
     * Marks a disposed channel; every instance method compares the handle with it before touching
     * the native side.
     */
    private static final long NOT_INDEX = -1L;
    /**
     * Handle of the native channel, set by the constructor and reset only by dispose.
     */
    long index;
    public NatifSecureChannel(SecureChannelParameters parameters, SecureChannelType type) throws EncodingSecureChannelException, InvalidArgumentSecureChannelException, SecureChannelPoolException, InternalSecureChannelErrorException {
        super();
        synchronized(BlackWhiteAPI.cryptoLock) {
                // The serialized parameters, their context and the numeric id of the type go to
                // the native call together, and its return value becomes the handle; if that call
                // throws, no instance is obtained.
                index = NativeEngine.vwj(parameters.toBytes(), parameters.getContext(), type.getId(), 1, 1, 1);
        }
    }

    /**
     * Returns the native call's answer unchanged; the handshake code asks this only after
     * isWaiting has returned false.
     */
    protected boolean isReady() throws NotFoundSecureChannelException, SecureChannelPoolException {
        if (index == NOT_INDEX)
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.bdg(index, true, true);
        }
    }

    /**
     * Nothing checked is thrown to the caller: a disposed channel, a bad message or a native
     * failure all arrive through back.onError. Waiting is tested before ready, so if both held,
     * the handshake would continue rather than finish. A channel can turn ready with a message
     * still queued, for example a last reply the peer needs, and that message is then handed over
     * with onReady instead of being dropped.
     */
    @Override
    public void onReceiveHandshakeMessage(byte[] message, ISecureChannelCallBack back) {
        try {
            doHandshake(message);
            if (isWaiting()) {
                back.onContinueHandshake(popHandshakeMessage());
            }
            else if (isReady()) {
                if (hasHandshakeMessages())
                    back.onReady(popHandshakeMessage());
                else
                    back.onReady();
            }
            else {
                // Reached when the native side reports neither state; this is sent to the callback
                // as an error, not thrown.
                back.onError(new InternalSecureChannelErrorException("the secure channel state is neither READY nor IS_WAITING"));
            }
        }
        catch (SecureChannelPoolException e){
            back.onError(e);
        }
        catch (NotFoundSecureChannelException e) {
            back.onError(e);
        }
        catch (SecureChannelFailedAuthenticationException e) {
            back.onError(e);
        }
        catch (NotSupportedSecureChannelSuiteException e) {
            back.onError(e);
        }
        catch (InternalSecureChannelErrorException e) {
            back.onError(e);
        }
        catch (NoAcceptedSecureChannelSuiteException e) {
            back.onError(e);
        }
        catch (NotSupportedVersionException e) {
            back.onError(e);
        }
        catch (InvalidArgumentSecureChannelException e) {
            back.onError(e);
        }
        catch (EncodingSecureChannelException e) {
            back.onError(e);
        }
        catch (AlreadyEstablishedSecureChannelException e) {
            back.onError(e);
        }
    }

    /**
     * Returns nothing, so the effect of the message can only be seen through the state queries
     * called after it.
     */
    protected void doHandshake(byte[] message) throws NotFoundSecureChannelException, SecureChannelPoolException, NoAcceptedSecureChannelSuiteException, SecureChannelFailedAuthenticationException, AlreadyEstablishedSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException, NotSupportedSecureChannelSuiteException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                NativeEngine.ozz(index, message, 1L, 1, null, null, true);
        }
    }

    /**
     * Returns the native call's answer unchanged; true makes the handshake code pop a message and
     * continue.
     */
    protected boolean isWaiting() throws NotFoundSecureChannelException, SecureChannelPoolException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.ewa(index, 1L, null, 1, 1, 1L, 1L);
        }
    }

    /**
     * Decides which onReady overload the handshake code calls.
     */
    protected boolean hasHandshakeMessages() throws NotFoundSecureChannelException, SecureChannelPoolException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.mat(index, true, true, null, 1, 1L, 1);
        }
    }

    /**
     * In the waiting branch this is called without asking hasHandshakeMessages first.
     */
    protected byte[] popHandshakeMessage() throws NotFoundSecureChannelException, SecureChannelPoolException, EncodingSecureChannelException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.clk(index, 1, 1, true, true, null, 1L, 1, 1L, null);
        }
    }

    /**
     * The Java side checks only for disposal; every other declared failure, such as use before the
     * handshake ends, can only come from the native call.
     */
    @Override
    public byte[] wrap(byte[] plain) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.zjp(index, plain, null, 1L, 1, 1, null);
        }
    }

    @Override
    public byte[] unwrap(byte[] cipher) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, SecureChannelFailedAuthenticationException, InternalSecureChannelErrorException, EncodingSecureChannelException, NotSupportedVersionException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                return NativeEngine.pvw(index, cipher, 1L, 1, true, null, null, 1L);
        }
    }

    @Override
    public byte[] wrapConfidentialData(ConfidentialData data) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException, ConfidentialDataPoolException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        // A null argument is rejected here, before the lock is taken, because its handle is needed
        // for the call.
        if (data != null) {
            synchronized(BlackWhiteAPI.cryptoLock) {
                    return NativeEngine.kul(index, data.getHandle(), null, 1L, null, 1L, null, null, 1, 1);
            }
        }
        else {
            throw new InvalidArgumentSecureChannelException("The confidential data  is null.");
        }
    }

    @Override
    public ConfidentialData unwrapConfidentialData(byte[] cipher) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException, EncodingSecureChannelException, InvalidOperationSecureChannelException, SecureChannelFailedAuthenticationException, InternalSecureChannelErrorException, ConfidentialDataPoolException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                // Each call builds a new ConfidentialData around the handle returned by the native
                // call.
                return new ConfidentialData(NativeEngine.kot(index, cipher, 1L));
        }
    }

    @Override
    public byte[] wrapKey(ICryptoKey key) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        if (key != null) {
            synchronized(BlackWhiteAPI.cryptoLock) {
                // The key's handle goes to the native side, not its bytes.
                return NativeEngine.otp(index, key.getHandle(), null, null);
            }
        }
        else {
            throw new InvalidArgumentSecureChannelException("The CryptoKey to wrap is null.");
        }

    }

    @Override
    public ICryptoKey unwrapKey(byte[] cipher) throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException, EncodingSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException, SecureChannelFailedAuthenticationException {
        if (index == NOT_INDEX) {
            throw new NotFoundSecureChannelException("this secure channel has been disposed ");
        }
        synchronized(BlackWhiteAPI.cryptoLock) {
                // Each call builds a new CryptoKey around the handle the native call returns.
                return new CryptoKey(NativeEngine.iqu(index, cipher));
        }
    }

    @Override
    public void dispose() {
        // The test and the reset sit inside the same lock, so when two threads dispose at once the
        // native release runs once, and any later call does nothing.
        synchronized(BlackWhiteAPI.cryptoLock) {
            if (index != NOT_INDEX) {
                NativeEngine.fxn(index, null, 1, true, 1, null, null, 1L, null);
                index = NOT_INDEX;
            }
        }
    }

    /**
     * Works without a channel; it returns nothing, so a check has passed when no exception is
     * thrown.
     */
    public static void checkSCParameters(byte[] parameters, byte[] context) throws EncodingSecureChannelException, InvalidArgumentSecureChannelException, NotSupportedSecureChannelSuiteException {
        NativeEngine.ufv(parameters, context, 1, 1L, true, null);
    }

    /**
     * Hands the native engine one class for each exception type this file uses except
     * NotFoundSecureChannelException, which the Java checks above throw themselves.
     */
    public static void initSecureChannelExceptions(){
    NativeEngine.swm(NoAcceptedSecureChannelSuiteException.class, SecureChannelFailedAuthenticationException.class, AlreadyEstablishedSecureChannelException.class, InternalSecureChannelErrorException.class, InvalidArgumentSecureChannelException.class, NotSupportedVersionException.class, NotSupportedSecureChannelSuiteException.class, EncodingSecureChannelException.class, InvalidOperationSecureChannelException.class, NotReadySecureChannelException.class, SecureChannelPoolException.class, ConfidentialDataPoolException.class, 1, 1L, true);
    }
}
