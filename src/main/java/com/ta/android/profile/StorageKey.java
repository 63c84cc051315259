/*
 * Five storage key kinds, each with a string exposed by getValue.
 */
package com.ta.android.profile;

/**
 * Type of storage key
 */

enum StorageKey {

    CURRENT_IDENTIFIER("CURRENT_IDENTIFIER"),
    PROFILE_LIST("PROFILE_LIST"),
    /**
     * Only value whose string differs from its constant name, since it ends in an underscore.
     */
    PROFILE("PROFILE_"),
    PUBLIC_KEY("PUBLIC_KEY"),
    APP_NAME("APP_NAME");

    private String name;

    StorageKey(String key) {
        this.name = key;
    }

    final String getValue() {
        return name;
    }
}
