/*
 * Enum pairing a status key with a status text, plus a class-level MIN_SUPPORTED_VERSION constant.
 */
package com.alremex.bfi.wta.protocol.status;

public enum ProtocolStatus {

    /**
     * Key and value are kept apart: getKey gives TA_INF_01, getValue gives
     * OS_VERSION_NOT_SUPPORTED.
     */
    TA_INF_01_OS_VERSION_NOT_SUPPORTED("TA_INF_01", "OS_VERSION_NOT_SUPPORTED");

    public static final int MIN_SUPPORTED_VERSION = 21;

    private String key;
    private String value;

    ProtocolStatus(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

}
