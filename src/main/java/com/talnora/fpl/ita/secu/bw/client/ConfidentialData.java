package com.talnora.fpl.ita.secu.bw.client;

import app.security.NativeBridge;

import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

/**
 * Functional abstraction over the confidentialData concept
 */
public class ConfidentialData extends NativeBridge {

    // Native handle of the confidential data
    long innerCD;

    /**
     * Package-private: instances are created only inside this package around an existing native
     * handle.
     */
    ConfidentialData(long _innerCD) {
        this.innerCD = _innerCD;
    }

    /**
     * Gets the handle to target this ConfidentialData. This handle allow to use
     * this ConfidentialData in services calls (safe, crypto, ...)
     * 
     * @return the native pointer
     */
    public long getHandle() {
        return innerCD;
    }

    /**
     * Dispose the underlying confidentialData
     * 
     * @throws ConfidentialDataPoolException
     */
    public void dispose() throws ConfidentialDataPoolException {
        // Shares BlackWhiteAPI.cryptoLock, so disposal is serialized with crypto singleton
        // creation.
        synchronized (BlackWhiteAPI.cryptoLock) {
            ztv(innerCD, null);
        }
    }

    /**
     * Called by BlackWhiteAPI.init, only on a successful boot.
     */
    public static void initConfidentialDataExceptions() {
        ldf(ConfidentialDataPoolException.class,
                1,
                1L, null, 1,
                1L,
                1L);
    }
}
