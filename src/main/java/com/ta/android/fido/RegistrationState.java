/*
 * Declares four user registration states; their declaration order sets each ordinal value.
 */
package com.ta.android.fido;

/**
 * User's registration statuses
 */
public enum RegistrationState {
    UNKNOWN,
    NOT_REGISTERED,
    INITIALISED,
    REGISTERED
}
