package com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries;

/**
 * Safe type.
 */
public enum SafeType {
    /**
     * fingerprint and prepared keystore based safe
     */
    @Deprecated
    FINGERPTINTS_KEYSTORE_BASED_SAFE(0),

    /**
     * Seed and prepared keystore based safe
     */
    SEED_KEYSTORE_BASED_SAFE(1);

    private int id;

    SafeType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
