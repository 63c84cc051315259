/*
 * Crypto exception for unsupported formats; its message is logged on the NativeCrypto logger when
 * it is created.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

public class NotSupportedFormatException extends CryptoException {
    public NotSupportedFormatException(String message) {
        super(message);
    }
}
