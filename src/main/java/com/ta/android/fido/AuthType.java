package com.ta.android.fido;

/**
 * Authentication type List
 */
public enum AuthType {
    FINGERPRINT,
    BLUETOOTH,
    SESAME_TOUCH
}
