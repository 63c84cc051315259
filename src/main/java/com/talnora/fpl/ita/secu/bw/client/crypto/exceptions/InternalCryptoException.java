/*
 * Crypto exception for internal failures; its message is logged on the NativeCrypto logger when it
 * is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class InternalCryptoException extends CryptoException {
    public InternalCryptoException(String message) {
        super(message);
    }
}
