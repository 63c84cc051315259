/*
 * Enum of protocol features; toString returns each constant's string value rather than its
 * constant name.
 */
package com.alremex.bfi.wta.protocol.status;

public enum ProtocolFeature {
    VERIFY_MULTI_PROFILES ("verifyMultiProfiles");

    private String value;

    ProtocolFeature(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }

}
