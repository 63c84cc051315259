package com.alremex.bfi.sea.base;

/**
 * A cryptographic operation could not be done with the data or the state given.
 */
public class CryptoException extends GeneralException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
