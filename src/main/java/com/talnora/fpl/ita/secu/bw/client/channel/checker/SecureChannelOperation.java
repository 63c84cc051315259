package com.talnora.fpl.ita.secu.bw.client.channel.checker;

/**
 * Operations that can be performed on a secure channel.
 *
 */
public enum SecureChannelOperation {
    /**
     * wrap data
     */
    WRAP_DATA,
    /**
     * unwrap data
     */
    UNWRAP_DATA,
    /**
     * wrap key
     */
    WRAP_KEY,
    /**
     * unwrap key
     */
    UNWRAP_KEY,
    /**
     * wrap user sensitive data
     */
    WRAP_SENSITIVE_DATA,
    /**
     * unwrap user sensitive data
     */
    UNWRAP_SENSITIVE_DATA
}
