package com.alremex.bfi.sea.base;

/**
 * Checked exception at the root of the SDK's typed errors.
 */
public class GeneralException extends Exception {

    public GeneralException(String message) {
        super(message);
    }

    public GeneralException(String message, Throwable cause) {
        super(message, cause);
    }
}
