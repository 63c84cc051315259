/*
 * Crypto exception for unsupported algorithms; its message is logged on the NativeCrypto logger
 * when it is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class NotSupportedAlgorithmException extends CryptoException {
    public NotSupportedAlgorithmException(String message) {
        super(message);
    }
}
