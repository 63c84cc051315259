/*
 * Checked exception for errors reported by the server, storing code and description separately
 * while also joining them into the message.
 */
package com.ta.android.network;

/**
 * Handle Server errors.
 */
public final class ServerException
        extends Exception
{

    private String code;

    private String description;

    public ServerException(final String code, final String description)
    {
        // Code "E1" with description "Denied" gives the message "Server error: E1 - Denied".
        super("Server error: " + code + " - " + description);
        this.code = code;
        this.description = description;
    }

    public final String getCode()
    {
        return this.code;
    }

    public final String getDescription()
    {
        return this.description;
    }

}
