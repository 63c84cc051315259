/*
 * Crypto exception for unauthorized access; its message is logged on the NativeCrypto logger when
 * it is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class NotAuthorizedAccessException extends CryptoException {
    public NotAuthorizedAccessException(String message) {
        super(message);
    }
}
