package com.alremex.bfi.wta.protocol.codeError;

/**
 * Enumeration of error codes defined at API level (LowLevel WTA)
 */
public enum CodeErrorLowLevel {

    /**
     * Value returned by the method indicating that the requested action was performed normally
     */
    OK("00", "OK"),

    ERROR_INVALID_PARAM("86", "INVALID_PARAM"),

    /**
     * Value returned by the method indicating a technical error
     */
    ERROR_TECHNICAL("99", "ERROR_TECHNICAL"),

    /**
     * Value returned by the method indicating that a fingerprint authentication
     * is already listening
     */
    ERROR_FINGERPRINT_ALREADY_LISTENING("10", "ERROR_FINGERPRINT_ALREADY_LISTENING"),

    /**
     * Value returned by the method indicating a problem with the key store
     */
    ERROR_KEY_INVALIDATED("11", "ERROR_KEY_INVALIDATED");

    private String value;
    private String tag;

    CodeErrorLowLevel(String value, String tag) {
        this.value = value;
        this.tag = tag;

    }

    public final String getTag() {
        return tag;
    }

    public final String getValue() {
        return value;
    }

}
