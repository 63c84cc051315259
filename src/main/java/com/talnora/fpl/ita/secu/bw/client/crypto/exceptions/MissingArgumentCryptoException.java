/*
 * Crypto exception for missing arguments; its message is logged on the NativeCrypto logger when it
 * is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class MissingArgumentCryptoException extends CryptoException {
    public MissingArgumentCryptoException(String message) {
        super(message);
    }
}
