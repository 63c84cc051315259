package com.alremex.bfi.sea.base;

/**
 * A cryptographic operation could not be done with the data or the state given.
 */
public class CryptoException2 extends GeneralException {

    public CryptoException2(String message) {
        super(message);
    }

    public CryptoException2(String message, Throwable cause) {
        super(message, cause);
    }
}
