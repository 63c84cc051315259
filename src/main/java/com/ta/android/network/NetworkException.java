/*
 * Checked exception for network failures, keeping the bare reason separate from the prefixed
 * message.
 */
package com.ta.android.network;

/**
 * Handle Network errors.
 */
public final class NetworkException
        extends Exception
{

    private String reason;

    public NetworkException(final String reason)
    {
        // A reason of "timeout" yields the message "Network error: timeout", while getReason
        // returns just "timeout".
        super("Network error: " + reason);
        this.reason = reason;
    }

    public final String getReason()
    {
        return this.reason;
    }

}
