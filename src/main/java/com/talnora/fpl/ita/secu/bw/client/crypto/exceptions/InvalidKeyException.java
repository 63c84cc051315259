/*
 * Crypto exception for invalid keys; its message is logged on the NativeCrypto logger when it is
 * created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class InvalidKeyException extends CryptoException {
    public InvalidKeyException(String message) {
        super(message);
    }
}
