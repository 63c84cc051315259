package com.alremex.bfi.sea.base;

/**
 * Unchecked wrapper of a failure of the platform's cryptography (missing algorithm, bad key...).
 */
public class CryptoRuntimeException extends RuntimeException {

    public CryptoRuntimeException(Throwable cause) {
        super(cause);
    }
}
