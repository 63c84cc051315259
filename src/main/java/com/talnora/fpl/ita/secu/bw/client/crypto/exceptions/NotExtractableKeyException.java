/*
 * Crypto exception for keys that cannot be extracted; its message is logged on the NativeCrypto
 * logger when it is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class NotExtractableKeyException extends CryptoException {
    public NotExtractableKeyException(String message) {
        super(message);
    }
}
