/*
 * Nine profile field constants, each storing a string equal to its own constant name.
 */
package com.ta.android.profile;

/**
 * Profile element allowed in profile storage
 */

enum ProfileField {

    IDENTIFIER("IDENTIFIER"),
    TRC_LEVEL_2("TRC_LEVEL_2"),
    RANDOM_ID("RANDOM_ID"),
    AF_FINGERPRINT_STATUS("AF_FINGERPRINT_STATUS"),
    AF_FIDO_STATUS("AF_FIDO_STATUS"),
    ENROLLMENT_STATUS("ENROLLMENT_STATUS"),
    SESSION_KEY("SESSION_KEY"),
    CHALLENGE_KEY("CHALLENGE_KEY"),
    AUTHENT_KEY("AUTHENT_KEY");

    private String name;

    ProfileField(String key) {
        this.name = key;
    }

    /**
     * Returns the stored key string, which matches name() for every constant here.
     */
    final String getValue() {
        return name;
    }
}
