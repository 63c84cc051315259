package com.talnora.fpl.ita.secu.bw.client.safe;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;

import java.util.Date;

/**
 * ISafe API
 */
public interface ISafeAPI {

    /**
     * Get the internal state of the ISafe
     * The state has to be checked before using the other ISafe methods.
     *
     * @return the current safe state
     */
    public SafeState getState();

    /**
     * Wrap the data in a safe form.
     * The resulting data can't be traced back to the given data without process called by:
     * unWrap(byte[])
     * Note that having the same value wrapped twice may give different results.
     *
     * @param value the value to hide
     * @return the hidden value
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException   when a mandatory argument is empty or null
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException        when the ISafe is in a wrong state
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException             when an other error occurs
     */
    public byte[] wrap(final byte[] value) throws InvalidArgumentSafeException, SafeStateException, SafeException;

    /**
     * WARNING can't be used if the value contained a double compromise of the key.
     * @param safeData value returned after a wrap()
     * @return the clear value wrapped
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException         when a mandatory argument is empty or null
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException              when the ISafe is in a wrong state
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException    when the integrity test failed
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException                   when an other error occurs
     */
    public byte[] unWrap(final byte[] safeData) throws InvalidArgumentSafeException,
            SafeStateException, FailedIntegritySafeException, SafeException;


    /**
     * Wrap the key in a safe form.
     * The resulting data can't be traced back to the given data without process called by:
     * unWrapKey(byte[])
     * Note that having the same value wrapped twice may give different results.
     *
     * @param key the key to hide
     * @return the hidden key
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException   when a mandatory argument is empty or null
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException        when the ISafe is in a wrong state
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException             when an other error occurs
     */
    public byte[] wrapKey(final ICryptoKey key) throws InvalidArgumentSafeException, SafeStateException, SafeException;

    /**
     * WARNING can't be used if the value contained a double compromise of the key.
     * @param safeData value returned after a wrapKey()
     * @return the Key wrapped
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException  when a mandatory argument is empty or null
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException        when the ISafe is in a wrong state
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException   when the integrity test failed
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException                  when an other error occurs
     */
    public ICryptoKey unWrapKey(final byte[] safeData) throws InvalidArgumentSafeException,
            SafeStateException, FailedIntegritySafeException, SafeException;

    /**
     *
     * @return the index used internally to choose the panic part of the algorithm.
     */
    public long getIndex();
    
    /**
     * Reinitialize the safe, this method trigger a reInit via the callback onNotReady(ISafe safe),
     * when the reInit is done, the method onReady(ISafe safe) is triggered.
     *
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException when an error occurs
     */
    public void reinit(final ISafeCallBack callBack) throws SafeException;

    /**
     * @return the public key of the safe
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException when the ISafe is in a wrong state
     */
    public byte[] getPublicKey() throws SafeStateException;

    /**
     * @return the validity end date of the module
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException when the ISafe is in a wrong state
     */
    public Date getValidityEnd() throws SafeException;

    /**
     * reset a compromised key by a null key, if a key is compromised, the wrap method don't hide the data,
     * the safe will go in panic mode if we don't call reset()
     * Come back to Ready mode
     */
    public void reset(final ISafeCallBack callBack) throws SafeException;
    
    /**
     * release resources associated with the module
     * The Safe is disposed to cleanly shutdown
     */
    public void dispose() throws SafeException;
    
    /**
     * Method called by the action Listener
     * This method is called to test the action listener authenticity
     */
    public boolean checkKey(byte[] value);
    /**
     * Reinitialize the safe, this blocking method as for effect to reInit.
     * When exiting, the Safe is ready to use.
     * DEPRECATED
     *
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException when an error occurs
     */
    @Deprecated
    public void reinit() throws SafeException;

    /**
     * reset a compromised key by a null key, if a key is compromised, the wrap method don't hide the data,
     * the safe will go in panic mode if we don't call reset()
     * Come back to Ready mode
     * DEPRECATED
     *
     * @throws com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException
     */
    @Deprecated
    public void reset() throws SafeException;
    
    /**
     * Method called by the action Listener
     * This method is called to set the Safe in panic mode
     */
    @Deprecated
    public void panic() throws SafeException;
}
