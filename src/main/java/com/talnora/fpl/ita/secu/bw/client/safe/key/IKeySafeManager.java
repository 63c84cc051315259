/*
 * Contract for one device key pair kept under a fixed alias. Callers check for it, generate it or
 * remove it, and call load to cache its public key and end date. They then read those values or
 * compare keys against them until unload.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.key;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;

import java.util.Date;

public interface IKeySafeManager {
    byte[] getPublicKey();

    boolean containsKey() throws BlockedSafeException, InternalInitSafeException;

    void generateKeyPair() throws BlockedSafeException, InternalInitSafeException;

    void removeKeyPair();

    Date getKeypairValidity();

    void load() throws BlockedSafeException, InternalInitSafeException;

    void unload();

    boolean checkKey(byte[] key);

    String getAlias();
}
